/*
 * Static entry points for an in-app customer-service chat built on the MQ SDK classes. init
 * registers the SDK with the application. setLoginUser sends client info and remembers the user id
 * once that update succeeds. OpenIMDialog opens the chat screen tagged with that id, and
 * setUserOffline ends the session and forgets the id. init must run first, because every other SDK
 * call uses the Application it stores in s_hInstance. getActivity separately finds an unpaused
 * Activity by reflection.
 */
package com.galrotor.common.openim;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class OpenIM {
    public static Application s_hInstance;
    /**
     * Null until a client info update succeeds, and null again after setUserOffline; OpenIMDialog
     * passes whatever it holds, including null.
     */
    private static String customizedId;
    //初始化
    public static void init(final Application application)
    {
        s_hInstance = application;
        // The callbacks only show a toast and record nothing, so later calls neither wait for nor
        // check whether initialization worked.
        MQConfig.init(s_hInstance, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                Toast.makeText(application.getApplicationContext(),"即时通讯模块初始化完成",Toast.LENGTH_SHORT).show();
                //此时接入成功，可以进行其他业务操作
            }

            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(application.getApplicationContext(),"即时通讯模块初始化失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    //设置用户信息
    public static void setLoginUser(final String userid,HashMap<String,String> map)
    {
        // A null map is ignored, so customizedId keeps its previous value.
        if(map==null)return;
        MQManager.getInstance(s_hInstance).updateClientInfo(map, new OnClientInfoCallback() {
            @Override
            public void onSuccess() {
                // The customized id is kept only after the client info update succeeds; onFailure
                // does nothing.
                customizedId = userid;
            }
            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
    //打开即时通讯会话界面
    public static void OpenIMDialog(Activity activity)
    {
        activity.startActivity(new MQIntentBuilder(s_hInstance).setCustomizedId(customizedId).build());
    }
    //获取当前未暂停的activity
    public static Activity getActivity() {
        // Reads the hidden ActivityThread's activity records by reflection and returns the first
        // record whose paused flag is false. It returns null when no record is unpaused or when
        // one of the five caught reflection exceptions occurs; unchecked exceptions still
        // propagate.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread")
                    .invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }
    //退出登录接口
    public static void setUserOffline()
    {
        MQManager.getInstance(s_hInstance).setClientOffline();
        customizedId = null;
    }
}
