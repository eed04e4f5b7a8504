/*
 * Lets the signed-in user change the account password. Focus listeners check the old and new
 * fields as the user leaves them, and saveData repeats the checks in a fixed order before calling
 * ServerAPI.changePassword with MD5 hashes of both passwords. On a 200 reply the new hash goes
 * into AppContext.ACCOUNT and the platform's stored account, and the remembered login is refreshed
 * if enabled. Dismissing the success dialog logs out, and the logout callback opens LoginActivity.
 * Both back paths go through existTips, which offers to save when all three fields are filled.
 */
package com.calrovia.ui.activity.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.LogOutCallBack;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.network.CodeMessageHttpResponseHandler;
import com.calrovia.platform.network.ServerAPI;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.AccessSharedPreferences;
import com.calrovia.platform.tools.Md5;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.LoginActivity;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.tools.DialogUtils;

/**
 * 类描述：修改密码页面
 */
public class ModifyPswActivity extends BaseActivity {

    /**
     * Minimum length of the new password in characters, enforced both when the new-password field
     * loses focus and in saveData.
     */
    private final int PSW_LENGTH = 6;
    private TextView tvTitle;
    private ImageButton btnLeft;
    private ImageButton btnRight;
    private Button btnSave;
    private EditText etOldPsw;
    private EditText etNewPsw;
    private EditText etConfirmPsw;
    private LogOutCallBack logOutCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before initView so it exists by the time the success dialog calls logout; success
        // opens LoginActivity, failure only shows a network error toast.
        logOutCallBack = new LogOutCallBack() {
            @Override
            public void onSuccess() {
                startActivity(LoginActivity.newInstance(ModifyPswActivity.this, true));
            }

            @Override
            public void onFail() {
                showToastShort(R.string.server_network_err);
            }
        };

        this.initView();
    }

    @Override
    protected boolean setActionBar() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_modity_psw;
    }

    private void initView() {

        tvTitle = (TextView) findViewById(R.id.tv_center);
        tvTitle.setText(R.string.title_modify_password);
        btnLeft = (ImageButton) findViewById(R.id.bt_left);
        btnRight = (ImageButton) findViewById(R.id.bt_right);
        btnRight.setVisibility(View.GONE);
        etOldPsw = (EditText) findViewById(R.id.et_psw);
        etNewPsw = (EditText) findViewById(R.id.et_new_psw);
        etConfirmPsw = (EditText) findViewById(R.id.et_confirm_new_psw);
        btnSave = (Button) findViewById(R.id.btn_save);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                existTips();
            }
        });
        // Focus starts in the old-password field, so its check runs as soon as the user moves to
        // another field.
        etOldPsw.requestFocus();
        etOldPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String oldPsw = etOldPsw.getText().toString();

                if (!hasFocus) {
                    // The typed text is hashed with Md5.MD5 and compared with the hash held in
                    // AppContext.ACCOUNT.password; on a mismatch the field is cleared only after
                    // the user taps OK.
                    if (!Md5.MD5(oldPsw).equals(AppContext.ACCOUNT.password)) {
                        DialogUtils.showSingleButtonWithoutTitle(ModifyPswActivity.this,
                                getString(R.string.input_correct_psw), getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        etOldPsw.setText("");
                                    }
                                });
                    }
                }
            }
        });
        etNewPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String newPsw = etNewPsw.getText().toString();
                if (!hasFocus) {
                    // Unlike the old-password check, both new and confirm fields are cleared at
                    // once while the dialog is still showing; for example "abc12" (5 characters)
                    // is rejected and "abc123" passes.
                    if (newPsw.length() < PSW_LENGTH) {
                        DialogUtils.showSingleButtonWithoutTitle(ModifyPswActivity.this,
                                getString(R.string.password_length_error), getString(R.string.text_ok), null);
                        etNewPsw.setText("");
                        etConfirmPsw.setText("");
                    }
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any validation, so with no network no field
                // errors are shown and nothing is sent.
                if (!getAppContext().checkNetwork()) {
                    DialogUtils.showSingleButtonWithoutTitle(ModifyPswActivity.this,
                            getString(R.string.check_network), getString(R.string.text_ok), null);
                } else {
                    saveData();
                }
            }
        });
    }

    /**
     * Runs four checks in order and stops at the first that fails, showing a dialog: the old
     * password's hash matches the stored one, the new password has at least PSW_LENGTH characters,
     * it differs from the old one, and it equals the confirmation. Only when all pass is the
     * change request sent.
     */
    public void saveData() {
        final String oldPsw = etOldPsw.getText().toString();
        final String newPsw = etNewPsw.getText().toString();
        if (!Md5.MD5(oldPsw).equals(AppContext.ACCOUNT.password)) {
            DialogUtils.showSingleButtonWithoutTitle(this, getString(R.string.input_correct_psw),
                    getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            etOldPsw.setText("");
                        }
                    });
        } else {
            if (newPsw.length() < PSW_LENGTH) {
                DialogUtils.showSingleButtonWithoutTitle(this, getString(R.string.password_length_error),
                        getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                etNewPsw.requestFocus();
                                etNewPsw.setText("");
                                etConfirmPsw.setText("");
                            }
                        });
            } else {
                // Compares the plain texts; on a match all three fields are cleared after OK, so
                // the user starts over.
                if (oldPsw.equals(newPsw)) {
                    DialogUtils.showSingleButtonWithoutTitle(this, getString(R.string.new_old_not_same),
                            getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    etOldPsw.setText("");
                                    etConfirmPsw.setText("");
                                    etNewPsw.setText("");
                                }
                            });
                } else {
                    // On a mismatch the new and confirm fields are cleared right away, while the
                    // old password is kept.
                    if (!newPsw.equals(etConfirmPsw.getText().toString())) {
                        DialogUtils.showSingleButtonWithoutTitle(this, getString(R.string.psw_not_match),
                                getString(R.string.text_ok), null);
                        etNewPsw.setText("");
                        etConfirmPsw.setText("");
                    } else {
                        // The loading dialog is closed in both onSuccess and onFailure; the
                        // isShowing guard keeps it from being dismissed twice. The request carries
                        // only hashes, never the plain passwords.
                        final Dialog progressDialog = DialogUtils.showLoadingDialog(this);

                        // change password
                        ServerAPI.changePassword(getApplicationContext(), Md5.MD5(oldPsw), Md5.MD5(newPsw),
                                new CodeMessageHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int retCode, String retMessage) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();

                                        // Reply codes: 400 means the server rejected the old
                                        // password, 200 means the change succeeded, and any other
                                        // code gets the generic server/network message.
                                        if (retCode == 400) {
                                            String title = getString(R.string.old_psw_error);
                                            DialogUtils.showSingleButtonWithoutTitle(ModifyPswActivity.this, title,
                                                    getString(R.string.text_ok), null);
                                        } else if (retCode == 200) {
                                            // The plain new password replaces "userPsw" only when
                                            // "rememberPsw" is set, so a remembered login keeps
                                            // working after the change.
                                            boolean isRemember = AccessSharedPreferences.readProperty(
                                                    ModifyPswActivity.this, "rememberPsw", false);
                                            if (isRemember) {
                                                AccessSharedPreferences.saveProperty(ModifyPswActivity.this, "userName",
                                                        AppContext.ACCOUNT.username);
                                                AccessSharedPreferences
                                                        .saveProperty(ModifyPswActivity.this, "userPsw", newPsw);
                                            }
                                            // account is the same object as AppContext.ACCOUNT, so
                                            // writing the new hash also updates the value that
                                            // later old-password checks compare against;
                                            // modifyAccount stores it under the username.
                                            Account account = AppContext.ACCOUNT;
                                            account.password = Md5.MD5(newPsw);
                                            PlatformManager.getInstance().modifyAccount(account.username, account);
                                            DialogUtils.showSingleButtonWithoutTitle(ModifyPswActivity.this,
                                                    getString(R.string.psw_mod_success), getString(R.string.text_ok),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Logout starts only once the user taps OK on the
                                                            // success dialog; its outcome is handled by
                                                            // logOutCallBack.
                                                            PlatformManager.getInstance().logout(logOutCallBack);
                                                        }
                                                    });
                                        } else {
                                            DialogUtils.showSingleButtonWithoutTitle(ModifyPswActivity.this,
                                                    getString(R.string.server_network_err), getString(R.string.text_ok), null);
                                        }
                                    }

                                    // A transport-level failure shows the same message as an
                                    // unexpected reply code.
                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();

                                        DialogUtils.showSingleButtonWithoutTitle(ModifyPswActivity.this,
                                                getString(R.string.server_network_err), getString(R.string.text_ok), null);
                                    }

                                }, true);
                    }
                }
            }
        }
    }

    private void existTips() {
        // Asks before leaving only when all three fields are non-blank; with any field empty the
        // screen closes at once and partial input is dropped. The first listener closes the
        // screen; the second runs saveData, which goes through full validation and the server
        // call.
        if (StringUtils.isNotBlank(etOldPsw.getText().toString()) &&
                StringUtils.isNotBlank(etNewPsw.getText().toString()) &&
                StringUtils.isNotBlank(etConfirmPsw.getText().toString())
                ) {
            String tips = getString(R.string.tips_save);
            DialogUtils.showTwoButtonWithoutTitle(this, tips, getString(R.string.text_cancel),
                    getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveData();
                        }
                    });
        } else {
            finish();
        }

    }

    /**
     * The system back key uses the same prompt as the title-bar back button instead of closing
     * directly.
     */
    @Override
    public void onBackPressed() {
        existTips();
    }
}
