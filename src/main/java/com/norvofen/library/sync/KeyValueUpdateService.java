/*
 * An IntentService that refreshes a set of keys from a server. onHandleIntent splits the
 * comma-separated "keys" extra and broadcasts a start event per key. It then builds a URL encoding
 * each key with its stored lastUpdated, downloads it, and on HTTP 200 parses the JSON into
 * KeyValue entries, storing those marked MODIFIED via KeyValueAdaptor. Every outcome is sent as a
 * local broadcast with action KEY_VALUE_UPDATE, whose EVENT extra names the stage.
 */
package com.norvofen.library.sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.util.Utility;

import java.util.List;

public class KeyValueUpdateService extends IntentService{
	public static final String KEY_VALUE_UPDATE = "KEY_VALUE_UPDATE"; 
	public static final String EVENT = "EVENT";
	public static final String UPDATE_SUCESSFUL = "update_sucessful";
	public static final String UPDATE_STARTED = "UPDATE_STARTED";
	public static final String UPDATE_DATA_CHANGED = "UPDATE_DATA_CHANGED";
	public static final String UPDATE_ERROR_MSG = "UPDATE_ERROR_MSG";
	public static final String UPDATE_FAILED = "UPDATE_FAILED";
	public static final String MODIFIED = "MODIFIED";
	private static final int HTTPOK =200;
	public static final String USER_INITIATED = "USER_INITIATED";
	/**
	 * Overwritten by each intent; IntentService handles intents one at a time, so it reflects the
	 * intent being processed.
	 */
	private boolean mIsUserInitiated = false;
	
	public KeyValueUpdateService(){
		this("KeyValueUpdateService");
	}
	public KeyValueUpdateService(String name) {
		super(name);
	}
	private KeyValueResponse convert(String response) {
    	Gson gson = new Gson();
    	return gson.fromJson(response, KeyValueResponse.class);
    }
    /**
     * Example: keys {"a","b"} with a stored at 1000 and b absent gives the base URL plus
     * "/a::1000::b::-1"; "::" separates both key from time and pair from pair.
     */
    private String createUpdateURL(String[] keys){
    	KeyValueAdaptor keyValueAdaptor= new KeyValueAdaptor(getApplicationContext());
    	List<Utility.Pair<String, Long>> list = keyValueAdaptor.getLastUpdated(keys);
    	StringBuilder sb = new StringBuilder();
    	for(Utility.Pair<String, Long> item: list){
    		if(sb.length() >0){
    			sb.append("::");
    		}
    		sb.append(item.getFirst());
    		sb.append("::");
    		sb.append(item.getSecond()==null? "-1" : item.getSecond());
    	}
    	Log.i("KEYVALEU_UDATE", "UPDATE URL =" + AppConfig.getKeyValueUrl() + "/" + sb.toString());
    	return AppConfig.getKeyValueUrl() + "/" + sb.toString();
    }
    
    private String  getErrorMessage(){
    	return "Check your connection and try again!";
    }
    /**
     * Reports the key to SyncManager before sending the broadcast, so that call runs first.
     */
    private void onKeysUpdateCompleted(String key, String value, boolean dataChanged){
    	final Intent notifyIntent = new Intent(KEY_VALUE_UPDATE);
		notifyIntent.putExtra(EVENT, UPDATE_SUCESSFUL);
		notifyIntent.putExtra("key", key);
		notifyIntent.putExtra("value", value);
		notifyIntent.putExtra(UPDATE_DATA_CHANGED, dataChanged);
		SyncManager.getInstance().keyUpdatedSucessly(this, key);
		LocalBroadcastManager.getInstance(this).sendBroadcast(notifyIntent);
    }
    /**
     * Only failure broadcasts carry the USER_INITIATED flag.
     */
    private void onKeysUpdateCompletedWithError(String key, String errorMessage){
    	final Intent notifyIntent = new Intent(KEY_VALUE_UPDATE);
		notifyIntent.putExtra(EVENT, UPDATE_FAILED);
		notifyIntent.putExtra("key", key);
		notifyIntent.putExtra(UPDATE_ERROR_MSG, errorMessage);
		notifyIntent.putExtra(USER_INITIATED, mIsUserInitiated);
		LocalBroadcastManager.getInstance(this).sendBroadcast(notifyIntent);
    }
    private void onKeysUpdateCompletedWithError(String[] keys, String errorMessage){
    	for(String key: keys){
    		onKeysUpdateCompletedWithError(key, errorMessage);
    	}
    }
    private void onKeysUpdateStarted(String key){
    	final Intent notifyIntent = new Intent(KEY_VALUE_UPDATE);
		notifyIntent.putExtra(EVENT, UPDATE_STARTED);
		notifyIntent.putExtra("key", key);
		LocalBroadcastManager.getInstance(this).sendBroadcast(notifyIntent);
    }
    private void onKeysUpdateStarted(String[] keys){
    	for(String key: keys){
    		onKeysUpdateStarted(key);
    	}
    }
    
    /**
     * Entries not marked MODIFIED are not stored but still broadcast success, with a null value
     * and dataChanged false. Requested keys missing from the response get no completion broadcast.
     */
    private void parseResponse(String response){
    	final KeyValueResponse kvrResponse = convert(response);
    	KeyValueAdaptor keyValueAdaptor= new KeyValueAdaptor(getApplicationContext());
    	for(KeyValue keyValueObj: kvrResponse.getList()){
    		if(MODIFIED.equals(keyValueObj.getStatus())){
    			keyValueAdaptor.put(keyValueObj.getKey(), keyValueObj.getValue(), keyValueObj.getLastUpdated());
    			onKeysUpdateCompleted(keyValueObj.getKey(), keyValueObj.getValue(), true);
    		}else{
    			onKeysUpdateCompleted(keyValueObj.getKey(), null, false);
    		}
    	}
    	
    }
	/**
	 * Any exception in the try, including from parsing or storage, sends a failure broadcast for
	 * every requested key.
	 */
	private void performSync(String keys[]) {
			String url=null;
			try{
				onKeysUpdateStarted(keys);
				url = createUpdateURL(keys);
				DownloadUtil.WebResult result = DownloadUtil.downloadUrl(url);
				// Any status other than 200 fails every key with the same generic message.
				if(result.getStatusCode() == HTTPOK){
					parseResponse(result.getContent());
				}else{
					onKeysUpdateCompletedWithError(keys, getErrorMessage());
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
				onKeysUpdateCompletedWithError(keys, getErrorMessage());
			}
			
	}
    
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String keysStr = extras.getString("keys");
		mIsUserInitiated = intent.getExtras().getBoolean(USER_INITIATED);
		performSync(Utility.split(keysStr, ","));
	}
}
