/*
 * Shows the About screen with a title, a version line and a back button. The overrides pass the
 * layout and an action-bar flag, and initView then fills the title bar and the version text. The
 * left title button finishes the activity and the right one is hidden.
 */
package com.calrovia.ui.activity.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.ui.activity.custom.BaseActivity;

/**
 * 关于页面: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    private TextView tvTitle, tvVersion;
    private ImageButton btnLeft;
    private ImageButton btnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks its views up with findViewById, so it must run after super.onCreate
        // rather than before it.
        this.initView();
    }

    @Override
    protected boolean setActionBar() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_about;
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_center);
        tvTitle.setText(R.string.text_about);
        btnLeft = (ImageButton) findViewById(R.id.bt_left);
        btnRight = (ImageButton) findViewById(R.id.bt_right);
        btnRight.setVisibility(View.GONE);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvVersion = (TextView) findViewById(R.id.tv_version);
        // The version name is formatted into the text_version string resource. When the package
        // cannot be read, getVersionName returns an empty string and the placeholder shows
        // nothing.
        tvVersion.setText(getString(R.string.text_version, getVersionName()));
    }

    /**
     * 获取当前应用的版本名, "" if the package cannot be read.
     */
    private String getVersionName() {
        try {
            // Flags value 0 requests only basic package info, which already holds versionName.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
