/*
 * Starts KeyValueUpdateService for one key, passing it as the "keys" extra along with the
 * user-initiated flag.
 */
package com.norvofen.library.sync;

import android.content.Context;
import android.content.Intent;

public class KeyValueUtil {
	public static void requestKeyUpdate(Context ctx,String key, boolean userInitiated){
		Intent intent = new Intent(ctx, KeyValueUpdateService.class);
		intent.putExtra(KeyValueUpdateService.USER_INITIATED, userInitiated);
		intent.putExtra("keys", key);
		ctx.startService(intent);
	}
}
