/*
 * Runs the inactivity reminder. On each start it checks whether the app was last launched more
 * than five days ago and posts or clears notification 3445 to match. While the appReminder pref is
 * on, it also sets an alarm to start itself again 12 hours later. MainActivity starts the chain
 * through scheduleReminder and writes date_lastLaunch, which this check reads from the same
 * "VolumeBooster" prefs.
 */
package wait.what.volumebooster;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.volumm.boost.R;

import java.util.Calendar;

public class ReminderService extends Service {

    private Calendar calendar = null;
    private AlarmManager alarmManager = null;
    private SharedPreferences prefs = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // onCreate runs before any start call, so checkLaunchReminder can rely on these fields.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        prefs = getSharedPreferences("VolumeBooster", MODE_PRIVATE);
        calendar = Calendar.getInstance();
    }

    /**
     * onStartCommand is overridden without calling super, so a start delivered there does not also
     * reach this method, and the check runs once per start.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        checkLaunchReminder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        checkLaunchReminder();
        // START_STICKY asks the system to recreate the service after it is killed, which runs the
        // check again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {}

    private void checkLaunchReminder() {
        long launchDate = prefs.getLong("date_lastLaunch", 0L);
        // Five days in ms is 432,000,000, which fits in an int before the addition widens it. With
        // no stored launch, the default 0 puts legalDate far in the past, so the reminder shows.
        long legalDate = launchDate + (1000 * 60 * 60 * 24 * 5);
        long now = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (now > legalDate) {
            Notification notification = new Notification();
            if (Build.VERSION.SDK_INT >= 21) {
                notification.icon = R.drawable.status_bar_icon;
                notification.color = getResources().getColor(R.color.primary);
            } else {
                notification.icon = R.drawable.ic_launcher;
            }
            notification.when = System.currentTimeMillis();
            notification.flags |= Notification.FLAG_NO_CLEAR;

            CharSequence from = "Volume Booster";
            CharSequence message = "You haven't boosted your device in a while. Please, make sure to do a manual boost.";
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(getBaseContext(), SplashActivity.class), 0);

            notification.setLatestEventInfo(this, from, message, contentIntent);
            notificationManager.notify(3445, notification);

        } else {
            // A launch within the last five days clears any reminder posted earlier.
            notificationManager.cancel(3445);
        }

        boolean appReminder = prefs.getBoolean("appReminder", true);

        // With the pref off no new alarm is set, so the chain stops until
        // MainActivity.scheduleReminder runs again.
        if (appReminder) {
            scheduleNext();
        }
    }

    private void scheduleNext() {
        Intent msgIntent = new Intent(getApplicationContext(), ReminderService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, msgIntent, 0);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.HOUR adds 12 hours to now. The PendingIntent equals the one from
        // MainActivity.scheduleReminder, so this alarm replaces any earlier one.
        calendar.add(Calendar.HOUR, 12);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
