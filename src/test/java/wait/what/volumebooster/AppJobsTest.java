/*
 * Drives the app under Robolectric as a user would: each test starts SplashActivity, follows the
 * intent it starts into MainActivity, then clicks views and advances the paused main looper by
 * hand. Results are read back from the app's preferences file, Robolectric's shadow audio,
 * notification, alarm, vibrator and dialog services, and the static AdManager.ads list. Prefs and
 * ads are seeded before launch(), and idle() must run after any action whose effect the app posts
 * for later.
 */
package wait.what.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.volumm.boost.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import promo.ads.AdManager;
import promo.ads.PromoAd;

/** The app's jobs (shared/JOBS.md 1 to 12), each run from the launcher as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Ids of the ongoing and reminder notifications, as looked up through the shadow
     * NotificationManager.
     */
    private static final int ONGOING = 710927;
    private static final int REMINDER = 3445;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app uses; tests write levels and switches here before launch()
     * and read stored values after.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("VolumeBooster", 0);
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * getNextScheduledAlarm() on this shadow removes the alarm it returns, which the settings and
     * reminder tests rely on.
     */
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private ActivityController<MainActivity> controller;

    /**
     * AdManager.ads is a static list, so clearing it before every test leaves each test with only
     * the ads it adds.
     */
    @Before
    public void clearAds() {
        AdManager.ads.clear();
    }

    /**
     * Starts as the launcher does: SplashActivity must finish, MainActivity is built from the
     * exact intent it started, and 100 ms of main-looper time then runs work the start posted.
     */
    private MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(Duration.ofMillis(100));
        return controller.get();
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every task that comes
     * due; Duration.ZERO runs only tasks already due.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * The category is the title plus " category" and there is no icon; the More Apps test checks
     * that category text.
     */
    private static PromoAd ad(String title) {
        PromoAd ad = new PromoAd(title, title + " category", null);
        AdManager.ads.add(ad);
        return ad;
    }

    private static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static Object content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static ListView drawer(MainActivity main) {
        return (ListView) main.findViewById(R.id.drawer_list);
    }

    /**
     * Asks the adapter for a new row with no view to reuse, so rows can be checked without the
     * list being laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks with no view and the position as id, then runs what the click queued on the main
     * looper before the caller checks the screen.
     */
    private static void clickDrawer(MainActivity main, int position) {
        drawer(main).performItemClick(null, position, position);
        idle(Duration.ZERO);
    }

    /**
     * Robolectric keeps only the length of the last vibrate call, not a total, so successive
     * checks see each call's own length.
     */
    private long vibrated() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void startShowsVolumeScreenToolbarAndDrawer() {
        MainActivity main = launch();

        assertTrue(content(main) instanceof VolumeFragment);
        assertEquals(context.getString(R.string.menu), title(main));
        String[] labels = {"More Apps", "Settings", "Share", "Rate"};
        int[] icons = {R.string.icon_more_apps, R.string.icon_settings, R.string.icon_share, R.string.icon_rate};
        for (int i = 0; i < 4; i++) {
            View row = row(drawer(main), i);
            assertEquals(labels[i], text(row, R.id.drwLabel));
            assertTrue(row.findViewById(R.id.drwIcon) instanceof TypefacedTextView);
            assertEquals(context.getString(icons[i]), text(row, R.id.drwIcon));
        }
    }

    @Test
    public void volumeBarsRestoreStoredLevelsAndStoreMoves() {
        // Levels stored before launch are applied to the streams and shown as level over stream
        // maximum: 3/7 for system, 5/15 for media, 2/7 for notifications.
        prefs.edit().putInt("systemVolume", 3).putInt("mediaVolume", 5).putInt("notifyVolume", 2).commit();
        MainActivity main = launch();

        assertEquals("3/7", text(main.findViewById(android.R.id.content), R.id.systemProgressView));
        assertEquals("5/15", text(main.findViewById(android.R.id.content), R.id.mediaProgressView));
        assertEquals("2/7", text(main.findViewById(android.R.id.content), R.id.noticesProgressView));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertNotNull(shadowOf(notifications).getNotification(ONGOING));

        SeekBar media = (SeekBar) main.findViewById(R.id.mediaSeekBar);
        // setProgress fires the bar's listener at once; a level change stores the level, clears
        // boosted and takes the ongoing notification away.
        media.setProgress(9);
        assertEquals("9/15", text(main.findViewById(android.R.id.content), R.id.mediaProgressView));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(9, prefs.getInt("mediaVolume", 0));
        assertFalse(prefs.getBoolean("boosted", true));
        assertEquals(0, shadowOf(notifications).size());

        // The listener is called directly, as lifting a finger would; the media bar vibrates 20 ms
        // and the notification bar 30 ms.
        shadowOf(media).getOnSeekBarChangeListener().onStopTrackingTouch(media);
        assertEquals(20, vibrated());
        SeekBar notify = (SeekBar) main.findViewById(R.id.notifySeekBar);
        shadowOf(notify).getOnSeekBarChangeListener().onStopTrackingTouch(notify);
        assertEquals(30, vibrated());
    }

    @Test
    public void boostRaisesEveryStreamAndShowsRateDialog() {
        // Every level starts at 1 so the boost visibly raises all three streams to their maxima,
        // 7, 15 and 7.
        prefs.edit().putInt("systemVolume", 1).putInt("mediaVolume", 1).putInt("notifyVolume", 1).commit();
        PromoAd ad = ad("A");
        MainActivity main = launch();

        main.findViewById(R.id.Boost).performClick();
        assertEquals(50, vibrated());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Checking your hardware ...", shadowOf(progress).getMessage().toString());
        // At most 1000 steps of 100 ms, so a dialog that never closes fails the check below
        // instead of looping forever.
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            idle(Duration.ofMillis(100));
        }
        assertFalse(progress.isShowing());
        assertEquals("Your audio settings are now optimized. Enjoy!", shadowOf(progress).getMessage().toString());

        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(15, ((SeekBar) main.findViewById(R.id.mediaSeekBar)).getProgress());
        assertEquals("7/7", text(main.findViewById(android.R.id.content), R.id.noticesProgressView));
        assertTrue(prefs.getBoolean("boosted", false));
        assertEquals(7, prefs.getInt("systemVolume", 0));
        assertEquals(15, prefs.getInt("mediaVolume", 0));
        assertEquals(7, prefs.getInt("notifyVolume", 0));
        assertNotNull(shadowOf(notifications).getNotification(ONGOING));
        // The rate dialog is the latest once the boost ends; the one registered ad counts as shown
        // only after a further 100 ms.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(R.id.i_love_it));
        idle(Duration.ofMillis(100));
        assertEquals(1, ad.shown);
    }

    @Test
    public void boostFinishesAfterRotation() {
        prefs.edit().putInt("mediaVolume", 1).commit();
        launch().findViewById(R.id.Boost).performClick();
        // Rotating mid-boost must not lose the result: after 10 s of looper time the stream,
        // stored level, boosted flag and ongoing notification are all in place.
        controller.recreate();

        idle(Duration.ofSeconds(10));
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(prefs.getBoolean("boosted", false));
        assertEquals(15, prefs.getInt("mediaVolume", 0));
        assertNotNull(shadowOf(notifications).getNotification(ONGOING));
    }

    @Test
    public void rateDialogButtons() {
        MainActivity main = launch();

        // showRateIfDue returns false while it shows the dialog; Maybe later only closes it.
        assertFalse(RateHelper.showRateIfDue(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.maybe_later).performClick();
        assertFalse(dialog.isShowing());

        assertFalse(RateHelper.showRateIfDue(main));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.another_cool_app_btn).performClick();
        assertEquals("market://search?q=pub:Example Apps",
                shadowOf(main).getNextStartedActivity().getData().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.i_love_it).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.volumebooster", store.getData().toString());
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("dontshowagain", false));

        // Once dontshowagain is set the call returns true and builds no new dialog, so the latest
        // dialog is still the old one.
        assertTrue(RateHelper.showRateIfDue(main));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerRowsOpenScreensShareAndRate() {
        MainActivity main = launch();

        // Rows 0 and 1 swap the fragment in content_frame and retitle the toolbar; rows 2 and 3
        // start activities instead.
        clickDrawer(main, 0);
        assertTrue(content(main) instanceof MoreAppsFragment);
        assertEquals("More Apps", title(main));
        clickDrawer(main, 1);
        assertTrue(content(main) instanceof SettingsFragment);
        assertEquals("Settings", title(main));

        clickDrawer(main, 2);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser, with the ACTION_SEND intent carried in EXTRA_INTENT; its
        // text ends with the app's store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.volumm.boost"));

        clickDrawer(main, 3);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.volumm.boost", market.getData().toString());
    }

    @Test
    public void moreAppsListsEachAdOnceAndReportsClicks() {
        // Each ad is added twice, giving A, A, B, B, yet the list has 2 rows in first-seen order:
        // repeats of one PromoAd object show once.
        PromoAd a = ad("A");
        AdManager.ads.add(a);
        PromoAd b = ad("B");
        AdManager.ads.add(b);
        MainActivity main = launch();

        clickDrawer(main, 0);
        ListView list = (ListView) main.findViewById(R.id.appsListView);
        assertEquals(2, list.getAdapter().getCount());
        View second = row(list, 1);
        assertEquals("B", text(second, R.id.appTitle));
        assertEquals("B category", text(second, R.id.appCategory));
        assertEquals("A", text(row(list, 0), R.id.appTitle));

        second.findViewById(R.id.appsLayout).performClick();
        assertEquals(1, b.clicked);
        assertEquals(0, a.clicked);
    }

    @Test
    public void settingsBoxesStoreAndApplyTheirValues() {
        MainActivity main = launch();
        clickDrawer(main, 1);

        CheckBox doubleClick = (CheckBox) main.findViewById(R.id.doubleClickSwitch);
        CheckBox reminder = (CheckBox) main.findViewById(R.id.appReminderSwitch);
        CheckBox icon = (CheckBox) main.findViewById(R.id.notificationIconSwitch);
        // With nothing stored, double-click exit is off and the reminder and notification icon are
        // on.
        assertFalse(doubleClick.isChecked());
        assertTrue(reminder.isChecked());
        assertTrue(icon.isChecked());

        // Clicking the whole row layout flips its box and stores the new value at once.
        main.findViewById(R.id.doubleClickLayout).performClick();
        assertTrue(doubleClick.isChecked());
        assertTrue(prefs.getBoolean("doubleClick", false));

        assertNotNull(shadowOf(notifications).getNotification(ONGOING));
        // Turning the icon off removes the ongoing notification, and turning it back on posts it
        // again.
        main.findViewById(R.id.notificationLayout).performClick();
        assertFalse(prefs.getBoolean("notificationIcon", true));
        assertEquals(0, shadowOf(notifications).size());
        main.findViewById(R.id.notificationLayout).performClick();
        assertNotNull(shadowOf(notifications).getNotification(ONGOING));

        // Pops the alarm set at launch, so the alarm read after the click must be one the reminder
        // switch scheduled.
        alarms.getNextScheduledAlarm();
        main.findViewById(R.id.appReminderLayout).performClick();
        assertFalse(prefs.getBoolean("appReminder", true));
        PendingIntent reminderAlarm = alarms.getNextScheduledAlarm().operation;
        assertEquals(ReminderService.class.getName(),
                shadowOf(reminderAlarm).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void backAndHomeReturnToVolumeScreenAndDoubleBackExits() {
        MainActivity main = launch();

        clickDrawer(main, 0);
        // Back from a drawer screen returns to VolumeFragment and the menu title instead of
        // closing the activity.
        main.onBackPressed();
        idle(Duration.ZERO);
        assertTrue(content(main) instanceof VolumeFragment);
        assertEquals(context.getString(R.string.menu), title(main));

        clickDrawer(main, 1);
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle(Duration.ZERO);
        assertTrue(content(main) instanceof VolumeFragment);
        assertEquals(context.getString(R.string.menu), title(main));

        // doubleClick is written after launch, so the activity reads it when Back is pressed; the
        // first press only shows a toast.
        prefs.edit().putBoolean("doubleClick", true).commit();
        main.onBackPressed();
        assertEquals("Press back button twice to exit Volume Booster.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        MainActivity other = launch();
        prefs.edit().putBoolean("doubleClick", false).commit();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void ongoingNotificationFollowsBoostedAndIconPreferences() {
        MainActivity main = launch();

        Notification ongoing = shadowOf(notifications).getNotification(ONGOING);
        // The ongoing notification is not removed by clear-all and opens SplashActivity, so
        // tapping it takes the launcher's path.
        assertTrue((ongoing.flags & Notification.FLAG_NO_CLEAR) != 0);
        Intent target = shadowOf(ongoing.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());

        // updateNotification reads prefs on each call: boosted false or notificationIcon false
        // each leave no notification.
        prefs.edit().putBoolean("boosted", false).commit();
        main.updateNotification();
        assertEquals(0, shadowOf(notifications).size());
        prefs.edit().putBoolean("boosted", true).putBoolean("notificationIcon", false).commit();
        main.updateNotification();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void reminderAlarmRunsServiceThatRemindsAfterFiveDays() {
        launch();
        // Launch schedules an alarm whose PendingIntent starts ReminderService as a service.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(ReminderService.class.getName(), start.getComponent().getClassName());

        long before = System.currentTimeMillis();
        // A run right after launch posts no reminder and schedules the next run 12 hours,
        // 43,200,000 ms, after it ran, bracketed by before and after.
        Robolectric.buildService(ReminderService.class, start).create().startCommand(0, 1);
        long after = System.currentTimeMillis();
        assertNull(shadowOf(notifications).getNotification(REMINDER));
        long next = alarms.getNextScheduledAlarm().triggerAtTime - 12 * 3600 * 1000L;
        assertTrue(before <= next && next <= after);

        // With the last launch 5 days and 1 ms back, 432,000,001 ms, the service posts the
        // reminder and schedules nothing; the null peek holds because the earlier alarm was
        // already removed above.
        prefs.edit().putLong("date_lastLaunch", before - 5 * 24 * 3600 * 1000L - 1)
                .putBoolean("appReminder", false).commit();
        Robolectric.buildService(ReminderService.class, start).create().startCommand(0, 2);
        Notification reminder = shadowOf(notifications).getNotification(REMINDER);
        assertNotNull(reminder);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void drawerAdsAreShownOnceWhenDrawerOpensAndReportClicks() {
        PromoAd[] ads = {ad("A"), ad("B"), ad("C")};
        MainActivity main = launch();

        ListAdapter adapter = drawer(main).getAdapter();
        // 7 rows: the 4 fixed ones, then the 3 ads at positions 4 to 6, none counted as shown
        // until the drawer opens.
        assertEquals(7, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(ads[i].getTitle(), text(row(drawer(main), 4 + i), R.id.drwLabel));
            assertEquals(0, ads[i].shown);
        }

        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opening, closing and opening again counts each ad as shown once, not twice.
        drawerLayout.openDrawer(Gravity.START, false);
        drawerLayout.closeDrawer(Gravity.START, false);
        drawerLayout.openDrawer(Gravity.START, false);
        for (PromoAd ad : ads) {
            assertEquals(1, ad.shown);
        }

        clickDrawer(main, 5);
        assertEquals(1, ads[1].clicked);
        assertEquals(0, ads[0].clicked + ads[2].clicked);
    }

    @Test
    public void drawerIconUsesTheFontItsAttributeNames() {
        MainActivity main = launch();

        TextView icon = (TextView) row(drawer(main), 0).findViewById(R.id.drwIcon);
        assertEquals(context.getString(R.string.custFont1),
                shadowOf(icon.getTypeface()).getFontDescription().getFamilyName());
    }
}
