/*
 * Runs the forgotten-password screen: it hides the right toolbar button, and when the send row is
 * tapped it checks the email format, shows a loading dialog and asks ServerAPI.forgetPassword to
 * send a reset email. Both the success and failure handlers dismiss the loading dialog and then
 * show a one-button dialog whose text depends on the server code.
 */
package com.calrovia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.network.CodeMessageHttpResponseHandler;
import com.calrovia.platform.network.ServerAPI;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.tools.DialogUtils;
import com.calrovia.ui.tools.FormatUtil;

public class FindPswActivity extends BaseActivity {

	private TextView tvTitle;
	private ImageButton btnLeft, btnRight;
	private RelativeLayout rlSend;
	private EditText etEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle  = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.forget_password);
		btnLeft = (ImageButton) findViewById(R.id.bt_left);
		btnRight = (ImageButton) findViewById(R.id.bt_right);
		// Only the left button is used, as a back control.
		btnRight.setVisibility(View.GONE);
		rlSend = (RelativeLayout) findViewById(R.id.send_email_rl);
		etEmail = (EditText) findViewById(R.id.forget_email);
		rlSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = etEmail.getText().toString();
				// A malformed address stops here with a dialog and no network call.
				if (!FormatUtil.isMail(email)) {
					DialogUtils.showSingleButtonWithoutTitle(FindPswActivity.this,
							getString(R.string.invalid_email),
							getString(R.string.text_ok), null);
				} else {
					DialogUtils.showLoadingDialog(FindPswActivity.this);
					// The application context is passed for the request, while the dialogs still
					// use the activity.
					ServerAPI.forgetPassword(FindPswActivity.this.getApplicationContext(), email, 1,
							new CodeMessageHttpResponseHandler() {

						@Override
						public void onSuccess(int code,
								String message) {
							// The loading dialog is dismissed first so the result dialog replaces
							// it.
							DialogUtils.dismissLoading();
							String msg = "";
							// 200 means the email was sent and 424 that no account exists; any
							// other code, for example 500, is reported as a server or network
							// error.
							if (code == 200) {
								msg = getString(R.string.email_send);
							} else if (code == 424) {
								msg = getString(R.string.psw_account_not_exist);
							} else {
								msg = getString(R.string.server_network_err);
							}
							DialogUtils.showSingleButtonWithoutTitle(FindPswActivity.this, msg,
									getString(R.string.text_ok), null);
						}

						@Override
						public void onFailure(Throwable error,
								String content) {
							// Transport failures give the same message as unexpected response
							// codes.
							DialogUtils.dismissLoading();
							DialogUtils.showSingleButtonWithoutTitle(FindPswActivity.this,
									getString(R.string.server_network_err),
									getString(R.string.text_ok), null);
						}
					},true);
				}

			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		// Layout resource supplied to BaseActivity for this screen.
		return R.layout.forget_psw_layout;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
