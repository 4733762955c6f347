/*
 * Adds a refresh menu item and sync state to a fragment: pressing refresh calls syncData, which
 * shows an indeterminate progress view and asks SyncManager to sync the table named by
 * getBackendTableName, with this fragment as the listener. The listener callbacks re-post their
 * work through a Handler created in onCreate, and the matching OnMain methods clear the progress
 * view. While the fragment is resumed, a receiver registered on the activity forwards
 * update-required broadcasts to onUiUpdateRequest through the same handler.
 */
package com.norvofen.library.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.norvofen.library.R;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.sync.SyncProgressListner;
import com.norvofen.library.update.UpdateConstants;

/***
 * When extended provides sync feature
 */
public abstract class SyncableFragment extends BaseFragment implements SyncProgressListner {
	public abstract String getBackendTableName();

	protected MenuItem refreshMenu;
	/**
	 * Refreshed from SyncManager in onCreateOptionsMenu and onResume; no callback in this class
	 * clears it.
	 */
	private boolean isSynchInProgress;
	private Handler mHanlders;

	protected boolean isSyncUnderProgress() {
		return isSynchInProgress;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setHasOptionsMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Created in onCreate so it binds to that thread's looper; the listener callbacks and the
		// receiver post to it, so they rely on onCreate having run.
		mHanlders = new Handler();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// A null table name means no refresh item and no sync lookup; when a sync is already
		// running, the item starts in its progress view.
		if (getBackendTableName() != null) {
			inflater.inflate(R.menu.refresh_menu, menu);
			refreshMenu = menu.findItem(R.id.my_menu_refresh);
			isSynchInProgress = SyncManager.getInstance().isSyncInProgress(getBackendTableName());
			if (isSynchInProgress) {
				MenuItemCompat.setActionView(refreshMenu, R.layout.indeterminate_progress_action);
			}
		}
	}

	@Override
	public void onError(final String tableName, final int errorCode, final String message) {
		mHanlders.post(new Runnable() {
			@Override
			public void run() {
				onErrorOnMain(tableName, errorCode, message);
			}
		});
	}

	private Toast errorToast;

	public void onErrorOnMain(String tableName, int errorCode, String message) {
		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu, null);
		}
		if (getActivity() != null) {
			// Cancelling the earlier toast stops repeated failures from queueing several messages;
			// the text shown is fixed and ignores the message argument.
			if (errorToast != null) {
				errorToast.cancel();
			}
			errorToast = Toast.makeText(getActivity(), "Check you connection and try again!", Toast.LENGTH_SHORT);
			errorToast.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled;
		if (item.getItemId() == R.id.my_menu_refresh) {
			syncData();
			isHandled = true;
		} else {
			isHandled = super.onOptionsItemSelected(item);
		}
		return isHandled;
	}

	@Override
	public void onPause() {
		super.onPause();
		Activity act = getActivity();
		if (act != null) {
			act.unregisterReceiver(mUpdateListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getBackendTableName() != null) {
			isSynchInProgress = SyncManager.getInstance().isSyncInProgress(getBackendTableName());
			// The fragment re-attaches as a listener only for a sync already under way, so it
			// still receives that sync's result after it comes back.
			if (isSynchInProgress) {
				SyncManager.getInstance().registerSyncListner(getBackendTableName(), this);
			}
		}
		Activity act = getActivity();
		if (act != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(UpdateConstants.updateRequiredAction);
			act.registerReceiver(mUpdateListener, new IntentFilter(filter));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The progress view is cleared before state is saved; onCreateOptionsMenu sets it again if
		// the sync is still running.
		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu, null);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSuccess(final String tableName, final int newRows, final boolean isUserTriggerd) {
		mHanlders.post(new Runnable() {
			@Override
			public void run() {
				onSuccessOnMain(tableName, newRows, isUserTriggerd);
			}
		});
	}

	public void onSuccessOnMain(String tableName, int newRows, boolean isUserTriggerd) {
		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu, null);
		}
	}

	protected void onUiUpdateRequest(String key) {

	}

	protected void syncData() {
		if (refreshMenu != null) {
			MenuItemCompat.setActionView(refreshMenu, R.layout.indeterminate_progress_action);
		}
		SyncManager.getInstance().syncTable(getActivity(), getBackendTableName(), this);
	}

	@Override
	public void syncStarted(final String tableName) {
		mHanlders.post(new Runnable() {
			@Override
			public void run() {
				syncStartedOnMain(tableName);
			}
		});
	}

	public void syncStartedOnMain(String tableName) {
	}

	private BroadcastReceiver mUpdateListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(UpdateConstants.updateRequiredAction)) {
				// The key is read on the receiving thread and captured as final for the posted
				// runnable.
				final String key = intent.getExtras().getString(UpdateConstants.updateKey);
				mHanlders.post(new Runnable() {
					@Override
					public void run() {
						onUiUpdateRequest(key);
					}
				});
			}
		}
	};
}
