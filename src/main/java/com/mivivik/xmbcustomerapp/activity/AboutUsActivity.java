/*
 * Builds the about screen in code. A vertical layout holds the shared title bar, whose left icon
 * closes the page, and below it a centered text showing the app name and the version name read
 * from the package manager.
 */
package com.mivivik.xmbcustomerapp.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivik.xmbcustomerapp.R;
import com.mivivik.xmbcustomerapp.base.TitleBuilder;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);

        // Inflated with no parent, so addView later gives the bar LinearLayout's default params:
        // full width, wrapped height.
        View title_bar = getLayoutInflater().inflate(R.layout.titlebar, null);
        new TitleBuilder(title_bar).setTitleText(getString(R.string.menu_about))
                .setLeftImage(R.mipmap.back);
        ImageView left_iv = (ImageView) title_bar.findViewById(R.id.titlebar_iv_left);
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootView.addView(title_bar);

        TextView info = new TextView(this);
        info.setGravity(Gravity.CENTER);
        // The 64 is in pixels, not dp.
        info.setPadding(0, 64, 0, 0);
        // Stays empty if the package lookup fails, so the version line still appears, with a blank
        // value.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version, version));
        rootView.addView(info);
        setContentView(rootView);
    }
}
