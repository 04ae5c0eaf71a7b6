/*
 * Hosts a navigation drawer and swaps three fragments in content_frame, while driving AdManager
 * through each lifecycle callback. The drawer has four fixed rows, then three promo ads fetched by
 * refreshAds once the scheduleAdCheck poll sees the manager ready. atHome records whether the home
 * fragment is showing, and back and toolbar presses use it to return home. onPostCreate stores the
 * launch time in the "VolumeBooster" prefs, refreshes the persistent notification and starts
 * ReminderService, which reads that time.
 */
package wait.what.volumebooster;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.volumm.boost.R;

import java.util.Calendar;

import promo.ads.AdManager;
import promo.ads.PromoAd;

public class MainActivity extends  AppCompatActivity implements MoreAppsFragment.TitleListener,SettingsFragment.TitleCallback {

    private Vibrator vibrator = null;
    /**
     * RateHelper and ReminderService hard-code the same file name, so all three share launch dates
     * and settings.
     */
    public static String prefsName = "VolumeBooster";
    /**
     * Starts at 0, so the first back press sees a gap as large as the current epoch time and
     * counts as a first press.
     */
    private long lastBackPress = 0L;
    private AdManager adManager = null;
    /**
     * Set only by scheduleAdRetry. onPause and onBackPressed cancel its runnable when it exists.
     */
    private Handler adRetryHandler = null;
    private Runnable adRetryRunnable = null;
    private String[] navTitles = null;
    /**
     * The order must match the nav_drawer_items strings and the position switch in onItemClick: 0
     * more apps, 1 settings, 2 share, 3 rate.
     */
    private int[] navLabelIds = new int[]{
            R.string.icon_more_apps,
            R.string.icon_settings,
            R.string.icon_share,
            R.string.icon_rate};
    private ListView drawerList;
    private DrawerAdapter drawerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * True from refreshAds until the three ads are reported shown, either at once or on the next
     * drawer opening.
     */
    private boolean adsPending = false;
    private PromoAd[] ads;
    private VolumeFragment homeFragment = null;
    private SettingsFragment settingsFragment = null;
    private MoreAppsFragment moreAppsFragment = null;
    private SharedPreferences prefs;
    /**
     * True while the home fragment fills content_frame. Back and toolbar presses check it to go
     * home instead of exiting or toggling the drawer.
     */
    private boolean atHome = true;
    private Toolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adManager = new AdManager(this, (ViewGroup) this.getWindow().getDecorView(), true);

        setContentView(R.layout.activity_main);

        homeFragment = new VolumeFragment();
        settingsFragment = new SettingsFragment();
        moreAppsFragment = new MoreAppsFragment();

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

        setupDrawer();

        // On recreation the fragment manager restores the earlier fragment itself, so adding here
        // again would stack a second home fragment.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content_frame, homeFragment);
            fragmentTransaction.commit();

            atHome = true;
        }

        adManager.onCreate();
        // Ad polling starts only after AdManager.onCreate has run.
        scheduleAdCheck();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Away from home, any menu item, including the toolbar's home button, returns to the home
        // fragment and restores the drawer icon.
        if (!atHome) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame,
                    homeFragment);
            fragmentTransaction.commit();

            toolbar.setTitle(getResources().getString(R.string.menu));
            drawerToggle.setDrawerIndicatorEnabled(true);
            atHome = true;
        } else if (false == drawerToggle.onOptionsItemSelected(item)) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private Handler handler;
    private Runnable adCheckRunnable;

    /**
     * Polls adManager.isReady() 100 ms after the call and then every 500 ms with no limit, and
     * calls refreshAds once it turns true. The Handler binds to the calling thread's looper, and
     * onStop removes a pending poll.
     */
    private void scheduleAdCheck() {
        handler = new Handler();
        adCheckRunnable = new Runnable() {

            @Override
            public void run() {
                if (adManager.isReady()) {
                    refreshAds();
                } else {
                    handler.postDelayed(adCheckRunnable, 500L);
                }
            }
        };

        handler.postDelayed(adCheckRunnable, 100L);
    }

    /**
     * Always takes exactly three ads. When drawerLayout.isDrawerOpen(Gravity.LEFT) holds, each ad is
     * reported shown at once. Otherwise adsPending stays true, and the drawer callback
     * onDrawerOpened(View) reports all three later.
     */
    private void refreshAds() {
        adsPending = true;
        ads = new PromoAd[3];
        for (int i = 0; i < 3; i++) {
            ads[i] = adManager.nextAd();

            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                ads[i].onShown();
                adsPending = false;
            }
        }

        // setAds adds one placeholder row per ad, so the drawer grows from 4 to 7 rows and
        // positions 4–6 map to ads[0..2].
        adManager.onAdsTaken();
        drawerAdapter.setAds(ads);

        ((ArrayAdapter) drawerList.getAdapter()).notifyDataSetChanged();
    }

    private void setupDrawer() {
        LabeledValue[] navItems = new LabeledValue[4];

        // The array needs at least four entries, one for each navLabelIds value.
        navTitles = getResources().getStringArray(R.array.nav_drawer_items);

        for (int i = 0; i < navItems.length; i++) {
            navItems[i] = new LabeledValue(navLabelIds[i], navTitles[i]);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerAdapter = new DrawerAdapter(this, navItems);
        drawerList.setAdapter(drawerAdapter);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                MainActivity.this.supportInvalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                super.onDrawerSlide(drawerView, 0.0f);

                MainActivity.this.supportInvalidateOptionsMenu();

                // ads is non-null here because refreshAds sets it before adsPending. The report
                // happens once, on the first opening after refreshAds.
                if (adsPending) {
                    for (int i = 0; i < ads.length; i++) {
                        ads[i].onShown();
                    }
                    adsPending = false;
                }

                syncState();
            }
        };

        // Posted so that syncState runs after the drawer has been laid out and its open state is
        // known.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // set the toggle listener
        drawerLayout.setDrawerListener(drawerToggle);
        // set the item click listener
        drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Handle the list items
                String title = null;
                Fragment fragment = null;

                // Rows 0 and 1 swap fragments, rows 2 and 3 leave the screen through an intent,
                // and any higher row is an ad; for example, position 6 clicks ads[2]. Before the
                // ads load, there are no rows past 3.
                switch (position) {
                    case 0:
                        fragment = moreAppsFragment;
                        title = "More Apps";
                        break;
                    case 1:
                        title = "Settings";
                        fragment = settingsFragment;
                        break;
                    case 2:
                        shareApp();
                        break;
                    case 3:
                        openMarket();
                        break;
                    default:
                        if (ads != null && ads[position - 4] != null) {
                            ads[position - 4].onClicked();
                        }
                        break;
                }

                // Only the two fragment rows get here. The drawer indicator is turned off so the
                // toolbar button acts as back, which onOptionsItemSelected handles while atHome is
                // false.
                if (null != fragment) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame,
                            fragment);
                    fragmentTransaction.commit();

                    drawerList.setItemChecked(position, true);
                    toolbar.setTitle(title);
                    atHome = false;
                }

                // The drawer closes for every row, including share, rate and ad clicks.
                drawerLayout.closeDrawers();
            }
        });
    }

    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareAppText = "Hey check out this cool app: \n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
        String shareText = "New cool app";
        share.putExtra(Intent.EXTRA_SUBJECT, shareText);
        share.putExtra(Intent.EXTRA_TEXT, shareAppText);

        startActivity(Intent.createChooser(share, "Share via"));
    }

    private void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Runs after onCreate, so the toggle can sync with the restored drawer state. date_lastLaunch
     * is written before scheduleReminder, so the service that alarm starts sees this launch and
     * cancels any inactivity reminder.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();

        adManager.onPostCreate();
        updateNotification();

        long currentDate = System.currentTimeMillis();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("date_lastLaunch", currentDate);
        editor.commit();

        scheduleReminder();
    }

    @Override
    public void onBackPressed() {

        // Any pending ad retry is dropped first, whichever branch follows.
        if (null != adRetryHandler) {
            adRetryHandler.removeCallbacks(adRetryRunnable);
        }

        if (!atHome) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame,
                    homeFragment);
            fragmentTransaction.commit();

            toolbar.setTitle(R.string.menu);
            drawerToggle.setDrawerIndicatorEnabled(true);
            atHome = true;
        } else {
            long now = System.currentTimeMillis();
            long timeDiff = now - lastBackPress;

            // Exiting needs a second press within 5000 ms only when the doubleClick pref is true
            // (default false). Example: with presses at 0 ms and 3000 ms after a long pause, the
            // first sees a gap of at least 5000 and shows the toast, and the second sees 3000 and
            // exits.
            if (prefs.getBoolean("doubleClick", false) && timeDiff >= 5000) {
                Toast.makeText(this, "Press back button twice to exit Volume Booster.", Toast.LENGTH_SHORT).show();
            } else {
                adManager.onBackPressed();

                super.onBackPressed();
            }

            // Updated on both the toast and the exit path, so the next press measures from this
            // one.
            lastBackPress = System.currentTimeMillis();
        }
    }

    protected void onDestroy() {
        super.onDestroy();

        adManager.onDestroy();
    }

    public void onResume() {
        adManager.onResume();
        super.onResume();
    }

    protected void onStop() {
        adManager.onStop();

        // Stops the ad-readiness poll if it is still waiting.
        if (null != handler) {
            handler.removeCallbacks(adCheckRunnable);
        }

        super.onStop();
    }

    public void onPause() {
        if (null != adRetryHandler) {
            adRetryHandler.removeCallbacks(adRetryRunnable);
        }

        super.onPause();

        adManager.onPause();
    }

    private int adRetryCount;

    /**
     * The first attempt runs after 100 ms. While tryShowAd fails, it retries every 500 ms while
     * adRetryCount goes from 0 to 49, which gives at most 51 attempts over about 25 s. Calling
     * this again cancels the previous runnable and resets the count.
     */
    public void scheduleAdRetry() {
        if (null != adRetryHandler) {
            adRetryHandler.removeCallbacks(adRetryRunnable);
        }

        adRetryHandler = new Handler();

        adRetryRunnable = new Runnable() {

            @Override
            public void run() {
                // A successful tryShowAd ends the chain, since only failures repost.
                if (adManager.tryShowAd(true)) {
                } else {
                    if (50 > adRetryCount++) {
                        adRetryHandler.postDelayed(adRetryRunnable, 500L);
                    }
                }
            }
        };

        adRetryCount = 0;
        adRetryHandler.postDelayed(adRetryRunnable, 100L);
    }

    public AdManager getAdManager() {
        return adManager;
    }

    /**
     * Shows an ongoing notification while both the "boosted" and "notificationIcon" prefs are
     * true, and both default to true. The fixed id makes each call replace the previous
     * notification.
     */
    public void updateNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (prefs.getBoolean("boosted", true) && prefs.getBoolean("notificationIcon", true)) {

            Notification notification = new Notification();
            if (Build.VERSION.SDK_INT >= 21) {
                notification.icon = R.drawable.status_bar_icon;
                notification.color = getResources().getColor(R.color.primary);
            } else {
                notification.icon = R.drawable.ic_launcher;
            }

            notification.when = System.currentTimeMillis();
            // FLAG_NO_CLEAR keeps the notification from being removed by clear-all.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            final int NOTIFICATION_ID = 710927;

            CharSequence from = "Volume Booster";
            CharSequence message = "enabled";
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(getBaseContext(), SplashActivity.class), 0);

            notification.setLatestEventInfo(this, from, message, contentIntent);
            notificationManager.notify(NOTIFICATION_ID, notification);

        } else {
            // cancelAll removes every notification of this app, so it also clears
            // ReminderService's reminder with id 3445.
            notificationManager.cancelAll();
        }
    }

    /**
     * The alarm time is now, so ReminderService starts right away. Its scheduleNext builds an
     * equal PendingIntent (same component, request code 0), so the two alarms replace each other
     * and at most one is pending.
     */
    public void scheduleReminder() {
        Intent intent = new Intent(this, ReminderService.class);
        PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
    }

    /**
     * MoreAppsFragment calls this when its list view is created, to retitle the toolbar.
     */
    @Override
    public void onTitleChanged(String title, String subTitle) {
        toolbar.setTitle(title);
    }

    SpannableString titleText = null;

}
