/*
 * Receives broadcast actions and routes them either to WinkActivity or to native code. The last
 * channel key, and assistant commands while the activity is not running, start the activity in a
 * new task with an extra. Assistant commands and log level changes go to native code only while
 * the activity runs, and every other action is passed to native code as is. The native context
 * pointer is static, so instances made through the no-argument constructor use the value set by
 * the last instance built with one, or zero if none was.
 */
package ru.rt.itv.stb.wink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastActionTracer
        extends BroadcastReceiver
{
    public static final String ACTION_RT_WINK_ASSIST_COMMAND = "ru.rt.itv.stb.action.WINK_ASSIST_COMMAND";
    public static final String ACTION_RT_LAST_CHANNEL_PRESSED = "ru.rt.itv.action.last_channel_pressed";
    public static final String ACTION_RT_LOG_LEVEL_CHANGED = "ru.rt.itv.stb.action.LOG.LEVEL_CHANGED";
    static final String launchKeyExtra = "isAppLaunchByKeyMediaLast";
    static final String assistCommandExtra = "assistCommand";

    private static long m_nativeContext;

    public BroadcastActionTracer() {}

    public BroadcastActionTracer( long nativeContext ) {
        m_nativeContext = nativeContext;
    }

    public static long getNativeContext()
    {
        return m_nativeContext;
    }

    final String TAG = "BroadcastActionTracer";

    @Override
    public void onReceive( Context context, Intent intent )
    {
        final String action = intent.getAction();
        Log.d(TAG, action);

        Intent activityIntent = new Intent( context, WinkActivity.class );
        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an activity.
        activityIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

        switch ( action )
        {
            case ACTION_RT_LAST_CHANNEL_PRESSED:
            {
                // Always starts the activity, whether or not it is already running, with
                // isAppLaunchByKeyMediaLast set to true.
                activityIntent.putExtra( launchKeyExtra, true );
                context.startActivity( activityIntent );
            }
                break;
            case ACTION_RT_WINK_ASSIST_COMMAND:
            {
                String assistCommand = intent.getStringExtra( "query" );
                // A broadcast without a query extra is dropped.
                if ( assistCommand != null )
                {
                    if ( WinkActivity.isActivityStarted() )
                    {
                        assistCommandRecieved( m_nativeContext, action, assistCommand );
                    }
                    else
                    {
                        // When the activity is not running, the command rides in the launch intent
                        // under assistCommand instead of going to native code.
                        activityIntent.putExtra( assistCommandExtra, assistCommand );
                        context.startActivity( activityIntent );
                    }
                }
            }
            break;
            case ACTION_RT_LOG_LEVEL_CHANGED:
            {
                int level = intent.getIntExtra( "level", -1 );

                // Only levels CRITICAL to TRACE of Log are forwarded, and only while the activity
                // runs. Other levels are dropped.
                if ( level >= Log.CRITICAL && level <= Log.TRACE )
                {
                    if ( WinkActivity.isActivityStarted() )
                    {
                        logLevelChanged( m_nativeContext, action, level );
                    }
                }
            }
            break;
            default:
            {
                // Any other action, including ones these constants do not name, reaches native
                // code with no extras.
                newActionReceived( m_nativeContext, action );
            }
        }
    }

    static public native void assistCommandRecieved( long nativeContext,
                                                     String action,
                                                     String command );

    static public native void logLevelChanged( long nativeContext,
                                               String action,
                                               int level );

    static public native void newActionReceived( long nativeContext,
                                                 String action );
}
