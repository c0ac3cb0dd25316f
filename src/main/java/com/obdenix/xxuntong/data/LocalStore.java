/*
 * Wraps each web-service call in a task object. Every public method builds the matching task with
 * the caller's request code, its handler and the shared SoapClientImpl, passes its arguments
 * through the task's setters, and starts it on its own thread via run. Callers get nothing back
 * directly: the result arrives later as a message on the handler, which BaseFragmentActivity's
 * handler dispatches to onRequestSuccess or onRequestError. One instance is shared through
 * getInstance until release clears it; requests started together run in parallel, and their
 * replies can come back in either order.
 */
package com.obdenix.xxuntong.data;

import android.content.Context;
import android.os.Handler;

import com.obdenix.xxuntong.mode.PowerMode;
import com.obdenix.xxuntong.model.BabyInfo;
import com.obdenix.xxuntong.model.LoginRequest;
import com.obdenix.xxuntong.model.SafeArea;
import com.obdenix.xxuntong.model.UploadFile;
import com.obdenix.xxuntong.net.task.AddFamilyTask;
import com.obdenix.xxuntong.net.task.AreasTask;
import com.obdenix.xxuntong.net.task.ChildInfoTask;
import com.obdenix.xxuntong.net.task.ChildListTask;
import com.obdenix.xxuntong.net.task.FamilyMembersTask;
import com.obdenix.xxuntong.net.task.FourStringTask;
import com.obdenix.xxuntong.net.task.IntCheckTask;
import com.obdenix.xxuntong.net.task.IntTask;
import com.obdenix.xxuntong.net.task.LocationTask;
import com.obdenix.xxuntong.net.task.ModeTask;
import com.obdenix.xxuntong.net.task.ModelInfoTask;
import com.obdenix.xxuntong.net.task.ResetBabyTask;
import com.obdenix.xxuntong.net.task.SendFeedbackTask;
import com.obdenix.xxuntong.net.task.SendInfoTask;
import com.obdenix.xxuntong.net.task.StepRecordsTask;
import com.obdenix.xxuntong.net.task.StringCodeTask;
import com.obdenix.xxuntong.net.task.StringDeleteTask;
import com.obdenix.xxuntong.net.task.StringTask;
import com.obdenix.xxuntong.net.task.ThreeStringTask;
import com.obdenix.xxuntong.net.task.TwoStringCheckTask;
import com.obdenix.xxuntong.net.task.TwoStringTask;
import com.obdenix.xxuntong.net.task.UnbindDeviceTask;
import com.obdenix.xxuntong.net.task.UserInfoSyncTask;
import com.obdenix.xxuntong.network.SoapClientImpl;

/**
 * The requests to the web service: each method sets up its task and runs it on a new thread; the
 * task posts the reply (what = the request code) or an error code 1025..1028 to the handler.
 */
public class LocalStore {

    /**
     * Created lazily under the class lock in getInstance and cleared by release.
     */
    private static LocalStore instance = null;

    private SoapClientImpl client;

    /**
     * Uses the application context because the shared instance outlives the screen that first
     * asked for it.
     */
    private LocalStore(Context context) {
        client = SoapClientImpl.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized on the class, the same lock release takes, so creating and clearing the
     * instance do not interleave; later calls ignore their context and return the existing store.
     */
    public static synchronized LocalStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStore(context);
        }
        return instance;
    }

    /**
     * Drops the shared instance; the next getInstance builds a new one.
     */
    public void release() {
        // A store obtained earlier keeps working with its client; only later getInstance calls
        // build a fresh one.
        synchronized (LocalStore.class) {
            instance = null;
        }
    }

    /**
     * Each request gets its own new thread; nothing here waits for, limits or cancels these
     * threads.
     */
    private void run(Runnable task) {
        new Thread(task).start();
    }

    /** 登录 (User_Check) */
    public void login(int what, Handler handler, LoginRequest request) {
        UserInfoSyncTask task = new UserInfoSyncTask(what, handler, client);
        // Setters must run before run(task), because the task reads its fields on the new thread.
        task.setRequest(request);
        run(task);
    }

    /** 获取验证码 (User_Reg_One) */
    public void requestVerifyCode(int what, Handler handler, String mobile) {
        StringCodeTask task = new StringCodeTask(what, handler, client);
        task.setMobile(mobile);
        run(task);
    }

    /** 注册 (User_Reg_Two) */
    public void register(int what, Handler handler, String mobile, String pwd) {
        TwoStringCheckTask task = new TwoStringCheckTask(what, handler, client);
        task.setParams(mobile, pwd);
        run(task);
    }

    /** 上传宝贝头像 (UpBabyHead) */
    public void uploadFile(int what, Handler handler, UploadFile file) {
        ModelInfoTask task = new ModelInfoTask(what, handler, client);
        task.setFile(file);
        run(task);
    }

    /** 修改宝贝资料 (UpBabyInfo) */
    public void saveBabyInfo(int what, Handler handler, BabyInfo baby) {
        ChildInfoTask task = new ChildInfoTask(what, handler, client);
        task.setChild(baby);
        run(task);
    }

    /** 设置左右按键 (SetLRKey) */
    public void setLeftRightKey(int what, Handler handler, BabyInfo baby) {
        ChildListTask task = new ChildListTask(what, handler, client);
        task.setChild(baby);
        run(task);
    }

    /** 绑定设备, 或修改关系 (BindDevice) */
    public void bindDevice(int what, Handler handler, String barcode, String relative, String deviceMobile) {
        ThreeStringTask task = new ThreeStringTask(what, handler, client);
        // The same call serves both binding and changing the relation; the three strings reach the
        // task in this order.
        task.setParams(barcode, relative, deviceMobile);
        run(task);
    }

    /** 设置宝贝手机号码 (SetBabyMobile) */
    public void setBabyMobile(int what, Handler handler, String mobile) {
        StringTask task = new StringTask(what, handler, client);
        task.setMobile(mobile);
        run(task);
    }

    /** 更改定位模式 (ModyLModel) */
    public void setLocationModel(int what, Handler handler, PowerMode mode) {
        ModeTask task = new ModeTask(what, handler, client);
        task.setMode(mode);
        run(task);
    }

    /** 重置宝贝 (ResetBaby) */
    public void resetDevice(int what, Handler handler) {
        // Tasks with no arguments need only the request code, the handler and the client.
        run(new ResetBabyTask(what, handler, client));
    }

    /** 解除绑定 (UnbindDevice) */
    public void unbindBaby(int what, Handler handler) {
        run(new UnbindDeviceTask(what, handler, client));
    }

    /** 宝贝的最新位置 (Location) */
    public void requestLocation(int what, Handler handler) {
        run(new LocationTask(what, handler, client));
    }

    /** 某时间之后的轨迹点 (RealLocation) */
    public void requestTrace(int what, Handler handler, String barcode, String lastDt) {
        TwoStringTask task = new TwoStringTask(what, handler, client);
        task.setParams(barcode, lastDt);
        run(task);
    }

    /** 计步记录 (GetStepRecords) */
    public void getSteps(int what, Handler handler) {
        run(new StepRecordsTask(what, handler, client));
    }

    /** 家庭成员 (GetFMember) */
    public void getFamilyMembers(int what, Handler handler) {
        run(new FamilyMembersTask(what, handler, client));
    }

    /** 添加或修改家庭成员 (AddFamily); member is "desc,mobile" */
    public void requestSaveFamilyMember(int what, Handler handler, String member, String fmid) {
        AddFamilyTask task = new AddFamilyTask(what, handler, client);
        // Both strings go to the task unchanged; whether fmid means adding or modifying is left to
        // the task and the server.
        task.setParams(member, fmid);
        run(task);
    }

    /** 删除家庭成员 (DelFmByID) */
    public void requestDeleteFamilyMember(int what, Handler handler, String fmid) {
        StringDeleteTask task = new StringDeleteTask(what, handler, client);
        task.setFmid(fmid);
        run(task);
    }

    /** 安全区域 (GetArea) */
    public void requestAreas(int what, Handler handler) {
        run(new AreasTask(what, handler, client));
    }

    /** 添加或修改安全区域 (AddArea) */
    public void saveSafeArea(int what, Handler handler, SafeArea area) {
        SendInfoTask task = new SendInfoTask(what, handler, client);
        task.setArea(area);
        run(task);
    }

    /** 删除安全区域 (DelArea) */
    public void requestDeleteArea(int what, Handler handler, int said) {
        IntTask task = new IntTask(what, handler, client);
        // The area id is an int here, while most other ids in this class are strings.
        task.setAreaId(said);
        run(task);
    }

    /** 用户设置 (UpUEPlan): UEPlan, IsSound, IsVibration, IsNight */
    public void requestSetReminder(int what, Handler handler, String uePlan, String isSound,
            String isVibration, String isNight) {
        FourStringTask task = new FourStringTask(what, handler, client);
        // The four strings reach setParams in parameter order, which matches the order named in
        // the method's comment.
        task.setParams(uePlan, isSound, isVibration, isNight);
        run(task);
    }

    /** 意见反馈记录 (GetFeedbook) */
    public void loadFeedbacks(int what, Handler handler, int minId) {
        IntCheckTask task = new IntCheckTask(what, handler, client);
        // minId is handed to the task unchanged.
        task.setMinId(minId);
        run(task);
    }

    /** 提交意见反馈 (SendFeedbook) */
    public void sendFeedback(int what, Handler handler, String message) {
        SendFeedbackTask task = new SendFeedbackTask(what, handler, client);
        task.setMessage(message);
        run(task);
    }
}
