/*
 * Hosts a stack of fragments inside one activity. addFragment pushes a fragment onto fragmentList
 * and adds it on top. removeFragment pops it and makes the new last entry currentFragment;
 * ShowListenerFragment tops are told when they are hidden or shown again. onKeyDown offers keys to
 * the top fragment first, then lets Back pop the stack, and only with an empty stack closes the
 * activity or asks for a second press to exit.
 */
package com.galrotor.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.galrotor.ApplicationManager;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.interfaces.KeyDownFragment;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.interfaces.TransFragment;
import com.galrotor.ui.ExploreActivity;
import com.galrotor.ui.MainFragmentActivity;
import com.galrotor.ui.R;
import com.galrotor.util.AnimUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements TransFragment {
    private final String LOGTAG = getClass().getSimpleName();

    /**
     * Stack of fragments added by addFragment, with the top last. It is null until onCreate, so
     * fragment calls must come after it.
     */
    List<Fragment> fragmentList = null;
    Fragment currentFragment;
    /**
     * Time of the last Back press that showed the exit prompt; 0 means there has been none yet.
     */
    private long exitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentList = new ArrayList<Fragment>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers whichever activity resumed most recently with ApplicationManager.
        ApplicationManager.getInstance().setMainActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * activity显示到最前面
     */
    protected void onActivityShow(Fragment fragment) {
        // Called when the last stacked fragment is removed; it resets the status bar colour.
        StatusBarUtil.setColor(this, 0xffdf3031, 0);
    }

    /**
     * The previous top gets onHid before it is replaced. The new fragment is added over it, not
     * swapped in, so earlier fragments stay attached underneath.
     */
    @Override
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);

        if (currentFragment != null && currentFragment instanceof ShowListenerFragment) {
            ((ShowListenerFragment) currentFragment).onHid();
        }

        currentFragment = fragment;
        fragmentList.add(fragment);
        ft.add(R.id.fragmentContent, fragment);
        ft.commit();
    }

    @Override
    public Boolean removeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_right_out, R.anim.slide_right_out);
        if (fragment == null) {
            fragment = currentFragment;
        }

        if (fragment != null && fragment.isAdded()) {
            if (fragment instanceof ShowListenerFragment) {
                ((ShowListenerFragment) fragment).onHid();
            }

            fragmentList.remove(fragment);
            ft.remove(fragment);
            ft.commit();

            if (fragmentList.size() > 0) {
                currentFragment = fragmentList.get(fragmentList.size() - 1);
                if (currentFragment instanceof ShowListenerFragment) {
                    ((ShowListenerFragment) currentFragment).onShow();
                }
            } else {
                currentFragment = null;
                onActivityShow(fragment);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Boolean isProcessed = false;
        if (currentFragment != null && currentFragment instanceof KeyDownFragment) {
            isProcessed = ((KeyDownFragment) currentFragment).onKeyDown(keyCode, event);
        }

        // Back with fragments on the stack pops one, before any exit handling runs.
        if (!isProcessed && keyCode == KeyEvent.KEYCODE_BACK && fragmentList.size() > 0) {
            removeFragment(null);
            isProcessed = true;
        }


        if (!isProcessed && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this instanceof MainFragmentActivity) {
                //确认退出
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    QuickToast.getInstance(this).show("再按一次退出程序", Toast.LENGTH_SHORT);
                    exitTime = System.currentTimeMillis();
                } else {
                    System.exit(0);
                }
                isProcessed = true;
            } else {
                //是发现页的时候
                if (this instanceof ExploreActivity) {
                    ExploreActivity exploreActivity = (ExploreActivity) this;
                    // Web history is walked back first; returning false here skips both finishing
                    // and super.onKeyDown.
                    if (exploreActivity.getWebView().getRefreshableView().canGoBack()) {
                        exploreActivity.getWebView().getRefreshableView().goBack();
                        return false;
                    }
                }

                //其他fragmentactivity，直接关闭
                this.finish();
                AnimUtil.startActivityWithAnimation(this, AnimUtil.OUT);
            }
        }

        // Keys not handled above fall through to the default handling.
        return isProcessed || super.onKeyDown(keyCode, event);
    }


    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // The result is forwarded only if the top fragment implements the interface below.
        if (currentFragment instanceof OnActivityResultFragment) {
            ((OnActivityResultFragment) currentFragment).onResult(requestCode, resultCode, data);
        }
    }

    public interface OnActivityResultFragment {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
