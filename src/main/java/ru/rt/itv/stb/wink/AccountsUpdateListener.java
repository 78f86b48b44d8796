/*
 * Tells native code through accountRemoved when accounts of one configured type go away. It has
 * two sources: the AccountManager update callback, which receives the whole current account list,
 * and the ACTION_ACCOUNT_REMOVED broadcast, which names the removed type. The native context
 * pointer is kept in a static field, so the latest constructed instance sets it for all instances.
 */
package ru.rt.itv.stb.wink;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AccountsUpdateListener
        extends BroadcastReceiver
        implements OnAccountsUpdateListener
{
    private String m_accountType;
    private static long m_nativeContext;
    private Context m_applicationContext;

    private static final String TAG = "AccountsUpdateListener";

    AccountsUpdateListener( long nativeContext, Context applicationContext,
                            String  accountType )
    {
        m_nativeContext = nativeContext;
        m_accountType = accountType;
        m_applicationContext = applicationContext;
    }

    @Override
    public void onAccountsUpdated( Account[] accounts )
    {
        // An empty array, or one with no account of m_accountType, counts as removal; this fires
        // on every update while the type is absent, not only on the first.
        boolean isFound = false;

        for ( Account account : accounts )
        {
            if ( account.type.equals( m_accountType ))
            {
                isFound = true;
                break;
            }
        }

        if ( !isFound )
        {
            accountRemoved( m_nativeContext );
        }
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        final String action = intent.getAction();

        if ( action.equals( AccountManager.ACTION_ACCOUNT_REMOVED ))
        {
            String accountType = intent.getStringExtra( AccountManager.KEY_ACCOUNT_TYPE );
            if (( accountType != null ) && accountType.equals( m_accountType ))
            {
                accountRemoved( m_nativeContext );
            }
        }
    }

    static public native void  accountRemoved( long nativeContext );
}
