/*
 * Stand-in for the support library's AppCompatActivity (not served by any registry here at the
 * version the code calls). It is a plain platform Activity whose support action bar wraps the
 * platform action bar of the activity's theme.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }
}
