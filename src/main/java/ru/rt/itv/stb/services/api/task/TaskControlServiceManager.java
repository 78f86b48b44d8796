/*
 * Wraps the binder interface ITasksControlService, found in the system ServiceManager under the
 * interface's class name, to list recent tasks, remove a task and register task change listeners.
 * The constructor obtains the proxy and links a death recipient that swaps in a fresh proxy when
 * the service process restarts. Each public method forwards to the current proxy and turns a
 * RemoteException into a printed stack trace plus an empty list, false or no action.
 */
package ru.rt.itv.stb.services.api.task;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class TaskControlServiceManager
{
    private static final String SERVICE_NAME = ITasksControlService.class.getName();

    private static ITasksControlService obtainService()
    {
        return ITasksControlService.Stub.asInterface( ServiceManager.getService( SERVICE_NAME ) );
    }

    /**
     * The death recipient replaces this on a binder thread while callers may read it from other
     * threads; volatile makes the new proxy visible to them.
     */
    private volatile ITasksControlService mService;

    /**
     * Throws IllegalStateException when no service is registered under SERVICE_NAME, so an
     * instance always starts with a non-null proxy.
     */
    public TaskControlServiceManager() throws IllegalStateException
    {
        mService = obtainService();

        if ( mService == null )
            throw new IllegalStateException( "Failed to find TaskControlService by name [" + SERVICE_NAME + "]" );

        // When the service process dies, the recipient detaches from the dead binder, looks the
        // service up again and attaches itself to the new one. While no new one is registered, the
        // dead binder stays and calls on it fail with a RemoteException, which gives empty or
        // false results.
        linkDeathRecipient( new IBinder.DeathRecipient()
        {
            @Override
            public void binderDied()
            {
                if ( mService == null ) return;
                mService.asBinder().unlinkToDeath( this, 0 );
                ITasksControlService service = obtainService();
                if ( service == null ) return;
                mService = service;
                linkDeathRecipient( this );
            }
        } );
    }

    private void linkDeathRecipient( IBinder.DeathRecipient recipient )
    {
        try
        {
            // A RemoteException here means the binder is already dead; it is only printed, and the
            // recipient is then not linked to that proxy.
            mService.asBinder().linkToDeath( recipient, 0 );
        }
        catch ( RemoteException e )
        {
            e.printStackTrace();
        }
    }

    public List<RecentTaskInfo> getRecentTasks( int maxNum )
    {
        try
        {
            return mService.getRecentTasks( maxNum );
        }
        catch ( RemoteException e )
        {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public boolean removeTask( int taskId )
    {
        try
        {
            return mService.removeTask( taskId );
        }
        catch ( RemoteException e )
        {
            e.printStackTrace();
            return false;
        }
    }

    public void addStackChangeListener( ITaskChangeListener listener )
    {
        try
        {
            mService.setListener( listener );
        }
        catch ( RemoteException e )
        {
            e.printStackTrace();
        }
    }

    public void removeStackChangeListener( ITaskChangeListener listener )
    {
        try
        {
            mService.removeListener( listener );
        }
        catch ( RemoteException e )
        {
            e.printStackTrace();
        }
    }
}
