package org.qtproject.qt.android.bindings;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Stand-in for the Qt host's base activity. The real class loads the app's native Qt code, hands
 * it the activity and passes it the keys; here it is a plain Activity, and keys go to Activity.
 */
public class QtActivity extends Activity
{
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }
}
