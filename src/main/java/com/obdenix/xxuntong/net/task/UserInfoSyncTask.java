package com.obdenix.xxuntong.net.task;

import android.os.Handler;
import android.os.Message;

import com.obdenix.xxuntong.mode.PowerMode;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.model.LoginRequest;
import com.obdenix.xxuntong.model.ReminderSettings;
import com.obdenix.xxuntong.network.SoapClientImpl;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs in, then fills AppState.currentUser and appends to AppState.babyList before the handler
 * sees the result.
 */
public class UserInfoSyncTask extends BaseRequest implements Runnable {
    
    LoginRequest request;
    
    public UserInfoSyncTask(int what, Handler handler, SoapClientImpl client) {
        super(what, handler, client);
    }
    
    public void setRequest(LoginRequest request) {
        this.request = request;
    }
    
    @Override
    public void run() {
        try {
            // Any of "-1", "-2" or "-3" is posted as a failure, and the result is then neither
            // parsed nor sent.
            String result = client.login(request);
            final Message msg = new Message();
            if (!handleErrorCodes(result)) {
                // Parsing runs before the message is sent, so the handler can read the new
                // AppState. A reply that cannot be read throws, and is posted as 1028 below.
                parseUserInfo(result);
                msg.obj = result;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
            
        } catch (Exception e) {
            Message msg = new Message();
            msg.obj = messageWhat;
            msg.what = 1028;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Fills global state from the login JSON. Only acts when "ok" is true. Any exception empties
     * what was filled and is thrown on, so the login fails instead of holding part of the reply.
     */
    private void parseUserInfo(String message) {
        JSONObject info = null;
        try {
            info = new JSONObject(message);
            boolean ok = info.getBoolean("ok");
            if (ok) {
                // currentUser is replaced on each successful login, but AppState.babyList is only
                // appended to, so calling this twice repeats children unless the list is cleared
                // elsewhere.
                AppState.currentUser = new ReminderSettings();
                AppState.currentUser.uid = info.getString("UID");
                AppState.currentUser.sound = info.getBoolean("UEPlan");
                AppState.currentUser.enabled = info.getBoolean("IsNight");
                AppState.currentUser.vibration = info.getBoolean("IsSound");
                AppState.currentUser.night = info.getBoolean("IsVibration");
                // A reply without "records" has no children.
                JSONArray records = info.optJSONArray("records");
                if (records != null && records.length() > 0) {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject item = records.getJSONObject(i);
                        // 用户ID
                        AppState.currentUser.uid = item.getString("UID");
                        BabyInfo child = new BabyInfo();
                        child.bid = item.getString("BID");
                        // 手机号
                        child.mobileNum = item.getString("MobileNum");
                        // 学生条码
                        child.barcode = item.getString("BabyBarcode");
                        // 宝宝头像URL
                        child.headerUrl = item.getString("BabyHeaderUrl");
                        // 定位模式
                        String locationModel = item.getString("LocationModel");
                        // An unknown or missing code falls back to SaftMode, as does an explicit
                        // SaftMode code.
                        if (PowerMode.SaftMode.getCode().equals(locationModel)) {
                            child.locationMode = PowerMode.SaftMode;
                        } else if (PowerMode.SaveElecMode.getCode().equals(locationModel)) {
                            child.locationMode = PowerMode.SaveElecMode;
                        } else if (PowerMode.SleepMode.getCode().equals(locationModel)) {
                            child.locationMode = PowerMode.SleepMode;
                        } else {
                            child.locationMode = PowerMode.SaftMode;
                        }
                        // 宝宝昵称
                        child.nickName = item.getString("BabyNickName");
                        // 出生日期
                        String birthday = item.getString("BabyBrithday");
                        // Keeps the first 10 characters; "2015-03-01T00:00:00" becomes
                        // "2015-03-01". A shorter value is kept whole.
                        if (Utils.isNotEmpty(birthday)) {
                            birthday = birthday.substring(0, Math.min(10, birthday.length()));
                            child.birthday = birthday;
                        }
                        // 性别
                        child.sex = item.getString("BabySex");
                        // 身高
                        child.height = item.getString("BabyHeight");
                        // 体重
                        child.weight = item.getString("BabyWeight");
                        // 学校
                        child.school = item.getString("BabySchool");
                        // 年级
                        child.grade = item.getString("BabyGrade");
                        // 左键,右键
                        child.leftKey = item.getString("LeftKey");
                        child.rightKey = item.getString("RightKey");
                        // 是否是主要联系号码
                        child.isMainRelation = item.getBoolean("IsMainRL");
                        // 关系
                        child.relative = item.getString("BabyRelative");
                        // 是否接收信息
                        child.acceptInfo = item.getString("BabyIsAcceptInfo");
                        // add into global list
                        AppState.babyList.add(child);
                    }
                }
            }
        } catch (Exception e) {
            AppState.currentUser = new ReminderSettings();
            AppState.babyList.clear();
            throw new RuntimeException(e);
        }
    }
}
