package ru.rt.itv.stb.wink;

import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers a BroadcastActionTracer for the given native handle and the actions it routes. Posted
 * to the UI thread by WinkActivity.registerBroadcastReceiver.
 */
class RegisterReceiverRunnable implements Runnable
{
    private final Context m_context;
    private final long m_nativeContext;

    RegisterReceiverRunnable( Context context, long nativeContext )
    {
        m_context = context;
        m_nativeContext = nativeContext;
    }

    @Override
    public void run()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction( BroadcastActionTracer.ACTION_RT_WINK_ASSIST_COMMAND );
        filter.addAction( BroadcastActionTracer.ACTION_RT_LAST_CHANNEL_PRESSED );
        filter.addAction( BroadcastActionTracer.ACTION_RT_LOG_LEVEL_CHANGED );
        m_context.registerReceiver( new BroadcastActionTracer( m_nativeContext ), filter );
    }
}
