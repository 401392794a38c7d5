/*
 * Checks a REST endpoint for a newer app version, downloads the offered APK through the system
 * DownloadManager and opens it for installation. checkVersion fetches a Version with caching off
 * and compares its version string with the installed one by numeric segments. When the remote one
 * is newer, confirming the dialog registers the completion receiver and enqueues the download,
 * storing its id in downloadID. The inner receiver matches broadcasts against that id, unregisters
 * itself, checks the download status and passes a successful file to installApk.
 */
package com.galrotor.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.Version;

import java.io.File;

public class VersionUtils {
    private final String LOGTAG = this.getClass().getSimpleName();
    Context context;
    DownloadManager downloadManager;
    /**
     * Holds the id of the latest enqueued download; a second enqueue overwrites it, so only that
     * download is matched by the receiver.
     */
    long downloadID;
    DownloadCompleteReceiver receiver;
    public VersionUtils(Context context){
        this.context = context;
        receiver=new DownloadCompleteReceiver();
        downloadManager=(DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void checkVersion(boolean show_progress){
        RestUtils<Version> restUtils = new RestUtils<Version>(this.context, Version.class);
        // With caching off, every check reaches the server.
        restUtils.setCacheable(false);
        restUtils.setShowPregress(show_progress);
        restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<Version>() {
            @Override
            public void beforeLoad() {

            }

            @Override
            public void progress(Object... values) {

            }

            @Override
            public void complete(Version version) {
                if (version != null) {
                    // Only a strictly newer remote version shows the dialog; for example "1.10"
                    // against "1.9" gives 1.
                    if (compareVersion(version.getVersion(), Utils.getAppVersionName(context)) > 0) {
                        // Spaces in the update notes become line breaks, so each word-separated
                        // entry shows on its own line.
                        final QuickDialog quickDialog = new QuickDialog(VersionUtils.this.context, "发现新版本，现在就需要升级吗？\r\n" + version.getUpdatecontent().replace(" ", "\r\n"));
                        quickDialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
                            @Override
                            public void setOnDialogClickListener() {
                                // Registering before enqueue means the completion broadcast cannot
                                // arrive before the receiver is listening.
                                context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                Uri resource = Uri.parse(version.getApppath());
                                DownloadManager.Request request = new DownloadManager.Request(resource);
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                // Without mounted external storage no destination is set, and
                                // DownloadManager uses its default location.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                                    request.setDestinationInExternalFilesDir(context, null, "galrotor.apk");
                                downloadID = downloadManager.enqueue(request);
                            }
                        });
                        quickDialog.show();
                    } else if (show_progress) {
                        QuickToast.getInstance(VersionUtils.this.context).show("未检测到新的版本");
                    }
                }
            }

            @Override
            public void backgroundRun(Version version) {

            }

            @Override
            public void cancelled() {

            }
        });
        restUtils.callUrl(XMResource.REST_VERSION);

    }

    /**
     * 逐段按数字比较版本号，如 "1.10" 比 "1.9" 新；缺少或不是数字的段按 0 算
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A segment counts only if it is 1 to 18 digits, which always fits in a long; anything
            // else, or a missing segment, is 0. For example "2.0.1" against "2.0" reaches i=2 with
            // m=1, n=0 and returns 1.
            long m = i < x.length && x[i].matches("\\d{1,18}") ? Long.parseLong(x[i]) : 0;
            long n = i < y.length && y[i].matches("\\d{1,18}") ? Long.parseLong(y[i]) : 0;
            if (m != n) {
                return m > n ? 1 : -1;
            }
        }
        // Reached when every segment matches, as with "1.0" against "1".
        return 0;
    }

    /**
     * 接受下载完成后的intent
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //判断是否下载完成的广播
            if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                //获取下载的文件id
                long downloadId =intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Broadcasts for other downloads are ignored; the -1 default for a missing extra
                // does not match an id returned by enqueue.
                if(downloadID==downloadId){
                    // Stops listening as soon as the expected download has finished, whatever its
                    // result.
                    context.unregisterReceiver(receiver);
                    //自动安装apk
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadID);
                    Cursor c = downloadManager.query(query);
                    // A failed download or an empty cursor ends here without feedback.
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            File file = new File(Uri.parse(fileUri).getPath());
                            Log.d(LOGTAG,file.getPath());
                            installApk(file);
                        }
                    }
                }
            }
        }
    }

    protected void installApk(File file){
        // Only files whose path ends in ".apk" are opened.
        if (file.toString().endsWith(".apk")){
            SharedPreferences preferences = context.getSharedPreferences("RESTUTILCATHE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Every entry in the "RESTUTILCATHE" preferences is removed before the installer
            // starts.
            editor.clear();
            editor.commit();
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            Uri data= Uri.fromFile(file);
            // The APK MIME type lets the system route the view intent to the package installer.
            intent.setDataAndType(data,"application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
