/*
 * Builds one remote call per server operation for the account, the baby and its device. Each
 * method makes a g from the shared namespace and an operation name, calls a on it once per key and
 * value, and hands it to the abstract execute with namespace plus operation name as soapAction;
 * SoapClientImpl supplies execute. Many methods read AppState.currentUser and
 * AppState.currentBaby, so those must be set first, or a NullPointerException results. Replies
 * come back as strings, and IOException and org.c.a.b pass through to the caller unchanged.
 */
package com.obdenix.xxuntong.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.obdenix.xxuntong.mode.PowerMode;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.model.LoginRequest;
import com.obdenix.xxuntong.model.SafeArea;
import com.obdenix.xxuntong.model.UploadFile;
import com.obdenix.xxuntong.util.AppState;
import com.obdenix.xxuntong.util.Base64Util;
import com.obdenix.xxuntong.util.BitmapUtils;
import com.obdenix.xxuntong.util.PasswordEncoder;
import com.obdenix.xxuntong.util.PhotoUtils;
import com.obdenix.xxuntong.util.Utils;

import java.io.IOException;

import org.a.a.g;

public abstract class SoapClient {

    /**
     * Prefixed to each operation name to form soapAction, so changing it changes the action of
     * every call.
     */
    private String namespace = "http://tempuri.org/";

    /**
     * Operation names are used exactly as written; checkUser uses registerOneMethod, while login
     * is the method that uses checkUserMethod.
     */
    private String registerOneMethod = "User_Reg_One";

    private String registerTwoMethod = "User_Reg_Two";

    private String checkUserMethod = "User_Check";

    private String upBabyInfoMethod = "UpBabyInfo";

    private String upBabyHeadMethod = "UpBabyHead";

    private String setLRKeyMethod = "SetLRKey";

    private String sendFeedbookMethod = "SendFeedbook";

    private String resetBabyMethod = "ResetBaby";

    private String realLocationMethod = "RealLocation";

    private String modifyLocationModelMethod = "ModyLModel";

    private String locationMethod = "Location";

    private String getStepRecordsMethod = "GetStepRecords";

    private String getFeedbookMethod = "GetFeedbook";

    private String getAreaMethod = "GetArea";

    private String bindDeviceMethod = "BindDevice";

    private String addFamilyMethod = "AddFamily";

    private String addAreaMethod = "AddArea";

    private String delAreaMethod = "DelArea";

    private String getFamilyMemberMethod = "GetFMember";

    private String updateUEPlanMethod = "UpUEPlan";

    private String callDeviceMethod = "CallDevice";

    private String unbindDeviceMethod = "UnbindDevice";

    private String setBabyMobileMethod = "SetBabyMobile";

    private String delFamilyMemberMethod = "DelFmByID";

    /**
     * Available to subclasses; also used here for Utils.getDeviceUuid.
     */
    protected Context context;

    public SoapClient(Context context) {
        this.context = context;
    }

    /**
     * In every method here soapAction is namespace plus the same operation name given to g;
     * SoapClientImpl returns "-1" when offline.
     */
    public abstract String execute(g request,
            String soapAction) throws IOException, org.c.a.b;

    /**
     * 账号验证
     */
    public String checkUser(String mobile) throws IOException, org.c.a.b {
        // 指定WebService的命名空间和调用的方法名
        g rpc = new g(namespace, registerOneMethod);

        // Only the mobile is passed, under the User_Reg_One operation.
        rpc.a("mobile", mobile);

        return execute(rpc, namespace + registerOneMethod);
    }

    /**
     * 注册
     */
    public String registerUser(String mobile, String pwd) throws IOException,
    org.c.a.b {
        // 指定WebService的命名空间和调用的方法名
        g rpc = new g(namespace, registerTwoMethod);

        rpc.a("mobile", mobile);
        // The password is hashed with PasswordEncoder.md5 before sending; login, by contrast,
        // passes info.password as given.
        rpc.a("pwd", PasswordEncoder.md5(pwd));
        rpc.a("deviceType", "ANDROID");
        // deviceToken is "0" here but an empty string in login.
        rpc.a("deviceToken", "0");
        // uuid comes from the Context held since construction.
        rpc.a("uuid", Utils.getDeviceUuid(context));

        return execute(rpc, namespace + registerTwoMethod);
    }

    /**
     * 登录
     */
    public String login(LoginRequest info) throws IOException, org.c.a.b {

        // 指定WebService的命名空间和调用的方法名
        g rpc = new g(namespace, checkUserMethod);
        rpc.a("mobile", info.mobile);
        rpc.a("pwd", info.password);
        // clientID and deviceType come from the request; deviceType is "ANDROID" unless the caller
        // changed it.
        rpc.a("clientID", info.clientId);
        rpc.a("deviceType", info.deviceType);
        rpc.a("deviceToken", "");
        rpc.a("uuid", Utils.getDeviceUuid(context));

        return execute(rpc, namespace + checkUserMethod);
    }

    /**
     * 修改宝贝资料
     */
    public String updateBabyInfo(BabyInfo baby) throws IOException, org.c.a.b {

        // 指定WebService的命名空间和调用的方法名
        g rpc = new g(namespace, upBabyInfoMethod);
        // All values come from the passed BabyInfo, including barcode, not from
        // AppState.currentBaby, and no uid is passed.
        rpc.a("BabyNickName", baby.nickName);
        rpc.a("BabyBrithday", baby.birthday);
        rpc.a("BabySex", baby.sex);
        rpc.a("BabyHeight", baby.height);
        rpc.a("BabyWeight", baby.weight);
        rpc.a("BabySchool", baby.school);
        rpc.a("BabyGrade", baby.grade);
        rpc.a("barcode", baby.barcode);

        return execute(rpc, namespace + upBabyInfoMethod);
    }

    /**
     * 上传宝贝头像
     */
    public String uploadBabyHead(UploadFile file) throws IOException,
    org.c.a.b {

        g rpc = new g(namespace, upBabyHeadMethod);
        // Both ids come from AppState, so currentUser and currentBaby must be set; the UploadFile
        // only supplies the image and its name.
        rpc.a("userId", AppState.currentUser.uid);
        rpc.a("barcode", AppState.currentBaby.barcode);

        // A nonzero angle from PhotoUtils.readPictureDegree, e.g. 90 or -90, rotates the decoded
        // bitmap before compression; 0 leaves it as decoded.
        int degree = PhotoUtils.readPictureDegree(file.filePath);
        Bitmap bitmap = PhotoUtils.decodeFile(file.filePath);
        if (Math.abs(degree) > 0){
            bitmap = PhotoUtils.rotate(degree, bitmap);
        }

        // The PNG bytes are Base64-encoded for b; if compressToPng returns null, null is passed
        // for b and execute is still called.
        byte[] bytes = BitmapUtils.compressToPng(bitmap);
        if (bytes == null) {
            rpc.a("b", null);
        }else{
            rpc.a("b", Base64Util.encode(bytes));
        }

        String fileName = file.fileName;
        // The file name is logged and passed as a label only; the image itself is read through
        // filePath.
        Log.i("上传文件名称", fileName + "=======");
        rpc.a("fileName", fileName);

        return execute(rpc, namespace + upBabyHeadMethod);
    }

    /**
     * 解除设备绑定
     */
    public String unbindDevice() throws IOException, org.c.a.b {

        g rpc = new g(namespace, unbindDeviceMethod);
        // unbindDevice, callDevice, resetBaby, getAreas and modifyLocationModel all pair the
        // current baby's barcode with the current user's uid.
        rpc.a("barcode", AppState.currentBaby.barcode);
        rpc.a("uid", AppState.currentUser.uid);

        return execute(rpc, namespace + unbindDeviceMethod);
    }

    /**
     * 设置宝贝手机号码
     */
    public String setBabyMobile(String mobile) throws IOException, org.c.a.b {

        g rpc = new g(namespace, setBabyMobileMethod);
        // Only the barcode and the new number are passed, no uid.
        rpc.a("barcode", AppState.currentBaby.barcode);
        rpc.a("mobile", mobile);

        return execute(rpc, namespace + setBabyMobileMethod);
    }

    /**
     * 设置家长的左右按键号码
     */
    public String setLeftRightKey(BabyInfo baby) throws IOException, org.c.a.b {
        g rpc = new g(namespace, setLRKeyMethod);
        // barcode comes from the argument, but uid from AppState.currentUser.
        rpc.a("leftKey", baby.leftKey);
        rpc.a("rightKey", baby.rightKey);
        rpc.a("barcode", baby.barcode);
        rpc.a("uid", AppState.currentUser.uid);

        return execute(rpc, namespace + setLRKeyMethod);
    }

    /**
     * 实时定位
     */
    public String getRealLocation(String babyBarCode,
            String lastDt) throws IOException, org.c.a.b {

        g rpc = new g(namespace, realLocationMethod);
        // The barcode is a parameter here, not AppState.currentBaby; lastDt is passed through
        // unchanged.
        rpc.a("barcode", babyBarCode);
        rpc.a("lastDt", lastDt);
        return execute(rpc, namespace + realLocationMethod);
    }

    /**
     * 查询家庭成员信息
     */
    public String getFamilyMembers() throws IOException, org.c.a.b {

        g rpc = new g(namespace, getFamilyMemberMethod);
        // getFamilyMembers, getLocation and getStepRecords pass only the current baby's barcode.
        rpc.a("barcode", AppState.currentBaby.barcode);

        return execute(rpc, namespace + getFamilyMemberMethod);
    }

    /**
     * 呼叫宝贝手表
     */
    public String callDevice() throws IOException, org.c.a.b {

        g rpc = new g(namespace, callDeviceMethod);
        rpc.a("barcode", AppState.currentBaby.barcode);
        rpc.a("uid", AppState.currentUser.uid);

        return execute(rpc, namespace + callDeviceMethod);
    }

    /**
     * 更改定位模式
     */
    public String modifyLocationModel(PowerMode model)
            throws IOException, org.c.a.b {

        g rpc = new g(namespace, modifyLocationModelMethod);
        rpc.a("barcode", AppState.currentBaby.barcode);
        // Passes the mode's code, e.g. SleepMode gives "10"; a null mode throws
        // NullPointerException before execute.
        rpc.a("LModel", model.getCode());
        rpc.a("uid", AppState.currentUser.uid);

        return execute(rpc, namespace + modifyLocationModelMethod);
    }

    /**
     * 获取宝贝的定位信息
     */
    public String getLocation() throws IOException, org.c.a.b {

        g rpc = new g(namespace, locationMethod);
        rpc.a("barcode", AppState.currentBaby.barcode);

        return execute(rpc, namespace + locationMethod);
    }

    /**
     * 获取计步表返回的数据
     */
    public String getStepRecords() throws IOException, org.c.a.b {

        g rpc = new g(namespace, getStepRecordsMethod);
        rpc.a("barcode", AppState.currentBaby.barcode);

        return execute(rpc, namespace + getStepRecordsMethod);
    }

    /**
     * 获取意见反馈
     */
    public String getFeedbooks(int minId) throws IOException, org.c.a.b {

        g rpc = new g(namespace, getFeedbookMethod);
        rpc.a("uid", AppState.currentUser.uid);
        // minId is passed as an int, as SAID is in deleteArea; no barcode is passed, only the
        // user's uid.
        rpc.a("minId", minId);
        return execute(rpc, namespace + getFeedbookMethod);
    }

    /**
     * 查询安全区域
     */
    public String getAreas() throws IOException, org.c.a.b {

        // 指定WebService的命名空间和调用的方法名
        g rpc = new g(namespace, getAreaMethod);
        rpc.a("barcode", AppState.currentBaby.barcode);
        rpc.a("uid", AppState.currentUser.uid);

        return execute(rpc, namespace + getAreaMethod);
    }

    /**
     * 添加家庭成员
     */
    public String addFamily(String member, String fmid) throws IOException,
    org.c.a.b {

        g rpc = new g(namespace, addFamilyMethod);
        // member is passed as one prepared string, together with fmid and the current baby's
        // barcode.
        rpc.a("member", member);
        rpc.a("barcode", AppState.currentBaby.barcode);
        rpc.a("fmid", fmid);

        return execute(rpc, namespace + addFamilyMethod);
    }

    /**
     * 绑定设备
     */
    public String bindDevice(String babyBarCode, String rlInfo, String deviceMobile) throws IOException,
    org.c.a.b {

        g rpc = new g(namespace, bindDeviceMethod);
        // Uses the given barcode with the current user's uid; deviceMobile goes under the key
        // deviceMobille.
        rpc.a("barcode", babyBarCode);
        rpc.a("uid", AppState.currentUser.uid);
        rpc.a("rlInfo", rlInfo);
        rpc.a("deviceMobille", deviceMobile);

        return execute(rpc, namespace + bindDeviceMethod);
    }

    /**
     * 添加家庭安全区域
     */
    public String addArea(SafeArea area) throws IOException, org.c.a.b {

        // 指定WebService的命名空间和调用的方法名
        g rpc = new g(namespace, addAreaMethod);
        // Area fields map to the keys shown, with coordY under corrdY; RalativeInfo comes from
        // AppState.currentBaby.relative, not from the area.
        rpc.a("barcode", AppState.currentBaby.barcode);
        rpc.a("areaName", area.name);
        rpc.a("enterTm", area.enterTime);
        rpc.a("outTm", area.outTime);
        rpc.a("weekDay", area.weeks);
        rpc.a("coordX", area.coordX);
        rpc.a("corrdY", area.coordY);
        rpc.a("Distance", area.distance);
        rpc.a("address", area.address);

        rpc.a("RalativeInfo", AppState.currentBaby.relative);
        // SAID carries area.id along with the other area fields.
        rpc.a("SAID", area.id);
        rpc.a("uid", AppState.currentUser.uid);

        return execute(rpc, namespace + addAreaMethod);
    }

    /**
     * 删除安全区域
     */
    public String deleteArea(int said) throws IOException, org.c.a.b {

        // 指定WebService的命名空间和调用的方法名
        g rpc = new g(namespace, delAreaMethod);
        // Only the area id is passed; no barcode or uid goes with it.
        rpc.a("SAID", said);

        return execute(rpc, namespace + delAreaMethod);
    }

    /**
     * 删除家庭成员
     */
    public String deleteFamilyMember(String fmid) throws IOException,
    org.c.a.b {
        g rpc = new g(namespace, delFamilyMemberMethod);
        // Identifies the member by fmId alone, with no barcode or uid, just as
        // SqliteDataStore.deleteFamily matches FMID only.
        rpc.a("fmId", fmid);

        return execute(rpc, namespace + delFamilyMemberMethod);
    }

    /**
     * 重置宝贝
     */
    public String resetBaby() throws IOException, org.c.a.b {

        // 指定WebService的命名空间和调用的方法名
        g rpc = new g(namespace, resetBabyMethod);
        rpc.a("barcode", AppState.currentBaby.barcode);
        rpc.a("uid", AppState.currentUser.uid);

        return execute(rpc, namespace + resetBabyMethod);
    }

    /**
     * 提交意见反馈
     */
    public String sendFeedback(String message) throws IOException,
        org.c.a.b {

        g rpc = new g(namespace, sendFeedbookMethod);
        // Message and the current user's uid are the only values.
        rpc.a("Message", message);
        rpc.a("uid", AppState.currentUser.uid);

        return execute(rpc, namespace + sendFeedbookMethod);
    }

    /**
     * 更新用户定时设置
     */
    public String updatePlan(String uePlan,
            String isSound,
            String isVibration,
            String isNight) throws IOException, org.c.a.b {

        g rpc = new g(namespace, updateUEPlanMethod);
        // The three switches are strings chosen by the caller, passed alongside uePlan and the
        // current user's uid.
        rpc.a("UEPlan", uePlan);
        rpc.a("uid", AppState.currentUser.uid);
        rpc.a("IsSound", isSound);
        rpc.a("IsVibration", isVibration);
        rpc.a("IsNight", isNight);

        return execute(rpc, namespace + updateUEPlanMethod);
    }
}
