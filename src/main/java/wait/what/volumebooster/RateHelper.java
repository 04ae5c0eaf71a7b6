/*
 * Decides on each call whether to show a rate dialog, keeping a launch counter and a dontshowagain
 * flag in the "VolumeBooster" prefs that MainActivity also uses. showRateIfDue returns false when
 * it shows the dialog and true otherwise. showRateDialog wires three buttons, and only the rate
 * button stops further dialogs.
 */
package wait.what.volumebooster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.volumm.boost.R;

public class RateHelper {

    public static Boolean showRateIfDue(final Context context) {
        // Shared Preferences                
        SharedPreferences prefs = context.getSharedPreferences("VolumeBooster", Context.MODE_PRIVATE);

        boolean dontshowagain = prefs.getBoolean("dontshowagain", false);
        // Once the flag is set, the method returns right away and the counter stops growing.
        if (dontshowagain) {
            return true;
        }

        final SharedPreferences.Editor editor = prefs.edit();

        // Stored as a long; for example, a stored 3 is written back as 4 before the check.
        long launch_count = prefs.getLong("launch_count", 0);
        launch_count++;
        editor.putLong("launch_count", launch_count);
        editor.commit();

        // With the default of 0, the first call already makes the count 1, so the dialog shows on
        // every call until dontshowagain is set.
        if (launch_count >= 1) {
            showRateDialog(context, editor);
            // Overwritten each time the dialog shows, so it holds the latest showing rather than
            // the first launch.
            editor.putLong("date_firstlaunch", System.currentTimeMillis());
            editor.commit();
            return false;
        }

        return true;
    }

    /**
     * If editor is null, the rate button still opens the store, but the flag is not saved and the
     * dialog keeps coming back.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);

        final Button likeItBtn = (Button) dialog.findViewById(R.id.i_love_it);
        likeItBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the store page, saves the flag so that later calls return true at once,
                // then dismisses the dialog.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.volumebooster")));
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.maybe_later);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses the dialog, so the next showRateIfDue call shows it again.
                dialog.dismiss();
            }
        });

        Button coolApp = (Button) dialog.findViewById(R.id.another_cool_app_btn);
        coolApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a store search and leaves the dialog open.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example Apps")));
            }
        });

        dialog.show();
    }
}
