/*
 * Static helpers shared by the app's screens. They route a link string to a native screen,
 * fragment or in-app web view, and check network and Wi-Fi state. They also open share panels and
 * login prompts, hide the keyboard, hash strings, remove cache entries and wrap RestUtils for HTTP
 * calls. The two URL routers test the string in a fixed order: openapp markers, then class names,
 * then known mobile-site pages, then a fallback. They hand the result either to
 * BaseFragmentActivity.addFragment or to startActivity here, which adds the open animation.
 * Several helpers cast the Context to Activity or BaseFragmentActivity, so they need such a screen
 * as context. Login state is read from ApplicationManager, where a login ID of 0 means logged out.
 */
package com.galrotor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.dialog.SweetAlert.SweetAlertDialog;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.interfaces.NetworkInterface;
import com.galrotor.interfaces.ShareCallbackInterface;
import com.galrotor.ui.ExploreActivity;
import com.galrotor.ui.HireHouseDetailFragment;
import com.galrotor.ui.LoginActivity;
import com.galrotor.ui.NewHouseActivity;
import com.galrotor.ui.NewHouseDetaiFragment;
import com.galrotor.ui.NewsActivity;
import com.galrotor.ui.R;
import com.galrotor.ui.SellHouseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.http.HttpMethod;
import org.springframework.util.MultiValueMap;

/**
 * 通用
 */
public class Utils {
    /**
     * 广告统计
     * @param context
     * @param docId
     */
    public static void analytic(Context context,String docId){
        // Sends one hit-count request for the given document id, with caching turned off for this
        // request. No progress indicator and no status listener are attached, so nothing here
        // reads the response.
        RestUtils restUtils = new RestUtils(context,String.class);
        restUtils.setCacheable(false);
        restUtils.setShowPregress(false);
        restUtils.callUrl("http://www.estate.example/ajax/ajaxserver.ashx?action=sethitshistory&mod=appad&docid="+docId);
    }

    /**
     * 打开对应的内容
     * 对应的 类 或者 activity 或者  url (http://)
     * 如果是网址使用 webview
     * @param context
     * @param gourl
     */
    public static void openUrl(Context context,String gourl){
        // Delegates with an empty title. ExploreActivity receives that title only when the link
        // falls through to the web-view branch.
        openUrl(context,gourl,"");
    }

    /**
     * 打开对应的内容
     * 对应的 类 或者 activity 或者  url (http://)
     * 如果是网址使用 webview
     * @param context
     * @param gourl
     * @param title
     */
    public static void openUrl(Context context,String gourl,String title){
        if (StringUtils.isEmptyOrNull(gourl)) return;
        Log.d("openUrl",gourl);
        // Any link carrying a docid query parameter is counted through analytic before routing,
        // whichever branch handles it afterwards. For example, a link ending in ?docid=7 records a
        // hit for 7 and then opens normally.
        Uri uri = Uri.parse(gourl);
        String docid = uri.getQueryParameter("docid");
        if (!StringUtils.isEmptyOrNull(docid)){
            //广告统计
            analytic(context, docid);
        }
        // Every failure below (unknown class, context that is not a BaseFragmentActivity,
        // non-numeric id) lands in the single catch, which only logs, so the link then opens
        // nothing.
        try {
            // An openapp marker wins over everything. Next, any link containing Fragment or
            // Activity is taken as a fully qualified class name. Only after both of those is the
            // link treated as a web address.
            if(gourl.indexOf("openapp")!= -1)
            {
                //格式：openapp#android:完整类名#
                String regexstring = "#android:(.*?)#";
                // The lazy group stops at the first closing #, so
                // 'openapp#android:com.galrotor.ui.NewsActivity#' yields
                // com.galrotor.ui.NewsActivity. The while loop launches every such marker in the
                // string, one after another.
                Pattern pattern_value = Pattern.compile(regexstring);
                Matcher matcher = pattern_value.matcher(gourl);
                while (matcher.find())
                {
                    String classname = matcher.group(1);

                    // Fragment is tested before Activity, so a class name holding both words is
                    // added as a fragment, and a name holding neither is skipped silently.
                    // newInstance needs a public no-argument constructor.
                    if(classname.indexOf("Fragment") != -1)
                    {
                        ((BaseFragmentActivity)context).addFragment((Fragment) Class.forName(classname).newInstance());
                    }
                    else if(classname.indexOf("Activity") != -1)
                    {
                        startActivity(context, new Intent(context, Class.forName(classname)));
                    }
                }


            }
            else if(gourl.indexOf("Fragment") != -1)
            {
                ((BaseFragmentActivity)context).addFragment((Fragment) Class.forName(gourl).newInstance());  //动态传入
            }
            else if(gourl.indexOf("Activity") != -1)
            {
                // The whole link is used as the class name. Class.forName throws for anything not
                // on the classpath, ending in the catch below.
                startActivity(context, new Intent(context, Class.forName(gourl)));
            }
            else {

                //有些 url不完全 自动补齐
                if (!gourl.startsWith("http://") && !gourl.startsWith("https://")){
                    if (!gourl.startsWith("/")){
                        gourl = "/"+gourl;
                    }
                    gourl = "http://mobile.estate.example"+gourl;
                }
                //挨个匹配
                //地产热点
                if (gourl.indexOf("estate.example/3g/newsandactive/news.aspx?type=2") != -1){
                    // classid is read as a query parameter and defaults to 0 when absent. A
                    // non-numeric value makes parseInt throw into the catch. For example,
                    // type=2&classid=5 passes 5 as newsclasssid.
                    Uri myuri = Uri.parse(gourl);
                    String classid = myuri.getQueryParameter("classid");
                    int intclassid = 0;
                    if (!StringUtils.isEmptyOrNull(classid))
                        intclassid = Integer.parseInt(classid);
                    Intent intent = new Intent(context,NewsActivity.class);
                    intent.putExtra("newsclasssid", intclassid);
                    startActivity(context, intent);
                }
                //新房
                else if (gourl.indexOf("estate.example/3g/house/newhouseinfo.aspx?rootid=") != -1){
                    // Takes the first 'rootid=' followed by digits, so 'rootid=1024&from=app'
                    // gives 1024L. If no digits follow, the matcher finds nothing and no screen
                    // opens.
                    Pattern pattern_value = Pattern.compile("rootid=(\\d+)");
                    Matcher matcher = pattern_value.matcher(gourl);
                    if (matcher.find())
                    {
                        String houseid = matcher.group(1);
                        long houseidLong = Long.parseLong(houseid);

                        //参数:新房id
                        NewHouseDetaiFragment newHouseDetaiFragment = new
                                NewHouseDetaiFragment();
                        Bundle bundle = new Bundle();
                        bundle.putLong("newhouseID",houseidLong);
                        newHouseDetaiFragment.setArguments(bundle);
                        ((BaseFragmentActivity)context).addFragment(newHouseDetaiFragment);
                    }
                }
                //租房
                else if (gourl.indexOf("houseinfo.aspx?id=") != -1){
                    // Matches the first occurrence of 'id=' followed by digits anywhere in the
                    // completed link. For example, 'houseinfo.aspx?id=42' gives hire id 42. A
                    // value above Integer.MAX_VALUE makes parseInt throw into the catch.
                    Pattern pattern_value = Pattern.compile("id=(\\d+)");
                    Matcher matcher = pattern_value.matcher(gourl);
                    if (matcher.find())
                    {
                        String hireid = matcher.group(1);
                        int hireidInt = Integer.parseInt(hireid);
                        //参数:租房id
                        HireHouseDetailFragment hireHouseDetailFragment = new HireHouseDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("hireid", hireidInt);
                        hireHouseDetailFragment.setArguments(bundle);
                        ((BaseFragmentActivity)context).addFragment(hireHouseDetailFragment);
                    }
                }
                //其他网址
                else {
                    // Fallback for every other address, including relative ones completed above.
                    // The full URL and the caller's title are handed to ExploreActivity.
                    Intent intent = new Intent(context,ExploreActivity.class);
                    intent.putExtra("url",gourl);
                    intent.putExtra("title",title);
                    //直接打开webview
                    startActivity(context, intent);
                }
            }

        } catch (Exception e) {
            Log.e("Utils",e.getMessage());
        }
    }

    /**
     * 打开对应的内容
     * 对应的 类 或者 activity 或者  url (http://)
     * 返回是否已处理
     * @param context
     * @param gourl
     */
    public static Boolean openUrlInWebview(Context context,String gourl){
        // Returns true only when the link was handled natively. It returns false for empty input,
        // openapp markers, pages with no native screen and any exception. Unlike openUrl, no docid
        // hit is recorded here.
        if (StringUtils.isEmptyOrNull(gourl)) return false;
        Log.d("openUrl",gourl);
        try {
            if(gourl.indexOf("openapp")!= -1)
            {
                //格式：openapp#android:完整类名#
                String regexstring = "#android:(.*?)#";
                Pattern pattern_value = Pattern.compile(regexstring);
                Matcher matcher = pattern_value.matcher(gourl);
                while (matcher.find())
                {
                    String classname = matcher.group(1);

                    if(classname.indexOf("Fragment") != -1)
                    {
                        ((BaseFragmentActivity)context).addFragment((Fragment) Class.forName(classname).newInstance());
                    }
                    else if(classname.indexOf("Activity") != -1)
                    {
                        startActivity(context, new Intent(context, Class.forName(classname)));
                    }
                }
                // openapp links return false even when the loop above has already launched a
                // screen.
                return false;

            }
            else if(gourl.indexOf("Fragment") != -1)
            {
                ((BaseFragmentActivity)context).addFragment((Fragment) Class.forName(gourl).newInstance());  //动态传入
                return true;
            }
            else if(gourl.indexOf("Activity") != -1)
            {
                startActivity(context, new Intent(context, Class.forName(gourl)));
                return true;
            }
            else {

                //有些 url不完全 自动补齐
                if (!gourl.startsWith("http://") && !gourl.startsWith("https://")){
                    if (!gourl.startsWith("/")){
                        gourl = "/"+gourl;
                    }
                    gourl = "http://mobile.estate.example"+gourl;
                }
                //挨个匹配
                //地产热点
                if (gourl.indexOf("estate.example/3g/newsandactive/news.aspx?type=2&classid=") != -1){
                    Pattern pattern_value = Pattern.compile("classid=(\\d+)");
                    Matcher matcher = pattern_value.matcher(gourl);
                    if (matcher.find())
                    {
                        String classId = matcher.group(1);
                        int intClassId = Integer.parseInt(classId);
                        Intent intent = new Intent(context,NewsActivity.class);
                        intent.putExtra("newsclasssid", intClassId);
                        startActivity(context, intent);
                    }
                    return true;
                }
                //新房
                else if (gourl.indexOf("estate.example/3g/house/newhouseinfo.aspx?rootid=") != -1){
                    Pattern pattern_value = Pattern.compile("rootid=(\\d+)");
                    Matcher matcher = pattern_value.matcher(gourl);
                    if (matcher.find())
                    {
                        String houseid = matcher.group(1);
                        long houseidLong = Long.parseLong(houseid);

                        //参数:新房id
                        NewHouseDetaiFragment newHouseDetaiFragment = new
                                NewHouseDetaiFragment();
                        Bundle bundle = new Bundle();
                        bundle.putLong("newhouseID",houseidLong);
                        newHouseDetaiFragment.setArguments(bundle);
                        ((BaseFragmentActivity)context).addFragment(newHouseDetaiFragment);
                    }
                    return true;
                }
                //租房
                else if (gourl.indexOf("houseinfo.aspx?id=") != -1){
                    Pattern pattern_value = Pattern.compile("id=(\\d+)");
                    Matcher matcher = pattern_value.matcher(gourl);
                    if (matcher.find())
                    {
                        String hireid = matcher.group(1);
                        int hireidInt = Integer.parseInt(hireid);
                        //参数:租房id
                        HireHouseDetailFragment hireHouseDetailFragment = new HireHouseDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("hireid", hireidInt);
                        hireHouseDetailFragment.setArguments(bundle);
                        ((BaseFragmentActivity)context).addFragment(hireHouseDetailFragment);
                    }
                    return true;
                }
                //二手房   或  新房
                else if(gourl.indexOf("estate.example/3g/house/houselist.aspx?type=1") != -1){
                    Intent intent = new Intent(context,NewHouseActivity.class);
                    startActivity(context, intent);
                    return true;
                }
                else if(gourl.indexOf("estate.example/3g/house/houselist.aspx?type=3&sectype=2") != -1){
                    Intent intent = new Intent(context,SellHouseActivity.class);
                    startActivity(context, intent);
                    return true;
                }
                //其他
                else {
                    // Completed web addresses that match none of the pages above are left to the
                    // caller.
                    return false;
                }
            }

        } catch (Exception e) {
            Log.e("Utils",e.getMessage());
            return false;
        }
    }

    public static String getAppVersionName(Context context) {        
        // Reads versionName from the app's own PackageInfo. It returns an empty string when the
        // name is null or empty, and also when the lookup throws (the exception is only logged).
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = appInfo.versionName;
            if(versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    //SHA-1 加密的方法
    public static String getCacheKey(String myinfo) {
        MessageDigest mDigest = null;
        try {
            // Formats the SHA-1 digest of the UTF-8 bytes as hex. The digest is read as a signed
            // BigInteger, so %x gives a leading minus when the first byte's top bit is set and
            // drops leading zero digits. The same input always yields the same text. null is
            // returned only if SHA-1 or UTF-8 is unavailable, and a null argument throws before
            // any catch applies.
            mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(myinfo.getBytes("UTF-8"));
            return String.format("%x", new BigInteger(mDigest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 是否是wifi
     * @param context
     * @return
     */
    public static boolean isWiFiActive(Context context) {
        // Wi-Fi counts as active only when the radio is enabled and the connection reports a
        // non-zero IP address. A missing WifiInfo is treated as address 0.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        if (wifiManager.isWifiEnabled() && ipAddress != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 使用网络
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // A missing connectivity service or no active network both mean unavailable. Otherwise the
        // active network's isAvailable decides.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if(networkInfo == null)
                return false;
            else if (networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }




    /**
     * 设置网络
     *
     * @param context
     */
    public static void setNetworkMethod(final Context context){
        // Only the confirm action is wired, and it opens the system wireless settings.
        // Connectivity is not checked again after that screen is left.
        QuickDialog dialog = new QuickDialog(context, "网络连接不可用,是否进行设置?");
        dialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
            @Override
            public void setOnDialogClickListener() {
                 //提示对话框
                Intent intent = null;
                // Above API 10 (GINGERBREAD_MR1) the public settings action is used. On older
                // releases the settings app's WirelessSettings screen is targeted by explicit
                // component with a VIEW action.
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                }else{
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                    intent.setAction("android.intent.action.VIEW");
                }
                // Calls context.startActivity directly, without the transition that
                // Utils.startActivity adds.
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 检查消息提示
     * @param context
     */
    public static void checkNetwork(Context context){
        // The device counts as connected if either check passes: Wi-Fi with an IP, or any
        // available active network. The settings dialog appears only when both fail, and nothing
        // is returned.
        boolean isConnected = false;
        if(Utils.isWiFiActive(context)){
            isConnected=true;

        }else{
            if(Utils.isNetworkAvailable(context))
                isConnected = true;
        }
        if(!isConnected)
            Utils.setNetworkMethod(context);
    }

    /**
     * 检查消息提示 有网络-true
     * @param context
     */
    public static boolean checkNetworkBoolean(Context context){
        // Same two checks as checkNetwork, but the result is returned instead of prompting; true
        // means connected.
        boolean isConnected = false;
        if(Utils.isWiFiActive(context)){
            isConnected=true;

        }else{
            if(Utils.isNetworkAvailable(context))
                isConnected = true;
        }
        return isConnected;
    }

    /**
     * 分享
     *
     * @param context 上下文
     * @param title   标题
     * @param detail  描述
     * @param webUrl  跳转链接 http
     * @param imgUrl  图像地址 http
     */
    public static void showShare(final Context context, String title, String detail, String webUrl, String imgUrl){
        // Platforms offered in the share panel, in this display order.
        final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL
        };

        // The link is shared as a web card with a title, a thumbnail loaded from imgUrl and a
        // description.
        UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(context, imgUrl));  //缩略图
        web.setDescription(detail);//描述

        // The context is cast to Activity, so an application or service context throws
        // ClassCastException here. Outcomes are reported only by toast and console output, and
        // onStart does nothing.
        new ShareAction((Activity) context).setDisplayList(displaylist)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        QuickToast.getInstance(context).show("分享成功");
                        System.out.println("umengShare" + share_media + " 分享成功啦");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        QuickToast.getInstance(context).show("分享失败");
                        System.out.println("umengShare" + share_media + " 分享失败啦");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        QuickToast.getInstance(context).show("分享取消");
                        System.out.println("umengShare" + share_media + " 分享取消啦");
                    }
                }).open();
    }

    /**
     * 分享
     *
     * @param context 上下文
     * @param title   标题
     * @param detail  描述
     * @param webUrl  跳转链接 http
     * @param imgUrl  图像地址 http
     * @param shareCallback 是否完成分享 做一些工作
     */
    public static void showShare(final Context context, String title, String detail, String webUrl, String imgUrl, final ShareCallbackInterface shareCallback){
        // Same panel and card as the other showShare overload; the only difference is the callback
        // forwarding below.
        final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL
        };

        UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(context, imgUrl));  //缩略图
        web.setDescription(detail);//描述

        new ShareAction((Activity) context).setDisplayList(displaylist)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        QuickToast.getInstance(context).show("分享成功");
                        System.out.println("umengShare" + share_media + " 分享成功啦");
                        // Each outcome shows its toast first and then forwards to the optional
                        // callback. A null callback skips only that forwarding step.
                        if (shareCallback != null){
                            shareCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        QuickToast.getInstance(context).show("分享失败");
                        System.out.println("umengShare" + share_media + " 分享失败啦");
                        if (shareCallback != null){
                            shareCallback.onError();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        QuickToast.getInstance(context).show("分享取消");
                        System.out.println("umengShare" + share_media + " 分享取消啦");
                        if (shareCallback != null){
                            shareCallback.onCancel();
                        }
                    }
                }).open();
    }

    /**
     * 是否是 wifi
     * @param context
     * @return
     */
    public static boolean isWifi(Context context){
        // Looks at the active network's type, so this is true only while Wi-Fi is the active
        // network. Unlike isWiFiActive, it does not look at the IP address, and it expects the
        // connectivity service to be present.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 对 view 进行截屏
     * @param v
     * @return
     */
    public static Bitmap getViewBitmap(View v) {
        // Measuring with UNSPECIFIED in both directions lets the view take its own preferred size.
        // It is then laid out at the origin at that size, so a view not yet laid out still gets
        // bounds before its drawing cache is built. Drawing cache stays enabled after the call.
        v.setDrawingCacheEnabled(true);
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return Bitmap.createBitmap(v.getDrawingCache());
    }

    /**
     * 退出登录：清除cookie和用户信息
     * @param context
     */
    public static void logout(Context context){
        // Cookies are kept in the RESTCOOKIE preferences file, and commit writes the clear
        // synchronously. The in-memory user info is then reset to ID 0, which checkUserLogin reads
        // as logged out.
        SharedPreferences.Editor edit = context.getSharedPreferences(
                "RESTCOOKIE", Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.commit();
        ApplicationManager.getInstance().setUserInfo(0, null);
    }

    /**
     * 未登录提示框 login_dialog_header2
     * @param context
     */
    public static void showLoginDialog(final Context context){
        // Only the confirm button gets a listener: it dismisses with animation, then opens
        // LoginActivity through context.startActivity without the Utils.startActivity transition.
        showDialog(context,R.drawable.login_dialog_header2,"友情提醒","您还未登录，现在就去登录吗？","一会再说","马上登录",new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                Intent intent = new Intent(context,LoginActivity.class);
                context.startActivity(intent);
            }
        });
    }

    public static void showDialog(final Context context,@DrawableRes int image,String title,String detail,String cancel,String yes,final SweetAlertDialog.OnSweetClickListener listener){
        // A custom-image dialog whose image, texts, button labels and confirm listener all come
        // from the caller. Touching outside the dialog also cancels it.
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitleText(title);
        pDialog.setContentText(detail);
        pDialog.setCustomImage(image);
        pDialog.setCancelText(cancel);
        pDialog.setConfirmText(yes);
        pDialog.setConfirmClickListener(listener);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.show();
    }

    /**
     * 隐藏键盘
     * @param context
     */
    public static void hideKeyboard(Context context){
        // Does nothing when no view in the activity holds focus. The context must be an Activity
        // for the cast.
        View view = ((Activity)context).getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 检查用户是否登录了
     * @param context
     * @return
     */
    public static boolean checkUserLogin(Context context){
        // A login ID of 0 means logged out; any other value means logged in. On 0 the standard
        // login prompt is shown and false is returned, otherwise true with no UI.
        int userId = ApplicationManager.getInstance().getLoginID();
        if (userId == 0){
            Utils.showLoginDialog(context);
            return false;
        }
        return true;
    }

    /**
     * Same check, but the prompt's image, title and text come from the caller. Button labels and
     * the confirm action match showLoginDialog.
     */
    public static boolean checkUserLogin(final Context context,@DrawableRes int image,String title,String detail){
        int userId = ApplicationManager.getInstance().getLoginID();
        if (userId == 0){
            Utils.showDialog(context,image,title,detail,"一会再说","马上登录",new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    Intent intent = new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 跳转
     * @param context
     * @param intent
     */
    public static void startActivity(Context context,Intent intent){
        // Every screen started by the routers above goes through here, so each gets AnimUtil's IN
        // transition right after launch.
        context.startActivity(intent);
        AnimUtil.startActivityWithAnimation(context, AnimUtil.IN);
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. The result is true when that task's top activity belongs
        // to another package, and false when the list is empty.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * MD5摘要,返回32位小写十六进制字符串
     *
     * @param str
     * @return
     */
    public static String stringToMD5(String str) {
        byte[] digest = null;
        try {
            // Produces the 16-byte MD5 digest of the UTF-8 bytes, later written as 32 lowercase
            // hex characters. Returns null if MD5 or UTF-8 is unavailable.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            digest = md5.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints ff.
            // Values under 16 get a leading 0 so each byte is always two characters; for example,
            // 10 becomes 0a.
            int value = b & 0xff;
            //不足两位补0
            if (value < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(value));
        }
        return hex.toString();
    }

    public static String getRunningActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the class name of the top activity of the first running task. An empty task list
        // makes get(0) throw.
        return manager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /**
     * 验证手机合法性
     * @param mobile
     * @return
     */
    public static boolean isMobileNO(String mobile)
    {
        // Accepts exactly 11 characters: 1, one character from the bracketed class, then nine
        // digits ([0-9] plus \\d{8}). For example, 13812345678 matches, 12812345678 fails on its
        // second character and 1381234567 fails on length. A null argument throws.
        Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 根据缓存文件地址删除缓存的key
     *
     * @param cpath
     */
    public static void removeCacheForUrl(Context context, String cpath, String url) {
        // Removes the entry keyed by getCacheKey(url) from the named preferences file. It only
        // hits entries that were stored under that same SHA-1 key text.
        SharedPreferences pref = context.getSharedPreferences(
                cpath, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(Utils.getCacheKey(url));
        edit.commit();
    }


    /**
     * 删除所有RestUtils缓存
     * @param context
     */
    public static void removeAllCacheForRestutil(Context context){
        // Clears the whole RESTUTILCATHE preferences file, written synchronously by commit.
        SharedPreferences pref = context.getSharedPreferences(
                "RESTUTILCATHE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.commit();
    }
    /**
     * 删除RestUtils中某个url的缓存
     *
     * @param context
     * @param url
     */
    public static void removeRestutilCacheForUrl(Context context, String url){
        // Per-URL removal in the same file that removeAllCacheForRestutil clears.
        removeCacheForUrl(context,"RESTUTILCATHE",url);
    }

    public static void hintKeyBoard(Context context) {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        try {
            // Unlike hideKeyboard, a missing focused view or a non-Activity context raises an
            // exception here, which is caught and printed.
            imm.hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取现在的时间 yyyy/MM/dd HH:mm:ss
     * @return
     */
    public static String getCurrentTime(){
        // Builds a new formatter on each call, using the device's default locale and time zone; HH
        // gives 24-hour hours.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return timeFormat.format(curDate);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension named status_bar_height and returns it in pixels. If the
        // lookup finds nothing it yields 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 网络请求
     * @param context
     * @param classType  类型
     * @param isCache   是否缓存
     * @param isProgress  是否显示进度条
     * @param networkInterface  回调接口
     * @param url    请求地址
     */
    public static <T> void doNetwork(final Context context,Class<T> classType,boolean isCache,boolean isProgress,final NetworkInterface<T> networkInterface,String url){
        // GET shortcut that forwards with HttpMethod.GET and no form parameters.
        doNetwork(context,classType,isCache,isProgress,networkInterface,url,HttpMethod.GET,null);
    }

    /**
     * 网络请求
     * @param context
     * @param returnType  返回类型
     * @param isCache   是否缓存
     * @param isProgress  是否显示进度条
     * @param networkInterface  回调接口
     * @param url    请求地址
     */
    public static <T> void doNetwork(final Context context,RestUtils.ReturnType returnType,boolean isCache,boolean isProgress,final NetworkInterface<T> networkInterface,String url){
        // The same GET shortcut for the RestUtils.ReturnType variant.
        doNetwork(context,returnType,isCache,isProgress,networkInterface,url,HttpMethod.GET,null);
    }
    /**
     * 网络请求
     * @param context
     * @param classType  类型
     * @param isCache   是否缓存
     * @param isProgress  是否显示进度条
     * @param networkInterface  回调接口
     * @param url    请求地址
     */
    public static <T> void doNetwork(final Context context,Class<T> classType,boolean isCache,boolean isProgress,final NetworkInterface<T> networkInterface,String url,HttpMethod httpMethod,MultiValueMap<String, String> params){
        // Caching and the progress indicator follow the caller's flags. Only complete is
        // forwarded, to onNetworkComplete when a callback was given; the other listener hooks are
        // left empty.
        RestUtils<T> restUtils = new RestUtils<T>(context,classType);
        restUtils.setCacheable(isCache);
        restUtils.setShowPregress(isProgress);
        restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<T>(){
            @Override
            public void beforeLoad() {
            }

            @Override
            public void backgroundRun(T item) {
            }

            @Override
            public void complete(T item) {
                if (networkInterface != null)
                    networkInterface.onNetworkComplete(item);

            }

            @Override
            public void progress(Object... values) {
            }

            @Override
            public void cancelled() {
            }
        });
        // Only POST passes the method and parameters to RestUtils. Every other method, GET
        // included, goes through callUrl(url), so any params are dropped.
        if (httpMethod == HttpMethod.POST){
            restUtils.callUrl(url,httpMethod,params);
        }else{
            restUtils.callUrl(url);
        }
    }

    /**
     * 网络请求
     * @param context
     * @param returnType  返回类型
     * @param isCache   是否缓存
     * @param isProgress  是否显示进度条
     * @param networkInterface  回调接口
     * @param url    请求地址
     */
    public static <T> void doNetwork(final Context context,RestUtils.ReturnType returnType,boolean isCache,boolean isProgress,final NetworkInterface<T> networkInterface,String url,HttpMethod httpMethod,MultiValueMap<String, String> params){
        // Mirrors the Class-based overload, except that RestUtils is built from a ReturnType. The
        // listener wiring and the POST-only parameter rule are the same.
        RestUtils<T> restUtils = new RestUtils<T>(context,returnType);
        restUtils.setCacheable(isCache);
        restUtils.setShowPregress(isProgress);
        restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<T>(){
            @Override
            public void beforeLoad() {
            }

            @Override
            public void backgroundRun(T item) {
            }

            @Override
            public void complete(T item) {
                if (networkInterface != null)
                    networkInterface.onNetworkComplete(item);

            }

            @Override
            public void progress(Object... values) {
            }

            @Override
            public void cancelled() {
            }
        });
        if (httpMethod == HttpMethod.POST){
            restUtils.callUrl(url,httpMethod,params);
        }else{
            restUtils.callUrl(url);
        }
    }


    /**
     * 不做任何保存
     * @param context
     * @param userName
     * @param password
     */
    public static void saveIdPasswordToLocal(Context context, String userName,String password){
    }
}
