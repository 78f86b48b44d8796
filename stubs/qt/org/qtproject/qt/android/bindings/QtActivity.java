package org.qtproject.qt.android.bindings;

import android.app.Activity;

/**
 * Stand-in for the Qt host's base activity. The real class loads the app's native Qt code and
 * hands it the activity; here it is a plain Activity, so WinkActivity runs on Android alone.
 */
public class QtActivity extends Activity
{
}
