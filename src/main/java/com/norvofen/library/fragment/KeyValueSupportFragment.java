/*
 * Shows one value that a cursor loader reads from the key-value content provider, picking the row
 * whose key equals getKey. A refresh asks KeyValueUtil to update that key instead of running a
 * table sync. While the fragment is resumed, local KEY_VALUE_UPDATE broadcasts for the same key
 * drive the progress view, success and error handling. Subclasses supply the key and receive the
 * value through onValueLoaded, or get onNoData when no row exists.
 */
package com.norvofen.library.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.widget.Toast;

import com.norvofen.library.R;
import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.sync.KeyValueUtil;

/***
 * Keyvalue backed fragment does data sync in background to load UI data from keyvalue backend
 */
public abstract class KeyValueSupportFragment extends SyncableFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Being non-null makes the parent inflate the refresh item and look up sync progress under
	 * this name.
	 */
	@Override
	public String getBackendTableName() {
		return "keyvalue";
	}

	protected abstract String getKey();

	/**
	 * Overridable so a refresh can update a key other than the one displayed; by default the two
	 * are the same.
	 */
	protected String getKeyForBackendUpdate() {
		return getKey();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startLoader();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries only the value column; if getKey returns "a", the bound argument makes the
		// selection key = 'a'.
		return new CursorLoader(getActivity(), KeyValueContentProvider.contentUri, new String[] { "value" }, "key = ?", new String[] { getKey() }, null);
	}

	/**
	 * Overload used by the broadcast path: it always clears the progress view, but it shows the
	 * broadcast's own message only when the update was user initiated and the fragment is
	 * attached.
	 */
	public void onErrorOnMain(String tableName, int errorCode, String message, boolean isUserTriggerd) {
		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu, null);
		}
		if (isUserTriggerd && getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		try {
			// A cursor with no rows takes the onNoData branch; any exception is printed and
			// swallowed, and then neither callback runs.
			c.moveToFirst();
			if (c.getCount() > 0) {
				String value = c.getString(c.getColumnIndex("value"));
				onValueLoaded(value);
			} else {
				onNoData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	protected void onNoData() {
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("KEY_VALUE_UPDATE");
		// Registered in onResume and removed in onPause, so updates sent while the fragment is
		// paused are missed; the parent's receiver is a separate field with the same name.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateListener, new IntentFilter(filter));
	}

	@Override
	public void onSuccessOnMain(String tableName, int count, boolean isUserTriggerd) {
		super.onSuccessOnMain(tableName, count, isUserTriggerd);
	}

	/**
	 * On load finished
	 * 
	 * @param value
	 * 
	 */
	protected abstract void onValueLoaded(String value);

	protected void startLoader() {
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void syncData() {
		// Replaces the parent's table sync; the progress view started here is cleared by the
		// success or failure broadcast.
		KeyValueUtil.requestKeyUpdate(getActivity(), getKeyForBackendUpdate(), true);
		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu, R.layout.indeterminate_progress_action);
		}
	}

	private BroadcastReceiver mUpdateListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("KEY_VALUE_UPDATE")) {
				String key = intent.getExtras().getString("key");
				Log.i("KEY_VALUE", "DATA UPDATE = " + key);
				// Defaults to true when the extra is absent and is passed as the third argument of
				// onSuccessOnMain.
				boolean dataChanged = intent.getExtras().getBoolean("UPDATE_DATA_CHANGED", true);
				if (getKey().equals(key)) {
					String event = intent.getExtras().getString("EVENT");
					Log.i("KEY_VALUE", "DATA UPDATE = " + key + " EVENT = " + event);

					if ("UPDATE_STARTED".equals(event)) {
						if (refreshMenu != null) {
							MenuItemCompat.setActionView(refreshMenu, R.layout.indeterminate_progress_action);
						}
					} else if ("update_sucessful".equals(event)) {
						onSuccessOnMain(key, 0, dataChanged);
					} else if ("UPDATE_FAILED".equals(event)) {
						String errorMsg = intent.getExtras().getString("UPDATE_ERROR_MSG");
						boolean isUserTriggered = intent.getExtras().getBoolean("USER_INITIATED");
						onErrorOnMain(key, 0, errorMsg, isUserTriggered);
					}
				}
			}
		}
	};
}
