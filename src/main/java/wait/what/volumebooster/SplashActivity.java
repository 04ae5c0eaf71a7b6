/*
 * Shows nothing itself; every start becomes a start of MainActivity.
 */
package wait.what.volumebooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher and the target of the app's notifications: opens MainActivity and closes itself.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing drops it from the back stack, so Back in MainActivity does not return here.
        finish();
    }
}
