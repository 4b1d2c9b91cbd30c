package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity, which isn't served here: the toolbar becomes
 * the platform action bar, and getSupportActionBar wraps whatever bar the window has.
 */
public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // This is never null, unlike the support library's, which returns null for a window
        // without an action bar.
        return new ActionBar(getActionBar());
    }
}
