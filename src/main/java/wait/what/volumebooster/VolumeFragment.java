/*
 * Lets the user set the system, media and notification stream volumes with three seek bars, and
 * offers a one-tap boost that raises all three to their maximum. When the view is built, bindViews
 * reads each stream's stored level from shared preferences, applies it through AudioManager and
 * primes the bar before attaching its listener. Every later bar change, whether from touch or from
 * code, sets the stream, commits the level with boosted cleared and calls MainActivity's
 * updateNotification. The boost runs a BoostTask that steps a progress dialog on a timer, maxes
 * the equalizer and the bars midway, then stores the maxima with boosted set.
 */
package wait.what.volumebooster;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.volumm.boost.R;

public class VolumeFragment extends Fragment {
    /**
     * Labels showing each bar's level as current/max, for example 5/7.
     */
    private TextView systemProgressView, mediaProgressView, noticesProgressView;
    private SeekBar systemSeekBar, mediaSeekBar, notifySeekBar;
    private Vibrator vibrator = null;
    /**
     * Each stream's maximum as read from AudioManager in bindViews; they stay 0 until then, and
     * the bars, the labels and the boost all use them as the top value.
     */
    private Integer systemMaxVolume = 0, mediaMaxVolume = 0, notifyMaxVolume = 0;
    private SharedPreferences preferences;
    private AudioManager audioManager;
    /**
     * Created on the first boost and reused by later ones; null until then.
     */
    private Equalizer equalizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Views, services and listeners are wired again on every view creation, which also
        // reapplies the stored volumes to the streams.
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        mediaProgressView = (TextView)rootView.findViewById(R.id.mediaProgressView);
        systemProgressView = (TextView)rootView.findViewById(R.id.systemProgressView);
        noticesProgressView = (TextView)rootView.findViewById(R.id.noticesProgressView);

        systemSeekBar = (SeekBar)rootView.findViewById(R.id.systemSeekBar);
        mediaSeekBar = (SeekBar)rootView.findViewById(R.id.mediaSeekBar);
        notifySeekBar = (SeekBar)rootView.findViewById(R.id.notifySeekBar);

        // get vibration service for later usage
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // retrieve preferences / save settings when changed
        preferences = getActivity().getSharedPreferences("VolumeBooster", Context.MODE_PRIVATE);

        // A single AudioManager serves the initial restore, the three listeners and step 3 of
        // BoostTask.
        audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);

        // system volume
        systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        // A stream with no stored level falls back to its maximum, so with a max of 7 and nothing
        // stored the label reads 7/7 and the stream is set to 7.
        systemProgressView.setText(preferences.getInt("systemVolume", systemMaxVolume) + "/" + systemMaxVolume);
        // FLAG_REMOVE_SOUND_AND_VIBRATE drops any queued or playing volume-change sound when the
        // stored level is restored, unlike the FLAG_PLAY_SOUND used when the bar moves.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, preferences.getInt("systemVolume", systemMaxVolume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // Both calls come before setOnSeekBarChangeListener, so priming the bar does not fire the
        // listener below.
        systemSeekBar.setMax(systemMaxVolume);
        systemSeekBar.setProgress(preferences.getInt("systemVolume", systemMaxVolume));

        systemSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // A 20 ms vibration marks the end of a drag on the system bar.
                vibrator.vibrate(20);
            }

            // Runs for setProgress calls from code as well as for touches, since fromTouch is not
            // checked; this is how the bars that BoostTask maxes also reach the stream and the
            // preferences.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                systemProgressView.setText(progress + "/" + String.valueOf(systemMaxVolume));
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, AudioManager.FLAG_PLAY_SOUND);

                SharedPreferences.Editor editor = preferences.edit();
                // Any level change clears the boosted flag; onPostExecute sets it to true again
                // after the boost's own bar moves.
                editor.putBoolean("boosted", false);
                editor.putInt("systemVolume", progress);
                editor.commit();

                // A boost that outlives the screen (e.g. a rotation) moves the bar after detach.
                if (isAdded()) {
                    ((MainActivity) getActivity()).updateNotification();
                }
            }
        });

        // media
        mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Media follows the same pattern as the system stream, using the mediaVolume key and
        // STREAM_MUSIC.
        mediaProgressView.setText(preferences.getInt("mediaVolume", mediaMaxVolume) + "/" + mediaMaxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("mediaVolume", mediaMaxVolume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        mediaSeekBar.setMax(mediaMaxVolume);
        mediaSeekBar.setProgress(preferences.getInt("mediaVolume", mediaMaxVolume));

        mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                vibrator.vibrate(20);
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                mediaProgressView.setText(progress + "/" + String.valueOf(mediaMaxVolume));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("boosted", false);
                editor.putInt("mediaVolume", progress);
                editor.commit();

                // Same detach guard as the system bar; the stream and the preferences are still
                // updated when the guard skips the call.
                if (isAdded()) {
                    ((MainActivity) getActivity()).updateNotification();
                }
            }
        });

        // notifies
        notifyMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        noticesProgressView.setText(preferences.getInt("notifyVolume", notifyMaxVolume) + "/" + notifyMaxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, preferences.getInt("notifyVolume", notifyMaxVolume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        notifySeekBar.setMax(notifyMaxVolume);
        notifySeekBar.setProgress(preferences.getInt("notifyVolume", notifyMaxVolume));

        notifySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // The notification bar uses a slightly longer vibration of 30 ms.
                vibrator.vibrate(30);
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                noticesProgressView.setText(progress + "/" + String.valueOf(notifyMaxVolume));
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, AudioManager.FLAG_PLAY_SOUND);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("boosted", false);
                editor.putInt("notifyVolume", progress);
                editor.commit();

                if (isAdded()) {
                    ((MainActivity) getActivity()).updateNotification();
                }
            }
        });

        Button oneClickBoost = (Button)rootView.findViewById(R.id.Boost);
        oneClickBoost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Delegates to onBoostClick, which requires the host to be a MainActivity.
                onBoostClick(v);
            }
        });
    }

    /**
     * Gives a 50 ms vibration and starts a new BoostTask bound to the current activity; each tap
     * starts its own task and its own dialog.
     */
    public void onBoostClick(View view) {
        // vibrate
        vibrator.vibrate(50);

        // async boost task
        new BoostTask((MainActivity) getActivity()).execute();
    }

    /**
     * async boost task
     */
    private class BoostTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Indeterminate dialog with an empty title, shown in onPreExecute and stepped through its
         * messages by onProgressUpdate.
         */
        private ProgressDialog progressDialog;
        /**
         * Held from construction, so onPostExecute can still reach the activity after this
         * fragment is detached.
         */
        private MainActivity activity;

        public BoostTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Checking your hardware ...", true);
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread as six two-second sleeps, about 12 seconds in all, publishing
         * progress values 1 to 5 between them.
         */
        protected Integer doInBackground(Void... unused) {

            // step the dialog through its messages, one every two seconds
            SystemClock.sleep(2000);
            publishProgress(1);

            SystemClock.sleep(2000);
            publishProgress(2);

            SystemClock.sleep(2000);
            publishProgress(3);

            SystemClock.sleep(2000);
            publishProgress(4);

            SystemClock.sleep(2000);
            publishProgress(5);

            SystemClock.sleep(2000);
            return 1;
        }

        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread; value 5 has no case, so the dialog keeps the step-4 message
            // until it is dismissed.
            switch (progress[0]) {
                case 1:
                    progressDialog.setMessage("Checking your current settings ...");
                    break;
                case 2:
                    progressDialog.setMessage("Calibrating your audio level ...");
                    break;
                case 3:
                    // Step 3 does the actual work: the equalizer first, then each stream and its
                    // bar set to the maximum.
                    applyEqualizer();

                    // set max values for all 3 bars
                    systemProgressView.setText(String.valueOf(systemMaxVolume) + "/" + String.valueOf(systemMaxVolume));
                    // When the level changes, this setProgress fires the bar listener, which also
                    // stores the level, clears boosted and calls updateNotification.
                    systemSeekBar.setProgress(systemMaxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemMaxVolume, AudioManager.FLAG_PLAY_SOUND);

                    mediaProgressView.setText(String.valueOf(mediaMaxVolume) + "/" + String.valueOf(mediaMaxVolume));
                    mediaSeekBar.setProgress(mediaMaxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaMaxVolume, AudioManager.FLAG_PLAY_SOUND);

                    noticesProgressView.setText(String.valueOf(notifyMaxVolume) + "/" + String.valueOf(notifyMaxVolume));
                    notifySeekBar.setProgress(notifyMaxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notifyMaxVolume, AudioManager.FLAG_PLAY_SOUND);

                    progressDialog.setMessage("Finishing ...");
                    break;
                case 4:
                    progressDialog.setMessage("Your audio settings are now optimized. Enjoy!");
                    break;
            }
        }

        protected void onPostExecute(Integer result) {
            // Once the fragment is detached (e.g. by a rotation), its dialog's window is gone and
            // there is no screen for the rate dialog or an ad.
            if (isAdded()) {
                progressDialog.dismiss();

                // rate me
                RateHelper.showRateIfDue(activity);
            }

            // Committed after the listener writes from step 3 and whether or not the fragment is
            // still added, so boosted ends true and the stored levels match the boost even after a
            // rotation.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("boosted", true);
            editor.putInt("systemVolume", systemMaxVolume);
            editor.putInt("mediaVolume", mediaMaxVolume);
            editor.putInt("notifyVolume", notifyMaxVolume);
            editor.commit();

            // Uses the activity held by the task rather than getActivity, so this call also runs
            // after detach.
            activity.updateNotification();

            if (isAdded()) {
                activity.scheduleAdRetry();
            }
        }
    }

    /**
     * raise every equalizer band of the global output mix to its maximum level
     */
    protected void applyEqualizer() {
        // Any exception from creating or configuring the equalizer is caught and ignored, so the
        // boost still goes on to max the three stream volumes.
        try {
            short numberOfBands = 0;

            // sound session 0 stands for GLOBAL audio output mix; one instance serves every boost
            if (null == equalizer) {
                // The first argument is the priority requested for the effect, and the second is
                // the audio session it attaches to.
                equalizer = new Equalizer(5, 0);
            }
            // The band count comes from the device's equalizer, so the loop below covers however
            // many bands it reports.
            numberOfBands = equalizer.getNumberOfBands();

            // set the most extreme eq values possible
            for (short band = 0; band < numberOfBands; band++) {
                // set the most extreme eq values possible
                equalizer.setBandLevel(band, equalizer.getBandLevelRange()[1]);
            }

            // enable it
            equalizer.setEnabled(true);
        } catch (Exception e) {
        }
    }
}
