/*
 * Runs the sign-in screen: it reads credentials, optionally restores saved ones, and calls
 * AppContext.login after a short delay while a loading dialog is shown. Results come back two
 * ways, through the LoginCallBack built in onCreate and through command 102 TipCallBackEvents from
 * EventBus, and either path can open MainPageActivity through startMainActivity. The screen is
 * registered on EventBus from onCreate to onDestroy, and a SignUpEvent received in between makes
 * the next onResume fill in and submit the new account's credentials. It also links to sign-up,
 * password recovery, a store page and a website.
 */
package com.calrovia.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.LoginCallBack;
import com.calrovia.platform.tools.AccessSharedPreferences;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.SignUpEvent;
import com.calrovia.ui.event.TipCallBackEvent;
import com.calrovia.ui.tools.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Shared preference keys and intent extra names; USER_NAME and USER_PSW hold the saved
	 * credentials when remembering is on.
	 */
	public static final String REMEMBER_PWD = "rememberPsw";
	public static final String USER_NAME = "userName";
	public static final String USER_PSW = "userPsw";
	public static final String IS_LOGOUT = "isLogout";
	public static final String IS_SIGNUP = "isSignUp";
	private Button btnSignIn, btnSignUp;
	private TextView  tvForget;
	private EditText etUserName, etUserPsw;
	private CheckBox cbRemember;
	private LoginCallBack loginCallBack;
	private Dialog loadingDialog;
	/**
	 * Credentials of the current attempt, taken from the fields, from saved preferences or from a
	 * SignUpEvent.
	 */
	private String userName, userPsw;
	/**
	 * Set from the intent; when true, saved credentials are filled in but not submitted
	 * automatically.
	 */
	private boolean isLogout = false;
	/**
	 * Set by a SignUpEvent and then passed on to MainPageActivity; nothing in this class resets
	 * it.
	 */
	private boolean isSignUp = false;

	public static Intent newInstance(Context context, boolean isLogout) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(IS_LOGOUT, isLogout);
		// NEW_TASK with CLEAR_TASK drops the other activities so the login screen starts a fresh
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here so events posted to this screen are received; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		loginCallBack = new LoginCallBack() {

			@Override
			public void backResult(int msg, int type, int dBstate) {
				// Success only navigates when dBstate is 0; for any other dBstate nothing happens
				// here and the loading dialog stays up, so moving on can then only come from
				// onEventMainThread.
				if (msg == 1) {// success
					if (dBstate == 0) {
						startMainActivity();
					}
				} else if (msg == 2) {// user name or password wrong
					// Each failure path dismisses the loading dialog before its message so the
					// user can retry.
					DialogUtils.dismissLoading();
					DialogUtils.showSingleButtonWithoutTitle(LoginActivity.this,
							getString(R.string.login_error),
							getString(R.string.text_ok), null);
				} else {// network or server error
					DialogUtils.dismissLoading();
					DialogUtils.showSingleButtonWithoutTitle(LoginActivity.this,
							getString(R.string.server_error),
							getString(R.string.text_ok), null);
				}
			}
		};
		Intent intent = getIntent();
		if (intent != null) {
			isLogout = intent.getBooleanExtra(IS_LOGOUT, false);
		}
		// initView must run before onResume, which reads cbRemember and the text fields.
		initView();
	}

	@Override
	protected boolean setActionBar() {
		return false;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_login;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A finished sign-up takes precedence over remembered credentials: the new account is
		// filled in and submitted at once.
		if (isSignUp) {
			etUserName.setText(userName);
			etUserPsw.setText(userPsw);
			loadingDialog = DialogUtils.showLoadingDialog(LoginActivity.this);
			autoLogin();
		} else if (cbRemember.isChecked()) {
			userName = AccessSharedPreferences.readProperty(LoginActivity.this,
					USER_NAME, "");
			userPsw = AccessSharedPreferences.readProperty(LoginActivity.this,
					USER_PSW, "");
			etUserName.setText(userName);
			etUserPsw.setText(userPsw);
			if (!isLogout) {
				autoLogin();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {

		etUserName = (EditText) findViewById(R.id.et_username);
		etUserPsw = (EditText) findViewById(R.id.et_psw);
		cbRemember = (CheckBox) findViewById(R.id.cb_remember);
		tvForget = (TextView) findViewById(R.id.tv_forget_psw);
		btnSignUp = (Button) findViewById(R.id.btn_signup);
		btnSignIn = (Button) findViewById(R.id.btn_login);

		// The checkbox is set from preferences before its listener is attached, so restoring the
		// state does not write it back.
		boolean isRememberPsw = AccessSharedPreferences.readProperty(
				LoginActivity.this, REMEMBER_PWD, false);
		cbRemember.setChecked(isRememberPsw);

		cbRemember
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is saved at once, but the credentials themselves are only stored
				// after a successful login.
				AccessSharedPreferences.saveProperty(LoginActivity.this,
						REMEMBER_PWD, isChecked);
			}
		});

		btnSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userName = etUserName.getText().toString();
				userPsw = etUserPsw.getText().toString();
				// Blank name is checked first, then blank password; only when both are filled does
				// the login start.
				if (StringUtils.isBlank(userName)) {
					DialogUtils.showSingleButtonWithoutTitle(LoginActivity.this,
							getString(R.string.enter_email),
							getString(R.string.text_ok), null);
				} else if (StringUtils.isBlank(userPsw)) {
					DialogUtils.showSingleButtonWithoutTitle(LoginActivity.this,
							getString(R.string.enter_psw),
							getString(R.string.text_ok), null);
				} else {
					autoLogin();
				}
			}
		});
		btnSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						SignUpActivity.class));
			}
		});
		tvForget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						FindPswActivity.class));
			}
		});
		
		ImageView btn_update  =(ImageView)findViewById(R.id.btn_update);
		btn_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the store page for a fixed package name through openAppInGooglePlay.
				String packageName = "com.medm.app.health";
				openAppInGooglePlay(packageName);
			}
		});
		
		TextView tv_webside  =(TextView)findViewById(R.id.update_webside);
		tv_webside.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The target address comes from the update_webside string resource and is opened
				 // with a generic VIEW intent.
				 String webSideAddress = getResources().getString(R.string.update_webside);
		         Intent intent = new Intent();
		         intent.setAction("android.intent.action.VIEW");
		         Uri content_url = Uri.parse(webSideAddress);
		         intent.setData(content_url);
		         startActivity(intent);
			}
		});
		
	}
	private void autoLogin() {
		// Does nothing when either value is blank, so an empty saved name or password does not
		// trigger a request.
		if (StringUtils.isNotBlank(userName)
				&& StringUtils.isNotBlank(userPsw)) {
			loadingDialog = DialogUtils.showLoadingDialog(LoginActivity.this);
			// The Handler is created on the UI thread, so the login call runs there half a second
			// after the loading dialog appears.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// A false result, for example when AppContext found no network, dismisses the
					// loading dialog here.
					if (!getAppContext().login(userName, userPsw,
							loginCallBack)) {
						DialogUtils.dismissLoading();
					}
				}
			}, 500);

		}
	}

	private void startMainActivity() {
		// Credentials are saved only when the remember preference is on, and only once a login has
		// succeeded.
		if (AccessSharedPreferences.readProperty(LoginActivity.this,
				REMEMBER_PWD, false)) {
			AccessSharedPreferences.saveProperty(LoginActivity.this, USER_NAME,
					userName);
			AccessSharedPreferences.saveProperty(LoginActivity.this, USER_PSW,
					userPsw);
		}
		// Navigation happens only while the loading dialog is still showing; a result that arrives
		// after it was dismissed does not open the main screen.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			startActivity(MainPageActivity.newInstance(LoginActivity.this, isSignUp));
			LoginActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always asks for confirmation; confirming finishes the screen and ends the
			// process with System.exit.
			DialogUtils.showTwoButtonWithoutTitle(this,
					getString(R.string.exit_tips),
					getString(R.string.text_cancel),
					getString(R.string.text_yes), null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginActivity.this.finish();
							System.exit(0);
						}
					});
			result = true;
			break;
		// Other keys return false without reaching the superclass handler.
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * EventBus calls this on the main thread; only command 102 is handled, where type 2 counts as
	 * a completed cloud login and any other type as a connection error.
	 */
	public void onEventMainThread(TipCallBackEvent event) {
		if (event.getCmd() == 102) {
			// login in cloud
			if (event.getType() == 2) {
				startMainActivity();
			}
			// connect error
			else {
				DialogUtils.dismissLoading();
				DialogUtils.showSingleButtonWithoutTitle(
						LoginActivity.this,
						getString(R.string.server_network_err),
						getString(R.string.text_ok), null);
			}
		}
	}

	/**
	 * Delivered on the posting thread; it only stores the new credentials, and the login itself
	 * waits for the next onResume.
	 */
	public void onEvent(SignUpEvent event) {
		if (event != null) {
			isSignUp = true;
			userName = event.getUserName();
			userPsw = event.getUserPsw();
		}
	}
	protected void openAppInGooglePlay(String packageName) {
		// Builds a market URI with the package name as the id parameter and hands it to whatever
		// app handles VIEW for it.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse("market://details?id="+packageName);
		intent.setData(uri);
		startActivity(intent);
	}
}
