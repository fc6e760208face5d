/*
 * Base activity that gives subclasses a getActivity() returning itself and an opt-in translucent
 * status bar.
 */
package com.mivivik.xmbcustomerapp.activity;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 页面基类
 */
public class BaseActivity extends Activity {

    public Activity getActivity() {
        return this;
    }

    /**
     * 沉浸式状态栏：状态栏透明，页面延伸到状态栏下
     */
    public void setImmerseLayout() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), and older devices keep the normal
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
