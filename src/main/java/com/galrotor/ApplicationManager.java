/*
 * Application subclass that acts as a process-wide singleton and holds the logged-in member's
 * data. The framework calls attachBaseContext, which installs MultiDex, and then onCreate.
 * onCreate publishes the instance through static fields, starts the location service, the map SDK,
 * OpenIM, analytics and push registration, and last requests third-party app data whose reply sets
 * the share platform keys. Member data lives in the private "MEMBER" SharedPreferences file: the
 * login ID (also cached in a field), the nickname and an extra key-value map stored as one JSON
 * string.
 */
package com.galrotor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.galrotor.common.openim.OpenIM;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.PushMsgListener;
import com.galrotor.model.GlobalData;
import com.galrotor.service.LocationService;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础 application manager
 *
 */
public class ApplicationManager extends Application {

    private final String LOGTAG = this.getClass().getSimpleName();

    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * framework has created the application.
     */
    private static ApplicationManager instance = null;
    private Activity mainActivity;
    private boolean isNeedNotice = true;//是否需要通知 默认需要

    /**
     * Nothing in this class fills timeMap, so this returns null until setTimeMap has been called.
     */
    public Map<String, Long> getTimeMap() {
        return timeMap;
    }

    public void setTimeMap(Map<String, Long> timeMap) {
        this.timeMap = timeMap;
    }

    //管理有时间限制的模块
    public Map<String, Long> timeMap;

    private PushMsgListener pushMsgListener;

    public void setPushMsgListener(PushMsgListener pushMsgListener) {
        this.pushMsgListener = pushMsgListener;
    }

    //登录者ID
    private int loginID;

    //用户状态是否需要刷新
    private boolean isNeedRreshUserStatus;

    public static ApplicationManager getInstance() {
        return instance;
    }

    public static Context applicationContext;

    public LocationService locationService;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOGTAG, "onCreate");
        // Both static handles are assigned first because the code below already calls
        // getInstance(), which would return null before this line.
        instance = this;
        applicationContext = this;
        // Built once per process with the application context and kept in a public field for other
        // components.
        locationService = new LocationService(getApplicationContext());
        // 在使用SDK各组件之前初始化contextn信息，传入ApplicationContext
        SDKInitializer.initialize(this);
        OpenIM.init(this);
        Log.d("out-app",String.valueOf(ApplicationManager.getInstance().getLoginID()) );
        if (isMainProcess()&&!StringUtils.isEmptyOrNull(ApplicationManager.getInstance().getLoginID() + "")) {
            String.valueOf(ApplicationManager.getInstance().getLoginID());
            ApplicationManager.getInstance().getNickname();
        }
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_APP_KEY");//友盟用户统计
        initUpush();
        getThirdAppInfo();
    }

    //获取当前进程名称或者 写app启动服务的名称
    private String getCurrentProcessName() {
        // Scans the running processes for the entry whose pid equals this process's pid; if none
        // matches, the empty string is returned.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }


    //当前点击进来的是否是主进程
    public boolean isMainProcess() {
        // The main process carries the package name as its process name. A process declared with
        // its own name, such as the package name followed by ":push", compares unequal and yields
        // false, as does the empty name from getCurrentProcessName.
        String packageName = getApplicationContext().getPackageName();
        String processName = getCurrentProcessName();
        if (packageName.equals(processName)) {
            return true;
        } else {
            return false;
        }
    }

    private void initUpush() {
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationPlaySound(1);
        //获取消息推送反馈deviceToken
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });
    }


    private void initIM(String loginID) {
        //设置接口
        OpenIM.setLoginUser(loginID, null);
    }


    /**
     * 解决5.0 以前版本 分包问题
     */
    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate; MultiDex.install must follow
        // super.attachBaseContext, which supplies the base context, and precede any use of classes
        // held in secondary dex files.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        Log.d(LOGTAG, "setMainActivity");
        this.mainActivity = mainActivity;
    }

    /**
     * 获取用户登录id
     */
    public int getLoginID() {
        // Zero means both "not loaded yet" and "not logged in": while it stays zero, each call
        // reads LOGINID from MEMBER again, default 0, and the first non-zero value found is
        // cached.
        if (loginID == 0) {
            loginID = getSharedPreferences("MEMBER", Context.MODE_PRIVATE).getInt("LOGINID", 0);
        }
        return loginID;

    }


    /**
     * 获取用户登录后的externinfo信息
     */
    public Map<String, String> getUserExternInfo() {
        // A stored string of five characters or fewer, such as "" or "{}", is skipped and an empty
        // map is returned; {"k":"v"} (9 characters) is parsed into one entry k=v. A parse error is
        // swallowed, leaving the map with whatever entries were added before it.
        String externInfoStr = getSharedPreferences("MEMBER", Context.MODE_PRIVATE).getString("externinfo", "");
        Map<String, String> externInfo = new HashMap<String, String>();
        if (externInfoStr.length() > 5) {
            try {
                JSONObject json = new JSONObject(externInfoStr);
                JSONArray jsonName = json.names();
                if (jsonName != null) {
                    for (int i = 0; i < jsonName.length(); i++) {
                        String key = jsonName.getString(i);
                        externInfo.put(key, json.getString(key));
                    }
                }
            } catch (JSONException e) {
            }
        }
        return externInfo;
    }

    /**
     * 保存externinfo外部信息
     */
    public boolean setUserExterdInfo(Map<String, String> map) {
        // Replaces the whole stored map rather than merging with it, so keys absent from the
        // argument disappear. A JSONException on one entry only skips that entry, the write goes
        // through apply() asynchronously, and the result is always true.
        JSONObject json = new JSONObject();
        SharedPreferences shared = getSharedPreferences("MEMBER", Context.MODE_PRIVATE);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
            }
        }
        shared.edit().putString("externinfo", json.toString()).apply();
        return true;
    }

    //设置用户信息 -登录或者注册后保存
    public void setUserInfo(int loginID, String nickname) {
        // Both values go in one editor batch. The field is updated too, so getLoginID returns the
        // new ID at once without reading preferences; passing 0 puts getLoginID back into its
        // re-read-on-every-call state.
        SharedPreferences shared = getSharedPreferences("MEMBER", Context.MODE_PRIVATE);
        shared.edit().putInt("LOGINID", loginID).putString("nickname", nickname).apply();
        this.loginID = loginID;
    }

    //获取用户昵称 -登录或者注册后保存的
    public String getNickname() {
        // Read from preferences on every call; "" until setUserInfo has stored a nickname.
        return getSharedPreferences("MEMBER", Context.MODE_PRIVATE).getString("nickname", "");
    }


    public boolean isNeedRreshUserStatus() {
        return isNeedRreshUserStatus;
    }

    public void setNeedRreshUserStatus(boolean isNeedRreshUserStatus) {
        this.isNeedRreshUserStatus = isNeedRreshUserStatus;
    }

    public File getTempFolder(){
        // With external storage mounted, the XMResource.TEMP_FOLDER directory is created if
        // missing (the mkdirs result is not checked) and returned; otherwise the app's internal
        // cache directory is used.
        boolean isSDAvailiable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ;
        if(isSDAvailiable){
            File saveDir = new File(XMResource.TEMP_FOLDER);
            saveDir.mkdirs();
            return saveDir;
        }else{
            return getCacheDir();
        }
    }

    /**
     * 自定义浏览器标识
     *
     * @return
     */
    public String getUseragent() {
        // Built from the Android release, the device model and the app version name around fixed
        // browser tokens; e.g. release 9 and model "X1" give "Mozilla/5.0 (Linux; Android 9; X1
        // Build/JDQ39) ..." ending in "masffapp/" plus the version name.
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/JDQ39) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.59" + " Mobile Safari/537.36 masffapp/" + Utils.getAppVersionName(this);
    }

    private void getThirdAppInfo() {
        // Fetches REST_THIRD_APP as GlobalData without a progress dialog; only the complete
        // callback does any work.
        RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(this, GlobalData.class);
        restUtils.setShowPregress(false);
        restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void beforeLoad() {
            }

            @Override
            public void complete(GlobalData resultModel) {
                // Only the WeChat secret comes from the server reply; the WeChat ID and the other
                // platforms' keys are fixed strings.
                PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", resultModel.getVariables().getWxinfo().getAppsecret());
                PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                        "http://sns.whalecloud.com");
                PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            }

            @Override
            public void cancelled() {
            }

            @Override
            public void progress(Object... values) {
            }

            @Override
            public void backgroundRun(GlobalData resultModel) {
            }
        });
        restUtils.callUrl(XMResource.REST_THIRD_APP);
    }
    public static final String UPDATE_STATUS_ACTION = "com.galrotor.action.UPDATE_STATUS";
}
