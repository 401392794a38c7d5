/*
 * Builds a settings screen with three tappable rows (clear cache, version check, about us) inside
 * a QuickContainer that has pull-to-refresh turned off. onCreateView sets up the navigation bar
 * and container, then initForm creates the rows and registers the fragment as their click
 * listener. onClick tells the rows apart by object identity. The cache row starts ClearTask, which
 * shows a progress dialog and empties the image cache, a preferences file and the temp folder off
 * the main thread. It then reports the outcome in a toast and refreshes the size on the row, which
 * getCatchSize computes by walking the folder recursively.
 */
package com.galrotor.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applidium.shutterbug.cache.ImageCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.widget.ProgressHUD;
import com.galrotor.common.widget.quick.QuickContainer;
import com.galrotor.common.widget.quick.QuickForm;
import com.galrotor.common.widget.quick.item.QuickTextItem;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.util.FileUtils;
import com.galrotor.util.Utils;
import com.galrotor.util.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    QuickContainer contentView;
    QuickTextItem clean, version, aboutus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        navBar.addBackButton();
        navBar.setBarTitle("设置");
        // contentView has to exist before initForm runs, because initForm attaches the finished
        // form to it.
        contentView = new QuickContainer(mainActivity);
        contentView.setBackgroundColor(0xFFF4F4F4);
        contentView.setStyle(1);
        contentView.setMode(PullToRefreshBase.Mode.DISABLED);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
        initForm();
        return mainView;
    }

    private void initForm() {
        clean = new QuickTextItem(mainActivity);
        clean.setLeftImage(R.drawable.vector_drawable_clean);
        clean.setText("清除缓存", 0.0F, 0);
        // The folder size is measured on the main thread while the view is being created, so a
        // very large temp folder delays showing the screen.
        clean.setCount(getCatchSize(ApplicationManager.getInstance().getTempFolder().getPath()));
        clean.setOnClickListener(this);

        version = new QuickTextItem(mainActivity);
        version.setLeftImage(R.drawable.vector_drawable_update);
        version.setText("版本更新", 0.0F, 0);
        version.setCount("v" + Utils.getAppVersionName(mainActivity));
        version.setOnClickListener(this);

        aboutus = new QuickTextItem(mainActivity);
        aboutus.setLeftImage(R.drawable.vector_drawable_aboutus);
        aboutus.setText("关于我们", 0.0F, 0);
        aboutus.setOnClickListener(this);

        QuickForm form = new QuickForm(mainActivity);
        List<View> list = new ArrayList<View>();
        list.add(clean);
        list.add(version);
        list.add(aboutus);
        form.addItem(list, 1);
        contentView.addForm(form);
    }

    @Override
    public void onClick(View v) {
        // The row fields are compared by reference, so they must be the same instances that
        // initForm created and registered.
        if (clean == v) {
            new ClearTask().execute();
        } else if (version == v) {
            new VersionUtils(mainActivity).checkVersion(true);
        } else if (aboutus == v) {
            Utils.openUrl(mainActivity, XMResource.ABOUT_US, "关于我们");
        }
    }

    /**
     * Returns the total size of the files in path and its subfolders, e.g. "1.50 MB"; an
     * unreadable or missing folder gives "0 MB".
     */
    private String getCatchSize(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null) {
            return "0 MB";
        }
        // Bytes are divided by 1024 twice, so 1572864 bytes gives 1.5 and is printed with two
        // decimals.
        return String.format("%.2f MB", getFolderSize(dir) / 1024.0 / 1024.0);
    }

    private long getFolderSize(File dir) {
        long dirSize = 0;
        File[] files = dir.listFiles();
        // A null listing ends the loop at once, so an unreadable subfolder adds 0 instead of
        // throwing.
        for (int i = 0; files != null && i < files.length; i++) {
            // Subfolders are summed recursively; each file adds its own length.
            dirSize += files[i].isDirectory() ? getFolderSize(files[i]) : files[i].length();
        }
        return dirSize;
    }

    class ClearTask extends AsyncTask<String, String, Boolean> {
        /**
         * Cancelling the dialog cancels this task with interruption allowed, so the work can stop
         * partway.
         */
        ProgressHUD progressHUD = ProgressHUD.create(mainActivity, "正在清理，请稍等…", true, false, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });

        public ClearTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHUD.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The shared image cache and the "RESTUTILCATHE" preferences are cleared on every run,
            // whether or not the temp folder exists.
            ImageCache.getSharedImageCache(mainActivity).clear();
            SharedPreferences.Editor editor = mainActivity.getSharedPreferences("RESTUTILCATHE", mainActivity.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
            String catheDir = ApplicationManager.getInstance().getTempFolder().getPath();
            // onPostExecute only sees true when the temp folder existed and deleteDirectory
            // reported success. When the folder is absent, the two WebView databases are deleted
            // instead and false is returned.
            if (FileUtils.exists(catheDir)) {
                return FileUtils.deleteDirectory(catheDir);
            } else {
                mainActivity.deleteDatabase("webview.db");
                mainActivity.deleteDatabase("webviewCache.db");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressHUD.hide();
            // false selects the "already clean" toast and leaves the size on the row unchanged.
            if (result) {
                QuickToast.getInstance(mainActivity).show("清除成功", Toast.LENGTH_SHORT);
                // The size is measured again after deletion, so the row shows whatever the folder
                // still holds.
                clean.setCount(getCatchSize(ApplicationManager.getInstance().getTempFolder().getPath()));
            } else {
                QuickToast.getInstance(mainActivity).show("已经清理干净了", Toast.LENGTH_SHORT);
            }
        }
    }

}
