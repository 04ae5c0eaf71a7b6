/*
 * Shows three checkbox settings whose states are read from the activity's shared preferences and
 * written straight back to them. Each checkbox listener commits its own boolean key on every
 * change. The app-reminder listener then calls the host's scheduleReminder, and the
 * notification-icon listener calls its updateNotification. Tapping a row's layout only toggles its
 * checkbox, which runs that same listener. onAttach must run before onCreateView so that the title
 * callback is set when the view reports the screen title and font.
 */
package wait.what.volumebooster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.volumm.boost.R;

public class SettingsFragment extends Fragment {

    /**
     * Set in onAttach from the host activity; onCreateView reports the title through it and skips
     * that call while it is null.
     */
    private TitleCallback callback;
    /**
     * Loaded in onCreateView and shared by all three checkbox listeners, which each commit one
     * boolean key.
     */
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        preferences = getActivity().getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Toggle double tap
        final CheckBox doubleClickBox = (CheckBox)rootView.findViewById(R.id.doubleClickSwitch);
        // The saved state is applied before the listener is attached, so loading it writes nothing
        // back and calls nothing on the host; double tap defaults to off.
        doubleClickBox.setChecked(preferences.getBoolean("doubleClick", false));
        doubleClickBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("doubleClick", isChecked);
                editor.commit();
            }
        });

        // Tapping anywhere on the row flips the checkbox, and setChecked then runs the listener
        // above, so a row tap stores the value exactly as a box tap does.
        RelativeLayout doubleClickLayout = (RelativeLayout)rootView.findViewById(R.id.doubleClickLayout);
        doubleClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doubleClickBox.setChecked(!doubleClickBox.isChecked());
            }
        });

        // app reminder
        final CheckBox appReminderBox = (CheckBox)rootView.findViewById(R.id.appReminderSwitch);
        appReminderBox.setChecked(preferences.getBoolean("appReminder", true));
        appReminderBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("appReminder", isChecked);
                // commit writes synchronously, so scheduleReminder below already sees the new
                // value; reminders default to on when the key was never stored.
                editor.commit();

                ((MainActivity) getActivity()).scheduleReminder();
            }
        });

        RelativeLayout appReminderLayout = (RelativeLayout)rootView.findViewById(R.id.appReminderLayout);
        appReminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appReminderBox.setChecked(!appReminderBox.isChecked());
            }
        });

        // show notification icon
        final CheckBox notificationIconBox = (CheckBox)rootView.findViewById(R.id.notificationIconSwitch);
        // Defaults to on, and like the others it is set before its listener so that loading it
        // does not call updateNotification.
        notificationIconBox.setChecked(preferences.getBoolean("notificationIcon", true));
        notificationIconBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("notificationIcon", isChecked);
                // Committed first so that updateNotification reads the new setting.
                editor.commit();

                ((MainActivity) getActivity()).updateNotification();
            }
        });

        RelativeLayout notificationIconLayout = (RelativeLayout)rootView.findViewById(R.id.notificationLayout);
        notificationIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationIconBox.setChecked(!notificationIconBox.isChecked());
            }
        });

        // The toolbar is looked up in the activity's layout, not in this fragment's view, and is
        // made the action bar with the up arrow shown.
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (callback != null)
            callback.onTitleChanged(getResources().getString(R.string.settings), getResources().getString(R.string.custFont1));

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement TitleCallback; for any other activity the cast fails and attach
        // rethrows with the activity's name in the message.
        try {
            callback = (TitleCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Implemented by the host activity to receive the screen title together with a font string.
     */
    public interface TitleCallback {
        void onTitleChanged(String title, String font);
    }
}
