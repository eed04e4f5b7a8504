/*
 * Shows the signed-in account's username from AppContext.ACCOUNT and opens ModifyPswActivity when
 * the modify-password row is tapped. Both the title-bar back button and the system back key close
 * the screen.
 */
package com.calrovia.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;

/**
 * 类描述：账号设置页面
 */
public class SetAccountActivity extends BaseActivity {

    private TextView tvTitle, tvAccountName;
    private ImageButton btnLeft;
    private ImageButton btnRight;
    private LinearLayout lyModifyPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    @Override
    protected boolean setActionBar() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.amount_layout;
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_center);
        tvTitle.setText(R.string.text_account);
        btnLeft = (ImageButton) findViewById(R.id.bt_left);
        btnRight = (ImageButton) findViewById(R.id.bt_right);
        // This screen has no right-hand action, so that title-bar button is hidden.
        btnRight.setVisibility(View.GONE);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvAccountName = (TextView) this.findViewById(R.id.email_TV);
        // The username is read once when the view is set up; the screen does not refresh it
        // afterwards.
        tvAccountName.setText(AppContext.ACCOUNT.username);
        lyModifyPsw = (LinearLayout) this.findViewById(R.id.ly_modify_psw);
        lyModifyPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without asking for a result, so this screen does not react to the
                // outcome of the password change.
                SetAccountActivity.this.startActivity(new Intent(SetAccountActivity.this, ModifyPswActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen; nothing is saved here.
        super.onBackPressed();
        finish();
    }
}
