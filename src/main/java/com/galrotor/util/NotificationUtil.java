/*
 * Posts status-bar notifications and flashes the device LED through NotificationManager. The two
 * shownotification overloads build a NotificationCompat notification that opens an activity and
 * store the manager in the static nManager; cancelnoti and cancelall reuse that manager, so one
 * shownotification call must come first. The notification overloads chain from a URI, or from a
 * component name plus Bundle, into an Intent, then a PendingIntent, then a platform-specific
 * build. The lightLed overloads post a light-only notification, either once or several times on
 * main-looper timers.
 */
package com.galrotor.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galrotor.ui.MainFragmentActivity;
import com.galrotor.ui.R;

import java.util.ArrayList;

public class NotificationUtil {

	/**
	 * Increases before every single flash, so each light-only notification is posted under an id
	 * not used by an earlier flash.
	 */
	private static int LedID = 0;

	/**
	 * Set only inside shownotification; until then it is null and cancelnoti or cancelall cannot
	 * work.
	 */
	public static NotificationManager nManager;

	private final static String TAG = NotificationUtil.class.getSimpleName();
	
	/**
	 * When true, the HONEYCOMB-and-later path adds no sound, no lights and no vibration.
	 */
	public static boolean isQuiet = false;

	/**
	 * 显示通知栏消息
	 * 
	 * @param context
	 * @param id
	 * @param content
	 */
	public static void shownotification(Context context, int id, String content) {
		nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationUtil.createNotification(context, content);
		
		Intent intent = new Intent(context, MainFragmentActivity.class);
		// CLEAR_TOP together with SINGLE_TOP brings an existing MainFragmentActivity to the front
		// instead of stacking a new copy on top of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// With request code 0 and no flags, repeated calls get back the same PendingIntent as long
		// as the Intent matches.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context)
				.setContentIntent(pendingIntent)
				.setTicker(content)
				.setAutoCancel(true).setContentTitle("示例资讯平台")
				.setContentText(content);
		Notification n = builder.build();
		// Posting again with the same id replaces the notification already shown under that id.
		nManager.notify(id, n);
	}
	
	

	/**
	 * 显示通知栏消息
	 * 
	 * @param context
	 * @param id
	 * @param content
	 * @param notyintent
	 */
	public static void shownotification(Context context, int id, String content,Intent notyintent) {
		nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationUtil.createNotification(context, content);
		
		// Logs the "tid" long extra, which reads as 0 when the intent has no such extra.
		Log.d(TAG, ""+notyintent.getLongExtra("tid", 0));
		
		// Using the notification id as the request code gives each id its own PendingIntent, and
		// FLAG_UPDATE_CURRENT puts in the newest extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id,notyintent,PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context)
				.setContentIntent(pendingIntent)
				.setTicker(content)
				.setAutoCancel(true).setContentTitle("示例资讯平台")
				.setContentText(content);
		Notification n = builder.build();
		nManager.notify(id, n);
	}

	/**
	 * 取消提示信息
	 * 
	 * @param id
	 */
	public static void cancelnoti(int id) {
		// Depends on nManager having been set by an earlier shownotification call.
		nManager.cancel(id);
	}

	/**
	 * 取消提示信息
	 */
	public static void cancelall() {
		nManager.cancelAll();
	}

	/**
	 * 创建通知
	 * 
	 * @param context
	 * @return
	 */
	public static Notification createNotification(Context context,
			String tickerText) { // 应用信息提示
		// Builds an old-style Notification with the launcher icon and auto-cancel, and returns it
		// without posting it.
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification();
		notification.icon = icon;
		notification.tickerText = tickerText;
		notification.when = when;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.defaults |= Notification.DEFAULT_ALL;
		return notification;
	}

	public static void notification(Context activity, Uri uri, int id,
			String ticker, String title, String content) {
		Log.i(TAG, "notiry uri :" + uri);
		Intent i = new Intent();
		// setPackage keeps the URI intent inside this app; the version check exists because the
		// method appeared with DONUT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT)
			i.setPackage(activity.getPackageName());
		i.setData(uri);
		// Passes reqId 0, so every notification sent through this overload, or the component
		// overload, is posted under notification id 0 and replaces the last one; id becomes the
		// small icon.
		notification(activity, i, 0, id, ticker, title, content);
	}

	public static void notification(Context activity, String componentName,
			Bundle bundle, int id, String ticker, String title, String content) {
		Intent i = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT)
			i.setPackage(activity.getPackageName());
		i.putExtras(bundle);
		// The component is looked up by class name inside this app's own package.
		i.setComponent(new ComponentName(activity.getPackageName(),
				componentName));
		notification(activity, i, 0, id, ticker, title, content);
	}

	@SuppressLint("NewApi")
	public static void notification(Context activity, Intent data, int reqId,
			int id, String ticker, String title, String content) {
		// Request code 0 with FLAG_UPDATE_CURRENT means intents that match share one
		// PendingIntent, and its extras are overwritten by the latest call.
		PendingIntent intent = PendingIntent.getActivity(activity, 0, data,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification(activity, intent, reqId, id, ticker, title, content);
	}

	@SuppressLint("NewApi")
	public static void notification(Context activity, PendingIntent intent,
			int reqId, int id, String ticker, String title, String content) {
		String ns = Context.NOTIFICATION_SERVICE;
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Notification.Builder builder = new Notification.Builder(activity);
			// Here id is used as the small-icon drawable resource, while reqId is the id the
			// notification is posted under.
			builder.setSmallIcon(id);
			builder.setContentTitle(title);
			builder.setTicker(ticker);
			builder.setContentText(content);

			if (!isQuiet) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
				// The arguments are the colour (opaque yellow), 0 ms on and 2000 ms off.
				builder.setLights(0xffffff00, 0, 2000);
				// The pattern means no start delay, then 100 ms of vibration, then a 300 ms pause.
				long vibratePattern[] = new long[] { 0, 100, 300 };
				builder.setVibrate(vibratePattern);
			}

			builder.setAutoCancel(true);

			builder.setContentIntent(intent);
			// builder.build() only exists from JELLY_BEAN on, so older versions use
			// getNotification().
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				notification = builder.getNotification();
			else
				notification = builder.build();
			NotificationManager notificationManager = (NotificationManager) activity.getSystemService(ns);
			notificationManager.notify(reqId, notification);
		} else {
			NotificationManager notificationManager = (NotificationManager) activity.getSystemService(ns);
			@SuppressWarnings("deprecation")
			Notification notion = new Notification(id, ticker, System.currentTimeMillis());
			// FLAG_ONGOING_EVENT keeps this notification from being cleared by the user on these
			// older versions.
			notion.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
			notion.defaults = Notification.DEFAULT_ALL;
			notion.ledARGB = Color.GREEN; // 设置状态灯颜色
			notion.ledOnMS = 5000; // 设置状态灯打开时长 单位：毫秒
			notion.tickerText = ticker;

			notificationManager.notify(reqId, notion);
		}
	}

	/**
	 * Flashes once with no off period before the light comes on.
	 */
	public static void lightLed(Context activity, int argb, int durationMS) {
		lightLed(activity, argb, 0, durationMS);
	}

	public static void lightLed(Context activity, int argb, int startOffMS,
			int durationMS) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(ns);
		// The notification carries only LED fields and flags; it has no icon and no text.
		Notification notion = new Notification();
		notion.ledARGB = argb;
		notion.ledOffMS = startOffMS;
		notion.ledOnMS = durationMS;
		notion.flags = Notification.FLAG_SHOW_LIGHTS;
		LedID++;
		notificationManager.notify(LedID, notion);

		notificationManager.cancel(LedID);
	}

	/**
	 * 多次闪灯
	 * 
	 * @param activity
	 *            使用的
	 * @param argb
	 *            灯的颜色据
	 * @param startOffMS
	 *            开始闪灯前熄灭的时间
	 * @param durationMS
	 *            单次闪耀时间
	 * @param repeat
	 *            闪耀次数
	 */
	public static void lightLed(final Context activity,final int argb,final  int startOffMS,
			final int durationMS,int repeat) {
		// Any repeat below 1, including 0 or a negative value, still gives one flash.
		if(repeat<1)			repeat=1;
		
		Handler h=new Handler(Looper.getMainLooper());
		for(int i=0;i<repeat;i++){
			// Flash i is posted at i × (startOffMS + durationMS) on the main looper; for example,
			// off 200, on 500 and repeat 3 post flashes at 0, 700 and 1400 ms.
			h.postDelayed(new Runnable() {
				public void run() {
					lightLed(activity, argb, startOffMS, durationMS);
				}
			}, i*(startOffMS+durationMS));
		} 
	}

	/**
	 * One step of an LED pattern: its colour, its off time before lighting, and its on time in
	 * milliseconds.
	 */
	public static class LightPattern {
		public int argb = 0;
		public int startOffMS = 0;
		public int durationMS = 0;

		public LightPattern(int argb, int startOffMS, int durationMS) {
			this.argb = argb;
			this.startOffMS = startOffMS;
			this.durationMS = durationMS;
		}
	}

	/**
	 * 多次闪灯
	 * 
	 * @param activity
	 *            使用的
	 * @param pattern
	 *            闪灯的模式，从前到后启动定时器
	 */
	public static void lightLed(Context activity,final ArrayList<LightPattern> pattern) {
		// A null list does nothing; an empty list also posts nothing.
		if (pattern == null)
			return;


		for (LightPattern p : pattern) {
			// Each entry goes straight to the four-argument lightLed, in list order.
			lightLed(activity,p.argb, p.startOffMS, p.durationMS);
		}
	}

}
