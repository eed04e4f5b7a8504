/*
 * Runs a six-screen sign-up wizard inside one activity, swapping whole layouts with setContentView
 * and tracking the visible screen in currentStep. nextStep checks the current screen, copies its
 * input into the info* fields and builds the next screen; preStep rebuilds the previous screen,
 * and the back key and every previous button route there. Each screen refills its views from the
 * info* fields, so values survive moving back and forth. Step 1 advances only after the server
 * answers a username check, and step 5 gets a head photo through camera or gallery, then crop,
 * handled in onActivityResult. Step 6 builds an Account and a Member, submits them, sets default
 * sleep and step goals, posts a SignUpEvent and closes.
 */
package com.calrovia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.SignupCallBack;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.network.CodeMessageHttpResponseHandler;
import com.calrovia.platform.network.ServerAPI;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.AccessSharedPreferences;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.Md5;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.Tools;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.SignUpEvent;
import com.calrovia.ui.tools.DialogUtils;
import com.calrovia.ui.tools.FormatUtil;
import com.calrovia.ui.tools.UIBitmapTool;
import com.calrovia.ui.view.picker.DateSelectWindow;
import com.calrovia.ui.view.picker.DoubleWheelSelectWindow;
import com.calrovia.ui.view.picker.OnScrollerChangeListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class SignUpActivity extends BaseActivity implements OnClickListener {

	/**
	 * Lets finishStep1 report its result later, because that step waits for a server reply; the
	 * caller in nextStep advances on success and does nothing on failure.
	 */
	public interface NextCallback {
		public void onSuccess();

		public void onFailed();
	}

	private Activity mActivity;
	private LayoutInflater mInflater;

	private EditText etEmail;
	private EditText etPsw;
	private EditText etConfirmPsw;

	private EditText etMemberName;
	private ImageView ivDelete;
	private ImageView ivHead;
	private CheckBox cbSex;
	private TextView tvBirth;

	private TextView tvHeight;
	private TextView tvWeight;
	private TextView tvWaist;

	private Button btnPre;
	private Button btnNext;

	/**
	 * Values accepted so far: each finishStepN writes them, each signUpStepN reads them back into
	 * its freshly inflated views.
	 */
	private String infoEmail;
	private String infoPsw;
	private String infoMemberName;
	/**
	 * 1 when the gender box is checked, 2 when unchecked; it starts at 0, which signUpStep2 shows
	 * as checked because it only tests for 2.
	 */
	private int infoMemberSex;
	private Date infoBirth;
	private String infoHeight;
	private String infoWeight;
	private String infoWaist;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private PlatformManager platformManager;
	private TextView tvTitle;
	/**
	 * Ranges over 1 to 6 and selects the branch taken in nextStep and preStep.
	 */
	private int currentStep;

	/**
	 * Path of the head photo file being captured, chosen or cropped; path_previous keeps the value
	 * from before the latest pick so dropPick can restore it.
	 */
	private String path_resource;
	private String path_previous;
	/**
	 * Minimum password length, checked both on focus loss and in finishStep1.
	 */
	private final int PSW_LENGTH = 6;
	/**
	 * Request codes that let onActivityResult tell camera, gallery and crop results apart.
	 */
	private final int TAKE_PICTURE = 0x1e;
	private final int CHOOSE_PICTURE = 0x1f;
	private final int REQUEST_CROP = 0x21;
	/**
	 * Set only after a crop result has been saved, and cleared by resetPhoto.
	 */
	private boolean hasHeadPic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformManager = PlatformManager.getInstance();
		currentStep = 1;
		mActivity = this;
		mInflater = LayoutInflater.from(mActivity);
		initView();
	}

	private void initView() {
		tvTitle = (TextView)findViewById(R.id.tv_center);
		tvTitle.setText(R.string.signup);
		btnLeft = (ImageButton)findViewById(R.id.bt_left);
		btnRight = (ImageButton)findViewById(R.id.bt_right);
		btnRight.setBackgroundResource(R.drawable.selector_btn_next);
		// Both title-bar buttons are hidden, so navigation runs through the previous and confirm
		// buttons that each step's layout supplies.
		btnLeft.setVisibility(View.GONE);
		btnRight.setVisibility(View.GONE);
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				preStep();
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
		// Shows the first screen, which replaces the content view with activity_signup.
		signUpStep1();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_signup;
	}

	private void signUpStep1() {
		currentStep = 1;
		// Every step replaces the whole view tree, so all view fields must be looked up again;
		// references kept from an earlier step point at views no longer on screen.
		setContentView(R.layout.activity_signup);
		btnPre = (Button)findViewById(R.id.btn_previous);
		btnNext = (Button)findViewById(R.id.btn_confirm);
		etEmail = (EditText)findViewById(R.id.et_username);
		etPsw = (EditText)findViewById(R.id.et_psw);
		etConfirmPsw = (EditText)findViewById(R.id.et_con_psw);

		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		// Refills the email when returning from step 2; the password fields always start empty and
		// must be typed again.
		if (StringUtils.isNotBlank(infoEmail)) {
			etEmail.setText(infoEmail);
		}

		etEmail.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validates only when focus leaves the field; an invalid address clears the field
				// while infoEmail keeps the invalid text until finishStep1 reads it again.
				if (!hasFocus) {
					infoEmail = etEmail.getText().toString();
					if (!FormatUtil.isMail(infoEmail)) {
						DialogUtils.showSingleButtonWithoutTitle(mActivity,
								getString(R.string.invalid_email),
								getString(R.string.text_ok), null);
						etEmail.setText("");
					}
				}
			}
		});

		etPsw.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// infoPsw is refreshed on every focus change, gained or lost; a password shorter
				// than PSW_LENGTH on leaving, such as five characters, clears both password
				// fields.
				infoPsw = etPsw.getText().toString();
				if (!hasFocus && etPsw.length() < PSW_LENGTH) {
					DialogUtils
							.showSingleButtonWithoutTitle(mActivity, getString(
									R.string.password_length_error),
									getString(R.string.text_ok), null);
					etPsw.setText("");
					etConfirmPsw.setText("");
				}
			}
		});
	}

	/**
	 * Runs three local checks in order (email format, password length, matching confirmation); the
	 * first that fails shows a dialog, clears the affected fields, calls onFailed and returns
	 * before any network call. Only when all pass does it ask the server whether the username is
	 * taken.
	 */
	private void finishStep1(final NextCallback nextCallback) {
		infoEmail = etEmail.getText().toString();
		if (!FormatUtil.isMail(infoEmail)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.invalid_email),
					getString(R.string.text_ok), null);
			etEmail.setText("");
			nextCallback.onFailed();
			return;
		}
		infoPsw = etPsw.getText().toString();
		if (infoPsw.length() < PSW_LENGTH) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.password_length_error),
					getString(R.string.text_ok), null);
			etPsw.setText("");
			etConfirmPsw.setText("");
			nextCallback.onFailed();
			return;
		}
		String conPsw = etConfirmPsw.getText().toString();
		// A mismatch clears the password as well as the confirmation, so both must be entered
		// again.
		if (!conPsw.equals(infoPsw)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.psw_not_match),
					getString(R.string.text_ok), null);
			etPsw.setText("");
			etConfirmPsw.setText("");
			nextCallback.onFailed();
			return;
		}
		// The loading dialog is dismissed in both the success and the failure handler below.
		DialogUtils.showLoadingDialog(mActivity);
		platformManager.existUsername(mActivity, infoEmail, 1,
				new CodeMessageHttpResponseHandler() {
					@Override
					public void onSuccess(int code, String msg) {
						DialogUtils.dismissLoading();
						// Only 200 advances to step 2; 421 or 436 is reported as an existing user,
						// and any other code as a server or network error, both clearing the
						// email.
						if (code == 200) {
							nextCallback.onSuccess();
						} else if (code == 421 || code == 436) {
							DialogUtils
									.showSingleButtonWithoutTitle(
											mActivity,
											getString(R.string.user_is_exist),
											getString(R.string.text_ok), null);
							etEmail.setText("");
							nextCallback.onFailed();
						} else {
							DialogUtils.showSingleButtonWithoutTitle(mActivity,
									getString(R.string.server_network_err),
									getString(R.string.text_ok), null);
							etEmail.setText("");
							nextCallback.onFailed();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						DialogUtils.dismissLoading();
						DialogUtils.showSingleButtonWithoutTitle(mActivity,
								getString(R.string.server_network_err),
								getString(R.string.text_ok), null);
					}
				}, true);
	}

	private void signUpStep2() {
		currentStep = 2;
		setContentView(R.layout.activity_signup1);
		etMemberName = (EditText)findViewById(R.id.et_name);
		cbSex = (CheckBox)findViewById(R.id.cb_gender);
		btnPre = (Button)findViewById(R.id.btn_previous);
		btnNext = (Button)findViewById(R.id.btn_confirm);

		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		if (StringUtils.isNotBlank(infoMemberName)) {
			etMemberName.setText(infoMemberName);
		}
		// Checked unless the stored sex is 2, so a first visit shows the box checked.
		cbSex.setChecked(infoMemberSex != 2);
	}

	private boolean finishStep2() {
		infoMemberName = etMemberName.getText().toString();
		if (StringUtils.isBlank(infoMemberName)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.enter_name),
					getString(R.string.text_ok), null);
			return false;
		} else if (infoMemberName.matches("^\\:[a-z0-9_]+\\:$")) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.illegal_name),
					getString(R.string.text_ok), null);
			return false;
		}
		// Sex is stored only once the name has passed both checks.
		infoMemberSex = cbSex.isChecked() ? 1 : 2;
		return true;
	}

	private void signUpStep3() {
		currentStep = 3;
		setContentView(R.layout.activity_signup2);
		btnPre = (Button)findViewById(R.id.btn_previous);
		btnNext = (Button)findViewById(R.id.btn_confirm);

		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		RelativeLayout rlBirth = (RelativeLayout)findViewById(R.id.rl_birthday);
		tvBirth = (TextView)findViewById(R.id.tv_birthday);
		// With no birthday yet, the label shows 1980-01-01; finishStep3 parses whatever the label
		// shows, so leaving it untouched makes that date the birthday.
		if (infoBirth != null) {
			tvBirth.setText(TimeTool.DateToString(infoBirth, TimeTool.TIME_TYPE_YMD, mActivity));
		} else {
			tvBirth.setText("1980-01-01");
		}

		rlBirth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at the stored birthday or the default, and each scroll change
				// writes only into tvBirth; infoBirth changes when nextStep calls finishStep3.
				DateSelectWindow dateWin = new DateSelectWindow(mActivity,
						mInflater, 121, true);
				if (infoBirth != null) {
					dateWin.setValue(TimeTool.DateToString(infoBirth, TimeTool.TIME_TYPE_YMD,
							mActivity));
				} else {
					dateWin.setValue("1980-01-01");
				}
				settingsForPopupWin(dateWin);
				dateWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {

					@Override
					public void change(String newValue) {
						tvBirth.setText(newValue);
					}
				});
			}
		});
	}

	/**
	 * Does no validation and always lets step 4 open; the label text is parsed back with the same
	 * TIME_TYPE_YMD format it was shown in.
	 */
	private void finishStep3() {
		infoBirth = TimeTool.StringToDate(tvBirth.getText().toString(), TimeTool.TIME_TYPE_YMD,
				mActivity);
	}

	private void signUpStep4() {
		currentStep = 4;
		setContentView(R.layout.activity_signup3);
		btnPre = (Button)findViewById(R.id.btn_previous);
		btnNext = (Button)findViewById(R.id.btn_confirm);

		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		tvHeight = (TextView)findViewById(R.id.tv_height);
		tvWeight = (TextView)findViewById(R.id.tv_weight);
		tvWaist = (TextView)findViewById(R.id.tv_waistline);
		RelativeLayout rlHeight = (RelativeLayout)findViewById(R.id.rl_height);
		RelativeLayout rlWeight = (RelativeLayout)findViewById(R.id.rl_weight);
		RelativeLayout rlWaist = (RelativeLayout)findViewById(R.id.rl_waistline);

		if (StringUtils.isNotBlank(infoHeight)) {
			tvHeight.setText(infoHeight);
		}
		rlHeight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Height picker labelled "m", starting at the stored value or 1.60; the label is
				// filled from the picker at once, so merely opening it sets a height even without
				// scrolling.
				DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
						mActivity, mInflater, "m");
				if (StringUtils.isNotBlank(infoHeight)) {
					measureWin.setValue(infoHeight);
				} else {
					measureWin.setValue("1.60");
				}
				tvHeight.setText(measureWin.getValue());
				settingsForPopupWin(measureWin);
				measureWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {

					@Override
					public void change(String newValue) {
						tvHeight.setText(newValue);
					}
				});
			}
		});

		if (StringUtils.isNotBlank(infoWeight)) {
			tvWeight.setText(infoWeight);
		}
		rlWeight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Weight picker labelled "kg" that behaves like the height picker, defaulting to
				// 60.
				DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
						mActivity, mInflater, "kg");
				if (StringUtils.isNotBlank(infoWeight)) {
					measureWin.setValue(infoWeight);
				} else {
					measureWin.setValue("60");
				}
				tvWeight.setText(measureWin.getValue());
				settingsForPopupWin(measureWin);
				measureWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {

					@Override
					public void change(String newValue) {
						tvWeight.setText(newValue);
					}
				});
			}
		});

		if (StringUtils.isNotBlank(infoWaist)) {
			tvWaist.setText(infoWaist);
		}
		rlWaist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Waist picker labelled "cm" that behaves like the height picker, defaulting to
				// 80.
				DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
						mActivity, mInflater, "cm");
				if (StringUtils.isNotBlank(infoWaist)) {
					measureWin.setValue(infoWaist);
				} else {
					measureWin.setValue("80");
				}
				tvWaist.setText(measureWin.getValue());
				settingsForPopupWin(measureWin);
				measureWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {

					@Override
					public void change(String newValue) {
						tvWaist.setText(newValue);
					}
				});
			}
		});
	}

	/**
	 * Checks height, weight and waist in that order and stores each one before checking the next,
	 * so a blank weight still keeps a newly entered height.
	 */
	private boolean finishStep4() {
		String data = tvHeight.getText().toString();
		if (StringUtils.isBlank(data)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.enter_height),
					getString(R.string.text_ok), null);
			return false;
		}
		infoHeight = data;
		data = tvWeight.getText().toString();
		if (StringUtils.isBlank(data)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.enter_weight),
					getString(R.string.text_ok), null);
			return false;
		}
		infoWeight = data;
		data = tvWaist.getText().toString();
		if (StringUtils.isBlank(data)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.enter_waistline),
					getString(R.string.text_ok), null);
			return false;
		}
		infoWaist = data;
		return true;
	}

	@SuppressWarnings("deprecation")
	private void signUpStep5() {
		currentStep = 5;
		setContentView(R.layout.activity_signup4);
		btnPre = (Button)findViewById(R.id.btn_previous);
		btnNext = (Button)findViewById(R.id.btn_confirm);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		ivHead = (ImageView)findViewById(R.id.iv_photo);
		ImageView ivCamera = (ImageView)findViewById(R.id.iv_camera);
		ImageView ivPicture = (ImageView)findViewById(R.id.iv_gallary);
		ivDelete = (ImageView)findViewById(R.id.iv_delete);
		// No photo path shows the default picture for the member's age and sex; a path with a
		// finished crop shows that file and the delete icon; a path without hasHeadPic leaves the
		// layout's own image.
		if (StringUtils.isBlank(path_resource)) {
			ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(
					Member.getAgeFromBirthday(infoBirth), infoMemberSex));
		} else if (hasHeadPic) {
			ivHead.setImageURI(Uri.parse(path_resource));
			ivDelete.setVisibility(View.VISIBLE);
		}
		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetPhoto();
			}
		});
		ivCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getCamera();
			}
		});
		ivPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getAlbum();
			}
		});
	}

	/**
	 * Summary screen: only the finish button is wired here, and the back key still returns to step
	 * 5 through onKeyDown.
	 */
	private void signUpStep6() {
		currentStep = 6;
		setContentView(R.layout.activity_signup_summary);
		ImageView ivHeadPic = (ImageView)findViewById(R.id.iv_picture);
		TextView tvSumName = (TextView)findViewById(R.id.tv_name);
		TextView tvSumSex = (TextView)findViewById(R.id.tv_gender);
		TextView tvSumBirth = (TextView)findViewById(R.id.tv_birth);
		TextView tvSumHeight = (TextView)findViewById(R.id.tv_height);
		TextView tvSumWeight = (TextView)findViewById(R.id.tv_weight);
		TextView tvSumWaist = (TextView)findViewById(R.id.tv_waistline);
		Button btnFinish = (Button)findViewById(R.id.btn_finish);

		// Uses path_resource whenever it is set, whether or not a crop finished.
		if (StringUtils.isBlank(path_resource)) {
			ivHeadPic.setImageResource(UIBitmapTool.getMemberDefaultPicture(
					Member.getAgeFromBirthday(infoBirth), infoMemberSex));
		} else {
			ivHeadPic.setImageURI(Uri.parse(path_resource));
		}
		TextView tvHeightUnit = (TextView)findViewById(R.id.tv_height_unit);
		TextView tvWeightUnit = (TextView)findViewById(R.id.tv_weight_unit);
		TextView tvWaistUnit = (TextView)findViewById(R.id.tv_waist_unit);
		// Unit labels are fixed to meters, kilograms and centimeters, matching the units of the
		// step-4 pickers.
		tvHeightUnit.setText(R.string.unit_meter);
		tvWeightUnit.setText(R.string.unit_kg);
		tvWaistUnit.setText(R.string.unit_cen_meter);
		tvSumName.setText(infoMemberName);
		// Sex 1 is shown as male; any other value as female.
		tvSumSex.setText(infoMemberSex == 1 ? getString(R.string.signup_male)
				: getString(R.string.signup_female));
		tvSumBirth.setText(TimeTool.DateToString(infoBirth, TimeTool.TIME_TYPE_YMD, mActivity));
		tvSumHeight.setText(infoHeight);
		tvSumWeight.setText(infoWeight);
		tvSumWaist.setText(infoWaist);
		btnFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
	}

	/**
	 * Checks network, then non-blank email and password, then builds the records and submits them;
	 * each failed check shows a dialog and leaves the user on the summary.
	 */
	private void finishStep6() {
		if (!getAppContext().checkNetwork()) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.check_network),
					getString(R.string.text_ok), null);
			return;
		}

		if (StringUtils.isBlank(infoEmail.trim())) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.input_email),
					getString(R.string.text_ok), null);
			return;
		}

		if (StringUtils.isBlank(infoPsw.trim())) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.password_null),
					getString(R.string.text_ok), null);
			return;
		}

		final Account account = new Account();
		account.username = infoEmail;
		// Only the MD5 hash of the trimmed password goes into the account, while SignUpEvent below
		// carries infoPsw unhashed and untrimmed.
		account.password = Md5.MD5(infoPsw.trim());
		account.email = infoEmail;
		account.heightUnit = "m";
		account.weightUnit = "kg";
		account.bpUnit = "mmHg";

		// The client id is generated once, saved in shared preferences and reused by later
		// sign-ups on this device.
		String clientId = AccessSharedPreferences.readProperty(
				mActivity, "clientId", "");
		if ("".equals(clientId)) {
			clientId = Tools.generateId();
			AccessSharedPreferences.saveProperty(
					mActivity, "clientId", clientId);
		}
		// Account and member each get a fresh id, and member.accountId ties the member to the
		// account.
		account.id = Tools.generateId();
		account.app = ServerAPI.APPNAME;
		account.carrier = ServerAPI.CARRIER;
		account.clientId = clientId;

		final Member member = new Member();
		member.name = infoMemberName.trim();
		member.sex = infoMemberSex;
		member.birthday = infoBirth;
		member.age = Member.getAgeFromBirthday(member.birthday);

		String picturePath = (!StringUtils.isBlank(path_resource)) ? path_resource
				: null;
		// Without an uploadable photo the member is sent with the name Default_Image and no
		// picture bytes.
		String pictrueName = "Default_Image";
		String bitmapBytes = null;
		if (!StringUtils.isBlank(picturePath)) {
			String folderName = BitmapUtils.createPortraitUrl(mActivity, 0);
			// only pictures saved inside the portrait folder are uploaded
			if (!picturePath.equals(picturePath.replace(folderName, ""))) {
				File file = new File(picturePath);
				if (file.exists()) {
					Bitmap pictrueBit = BitmapUtils
							.stringToBitmap(picturePath);
					if (pictrueBit != null) {
						bitmapBytes = BitmapUtils.bitmapToBase64(pictrueBit);
						// The picture name is the path with the portrait folder removed, so a file
						// directly in that folder is sent under its bare file name.
						pictrueName = picturePath.replace(
								BitmapUtils.createPortraitUrl(mActivity, 0), "");
					}
				}
			}
		}

		member.picture = pictrueName;
		member.pictureBytes = bitmapBytes;
		// Height is converted from account.heightUnit ("m") to centimeters; weight and waist are
		// converted between equal units. Double.parseDouble throws NumberFormatException if a
		// label does not hold a number.
		member.height = UnitConversionUtil.translateLengthUnit(
				account.heightUnit, "cm",Double.parseDouble(infoHeight));
		member.weight = UnitConversionUtil.translateUnit(account.weightUnit,
				"kg",Double.parseDouble(infoWeight));
		member.waist = UnitConversionUtil.translateLengthUnit("cm","cm", Double.parseDouble(infoWaist));
		member.id = Tools.generateId();
		member.accountId = account.id;
		// Starts with a weight goal of 60.0 that is switched off.
		member.weightGoal = 60.0;
		member.enableWeightGoal = false;
		final ArrayList<Member> members = new ArrayList<Member>();
		members.add(member);

		DialogUtils.showLoadingDialog(mActivity);

		platformManager.signup(account, null, members,
				new SignupCallBack() {

					@Override
					public void onSuccess() {
						// Runs once per member, only one here: both goals share one timestamp,
						// sleep counted per day and steps per week, with the platform default
						// amounts.
						for (Member member : members) {
							DialogUtils.dismissLoading();
							long settingTime = System.currentTimeMillis();
							platformManager.setSleepGoal(member.id,
									MemberGoal.PER_DAY,
									settingTime, MemberGoal.DEFAULT_SLEEP_GOAL);
							platformManager.setSportsGoal(member.id,
									MemberGoal.PER_WEEK, settingTime,
									MemberGoal.DEFAULT_STEPS_GOAL);
						}
						// Passes email and raw password to whoever subscribes to SignUpEvent, then
						// closes the wizard.
						EventBus.getDefault().post(
								new SignUpEvent(infoEmail, infoPsw));
						finish();
					}

					@Override
					public void onFail() {
						// On failure only a toast appears; the summary stays open, so pressing
						// finish submits again.
						DialogUtils.dismissLoading();
						showToastShort(R.string.register_failure);
					}
				});
	}

	/**
	 * Steps 2 and 4 advance only when their check returns true, step 3 always advances, step 1
	 * advances from the server callback, step 5 opens the summary without checks, and step 6
	 * submits.
	 */
	private void nextStep() {
		switch (currentStep) {
		case 1:
			finishStep1(new NextCallback() {
				public void onSuccess() {
					signUpStep2();
				}

				@Override
				public void onFailed() {
				}
			});
			break;
		case 2:
			if (finishStep2()) {
				signUpStep3();
			}
			break;
		case 3:
			finishStep3();
			signUpStep4();
			break;
		case 4:
			if (finishStep4()) {
				signUpStep5();
			}
			break;
		case 5:
			signUpStep6();
			break;
		case 6:
			finishStep6();
			break;
		}
	}

	/**
	 * Goes back without running the current step's finish method, so edits made on this screen are
	 * dropped; from step 1 the activity closes.
	 */
	private void preStep() {
		switch (currentStep) {
		case 1:
			finish();
			break;
		case 2:
			signUpStep1();
			break;
		case 3:
			signUpStep2();
			break;
		case 4:
			signUpStep3();
			break;
		case 5:
			signUpStep4();
			break;
		case 6:
			signUpStep5();
			break;
		}
	}

	/**
	 * Gives the popup a white background with zero alpha, lets taps outside it reach it, and
	 * anchors it at the bottom of the window's decor view.
	 */
	private void settingsForPopupWin(PopupWindow popup) {
		popup.setOutsideTouchable(true);
		PaintDrawable dw = new PaintDrawable(0x00ffffff);
		popup.setBackgroundDrawable(dw);
		popup.showAtLocation(mActivity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Back is always consumed and treated like the previous button; any other key returns false
	 * and the superclass method is not called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			preStep();
			flag = true;
		}
		return flag;
	}

	/**
	 * Shared by each step's previous and confirm buttons, which every signUpStepN registers again
	 * after inflating.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_previous:
			preStep();
			break;
		case R.id.btn_confirm:
			nextStep();
			break;
		}
	}

	/**
	 * Shows the default picture again, hides the delete icon and forgets the photo path and crop
	 * flag.
	 */
	private void resetPhoto() {
		ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(
				Member.getAgeFromBirthday(infoBirth), infoMemberSex));
		ivDelete.setVisibility(View.GONE);
		path_resource = null;
		hasHeadPic = false;
	}

	/** A cancelled or failed pick keeps the photo cropped before it, else shows the default. */
	private void dropPick() {
		if (hasHeadPic) {
			path_resource = path_previous;
		} else {
			resetPhoto();
		}
	}

	/**
	 * Remembers the current path, picks a new file name in the portrait folder and asks the camera
	 * app to write the full-size photo there through EXTRA_OUTPUT.
	 */
	public void getCamera() {
		String folderName = BitmapUtils.createPortraitUrl(this, 0);
		path_previous = path_resource;
		path_resource = folderName + BitmapUtils.getPortraitName("headphoto");
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(path_resource));
		openCameraIntent.putExtra("orientation", 0);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Prepares the same new path as getCamera; the chosen image is copied there in
	 * onActivityResult.
	 */
	public void getAlbum() {
		String folderName = BitmapUtils.createPortraitUrl(this, 0);
		path_previous = path_resource;
		path_resource = folderName + BitmapUtils.getPortraitName("headphoto");
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
	}

	/**
	 * Asks the crop activity for a square 1:1 crop scaled to 200 by 200 pixels of the file at
	 * path_resource, returned as a bitmap in the result extras because return-data is true.
	 */
	public void startCameraZoom() {
		Uri uri = Uri.fromFile(new File(path_resource));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * Camera and gallery results fix rotation, save to path_resource and start the crop; a crop
	 * result saves the bitmap over that file, shows it and sets hasHeadPic. An exception in the
	 * first two cases, or any non-OK result for these three request codes, calls dropPick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			Bitmap mIco;
			String picPath;
			switch (requestCode) {
			case TAKE_PICTURE:
				try {
					int degree = BitmapUtils.readPictureDegree(path_resource);
					mIco = BitmapUtils.stringToBitmap(path_resource);
					// The bitmap is rotated only when the file reports a nonzero angle, such as
					// 90.
					if (Math.abs(degree) > 0) {
						mIco = BitmapUtils.adjustPhotoRotation(mIco, degree);
					}
					BitmapUtils.saveMyBitmap(mIco, path_resource);
					startCameraZoom();
				} catch (Exception e) {
					e.printStackTrace();
					dropPick();
				}
				break;
			case CHOOSE_PICTURE:
				try {
					Uri originalUri = data.getData();
					picPath = BitmapUtils.getRealPathFromURI(this, originalUri);
					// When the gallery Uri yields no file path, the image is decoded straight from
					// the Uri, without the rotation correction applied to file paths.
					if (picPath == null || "".equals(picPath)) {
						mIco = BitmapUtils.getBitmapByUri(this, originalUri);
						BitmapUtils.saveMyBitmap(mIco, path_resource);
					} else {
						int degree = BitmapUtils.readPictureDegree(picPath);
						mIco = BitmapUtils.stringToBitmap(picPath);
						if (Math.abs(degree) > 0) {
							mIco = BitmapUtils.adjustPhotoRotation(mIco, degree);
						}
						BitmapUtils.saveMyBitmap(mIco, path_resource);
					}
					startCameraZoom();
				} catch (Exception e) {
					e.printStackTrace();
					dropPick();
				}
				break;
			case REQUEST_CROP:
				try {
					// A null result leaves path_resource set while hasHeadPic stays false, and a
					// failure here is only printed without calling dropPick.
					if (data != null) {
						Bundle extras = data.getExtras();
						mIco = extras.getParcelable("data");
						BitmapUtils.saveMyBitmap(mIco, path_resource);
						ivHead.setImageURI(Uri.parse(path_resource));
						ivDelete.setVisibility(View.VISIBLE);
						hasHeadPic = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else if (requestCode == TAKE_PICTURE || requestCode == CHOOSE_PICTURE
				|| requestCode == REQUEST_CROP) {
			// Cancelling or failing any of the three photo requests falls back through dropPick.
			dropPick();
		}
	}

}
