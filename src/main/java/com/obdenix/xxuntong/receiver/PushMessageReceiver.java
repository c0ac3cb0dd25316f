/*
 * Receives push SDK broadcasts. Message payloads are parsed into alarm messages, stored in the
 * local database and used to choose which screen to show; client id broadcasts save the id if none
 * is stored yet. onReceive saves the context in a field before parsing, because parsePayload shows
 * its toasts through it. The 0/1/2 result of parsePayload drives the UI: 2 opens or refreshes the
 * message center, 1 opens the login screen only when the app is not running, and 0 does nothing.
 * Both steps read AppState's current baby, baby list and current activity.
 */
package com.obdenix.xxuntong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps2d.model.LatLng;
import com.obdenix.xxuntong.ApplicationEx;
import com.obdenix.xxuntong.model.AlarmMessage;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.ui.activity.LoginView;
import com.obdenix.xxuntong.ui.activity.MainView;
import com.obdenix.xxuntong.ui.activity.MessageCenterActivity;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.ClientStore;
import com.obdenix.xxuntong.util.Utils;
import com.igexin.sdk.PushConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of each onReceive so parsePayload can show toasts.
	 */
	Context context;
	// 2：含当前宝贝的消息，1：其他消息，0：无消息或解析失败
	private int parsePayload(String payload) {
		try {
			JSONObject object = new JSONObject(payload);
			JSONArray array = object.getJSONArray("Message");
			if(array == null || array.length() == 0)
				return 0;//数据异常
			// Starts at 1, so a non-empty array gives 1 even when no message matches a baby. It
			// becomes 2 once any message matches the current baby and never drops back.
			int result = 1;
			for(int i =0; i < array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				AlarmMessage message = new AlarmMessage();
				message.addressDesc = obj.getString("AddressDesc");
				message.baid = obj.getString("BAID");
				message.babyBarcode = obj.getString("BabyBarcode");
				message.title = obj.getString("Title");
				message.message = obj.getString("Message");
				GeoPoint point = CoordinateConvert.fromGpsToAMap(obj.getDouble("CoordX"), 
						obj.getDouble("CoordY"));
				// The converted point holds degrees times one million as integers, so dividing by
				// 1E6 gives degrees, e.g. 31230000 becomes 31.23. The *1.0 forces floating-point
				// division.
				message.latLng = new LatLng(point.getLatitudeE6()*1.0/1E6, point.getLongitudeE6()*1.0/1E6);
				message.power = obj.getString("CurrPower");
				message.deviceToken = obj.getString("Device_Token");
				message.deviceType = obj.getString("DeviceType");
				message.locationTime = obj.getString("LocationDT");
				message.uid = obj.getString("UID");
				message.createTime = obj.getString("Createtime");
				// Each message is stored before the baby checks, so it is kept whichever baby it
				// belongs to. If a later element throws, the earlier ones stay stored although the
				// method returns 0.
				ApplicationEx.getInstance().getDatabase().insertMessage(message);
				// With no current baby, neither the match nor the toasts happen, and result stays
				// 1.
				if(AppState.currentBaby != null){
					if(AppState.currentBaby.barcode.equals(message.babyBarcode)){
						result = 2;
						// A message for the current baby gets no toast, because continue skips the
						// baby-list loop.
						continue;
					}
					// A message for another bound baby only raises a toast naming that baby, once
					// for each list entry with that barcode.
					for(BabyInfo baby : AppState.babyList){
						if(message.babyBarcode.equals(baby.barcode)){
							Utils.showToast(baby.nickName+"有条新信息，请注意查看", context);
						}
					}
				}
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;//数据异常
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	this.context = context;
        Bundle bundle = intent.getExtras();
        Log.i("PushMessageReceiver", "onReceive() action=" + bundle.getInt(PushConsts.CMD_ACTION));

        switch (bundle.getInt(PushConsts.CMD_ACTION)) {
            case PushConsts.GET_MSG_DATA: {
            	byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    Log.i("PushMessageReceiver", "Got Payload:" + data);
                    int result = parsePayload(data);
                    if(2 == result){
                    	// No activity of the app is in front. MainView is started first if the app
                    	// is not running, then the message center. FLAG_ACTIVITY_NEW_TASK is
                    	// needed because a receiver context is not an activity.
                    	if(AppState.currentActivity == null){
                    		if(!Utils.isAppRunning(context)){
                    			Intent iMainView = new Intent(context, MainView.class);
                    			iMainView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        		context.startActivity(iMainView);
                    		}
                    		Intent iMessageCenter = new Intent(context, MessageCenterActivity.class);
                    		iMessageCenter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                		context.startActivity(iMessageCenter);
                    	} 
                    	else {
                    		// An open message center only reloads its data; any other foreground
                    		// activity is left as it is.
                    		if(AppState.currentActivity instanceof MessageCenterActivity){
                    			MessageCenterActivity center = (MessageCenterActivity)AppState.currentActivity;
                    			center.refreshData();
                    		}
                    	}
                    }
                    else if(1 == result){
                    	// When no message is for the current baby, the login screen opens only if
                    	// the app is not running; otherwise the toasts from parsePayload are the
                    	// only sign.
                    	if(!Utils.isAppRunning(context)){
                    		Intent iLoginView = new Intent(context, LoginView.class);
                    		iLoginView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    		context.startActivity(iLoginView);
                    	}
                    }
                }
                break;
            }
            case PushConsts.GET_CLIENTID: {
            	String cid = bundle.getString("clientid");
                // The first stored client id wins, and later ids from the SDK are dropped while
                // one is saved. XXTService fills the same store.
                if(Utils.isEmpty(ClientStore.getInstance(context).getClientId())){
                		ClientStore.getInstance(context).setClientId(cid);
                }
                break;
            }
            default:
                break;
        }
    }
}
