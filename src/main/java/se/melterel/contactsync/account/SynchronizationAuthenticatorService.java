/*
 * Registers this app's account type with Android's account system: onBind hands the platform the
 * binder of one authenticator, which is created lazily, kept in a static field and dropped in
 * onDestroy. The authenticator really implements only addAccount. With an "AccountName" option it
 * creates the account directly under a free name. Without one it returns an intent for the
 * add-account activity, which then finishes the setup. Credential and token calls return null,
 * feature checks always report false, and removal is always allowed.
 */
package se.melterel.contactsync.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashSet;

import se.melterel.contactsync.constants.ApplicationConstants;
import se.melterel.contactsync.log.Log;

public class SynchronizationAuthenticatorService extends Service {
	protected final static String TAG = "SYNCML/AUTHENTICATOR";
	/**
	 * Static, so every binding served while this service lives gets the same authenticator and
	 * binder.
	 */
	private static SynchronizationAccountAuthenticator sAccountAuthenticator;
	
	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;
		
		// Only the platform's authenticator intent is served; any other action gets a null binder,
		// so the service cannot be bound for it.
		if (android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
			ret = getAccountAuthenticator().getIBinder();
			Log.debug(TAG, "Returning IBinder of AbstractAccountAuthenticator");
		}
		
		return ret;
	}
	
	/**
	 * The authenticator is built with this service as its Context, which addAccount later uses to
	 * reach AccountManager.
	 */
	protected AbstractAccountAuthenticator getAccountAuthenticator() {
		if(sAccountAuthenticator == null)
		{
			Log.debug(TAG, "Creating new instance of SynchronizationAccountAuthenticator");
			sAccountAuthenticator = new SynchronizationAccountAuthenticator(this); 
		}
		
		return sAccountAuthenticator;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that a later service instance builds a fresh authenticator around its own
		// live Context rather than reusing one tied to this destroyed service.
		sAccountAuthenticator = null;
		Log.debug(TAG, "#onDestroy()");
	}

	protected static class SynchronizationAccountAuthenticator extends AbstractAccountAuthenticator {
		protected final Context mContext;
		
		public SynchronizationAccountAuthenticator(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
			Log.debug(TAG, "#addAccount(.., " + accountType + ", " + authTokenType + ", ..., " + options + ")");
			Bundle result = null;
			
			try {
				result = new Bundle();
				
				// Accounts can be made in two ways. A caller that supplies "AccountName" gets the
				// account created here at once. Any other caller gets an intent back and must
				// complete the flow in the add-account activity.
				if(options != null && options.containsKey("AccountName")) {
					AccountManager accountManager = AccountManager.get(mContext);
					Account[] accounts = accountManager.getAccountsByType(accountType);
					
					HashSet<String> accountNames = new HashSet<String>();
					for(Account account : accounts) {
						accountNames.add(account.name);
					}
					
					String accountName = options.getString("AccountName");
					int suffix = 1;
					
					// Appends an increasing number to the requested name until it is free. For
					// example, with "Work" and "Work1" already present, "Work" is taken, "Work1"
					// is taken, and "Work2" is chosen.
					while(accountNames.contains(accountName)) {
						accountName = options.getString("AccountName") + String.valueOf(suffix);
						suffix++;
					}

					Account newAccount = new Account(accountName, accountType);

					// Runs the insert under this process's own identity rather than the binder
					// caller's, so AccountManager checks the permissions of this app, which owns
					// the account type.
					long oldCallingIdentity = Binder.clearCallingIdentity();
					
					// Stores the account with a fixed password string and the whole options bundle
					// as its user data.
					accountManager.addAccountExplicitly(newAccount, "nn", options);

					Binder.restoreCallingIdentity(oldCallingIdentity);

					result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
					result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);					
				} else {
					// No account name given; let the add-account activity set up the account.
					Intent intent = new Intent(ApplicationConstants.ACTION_ADD_ACTIVITY);
					intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
					result.putParcelable(AccountManager.KEY_INTENT, intent);				
				}
			} catch (RuntimeException re) {
				// The exception is logged and then rethrown, so the caller still sees the failure.
				Log.warn(TAG, "Exception caught in authenticator", re);
				throw re;
			}

			return result;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
			Log.debug(TAG, "#confirmCredentials(..," + account + ", " + options + ")");
			return null;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			Log.debug(TAG, "#editProperties(.., " + accountType + ")");
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
			Log.debug(TAG, "#getAuthToken(.., " + account + ", " + authTokenType + ", " + options + ")");
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			Log.debug(TAG, "#getAuthTokenLabel(" + authTokenType + ")");
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
			Log.debug(TAG, "#hasFeatures(..," + account + ", ..)");
			final Bundle result = new Bundle();
			// No feature is ever reported as supported.
			result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
			return result;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
			Log.debug(TAG, "#updateCredentials(..," + account + ", " + authTokenType + ", " + options + ")");
			return null;
		}

		@Override
		public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) throws NetworkErrorException {
			final Bundle result = new Bundle();
			// Removal is never blocked; the account can always be deleted.
			result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
			return result;
		}

	}
}
