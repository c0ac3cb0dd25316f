/*
 * Service that starts the push SDK and writes the SDK's client id into ClientStore whenever no id
 * is stored. Clients that bind get a LocalBinder that holds this service.
 */
package com.obdenix.xxuntong.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obdenix.xxuntong.util.ClientStore;
import com.obdenix.xxuntong.util.Utils;
import com.igexin.sdk.PushManager;

public class XXTService extends Service{

	private final static String TAG = XXTService.class.getName();
	/**
	 * Created once per service instance, so every bind returns the same binder.
	 */
	private final IBinder binder = new LocalBinder(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		// Any exception from the SDK is only logged, so the service is still created, without
		// push.
		try{
			PushManager.getInstance().initialize(this.getApplicationContext());
			if(Utils.isEmpty(ClientStore.getInstance(this).getClientId()))
				ClientStore.getInstance(this).setClientId(PushManager.getInstance().getClientid(this));
		}catch (Exception e){
			Log.e(TAG, "push initialization failed", e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Retried on each start while the stored id is empty, so an id the SDK did not have at
		// creation can be saved later.
		if(Utils.isEmpty(ClientStore.getInstance(this).getClientId()))
			ClientStore.getInstance(this).setClientId(PushManager.getInstance().getClientid(this));
	}
}
