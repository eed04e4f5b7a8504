/*
 * Walks the user through a five-screen wizard that adds a family member to the current account,
 * then saves the member with default sleep and step goals. Each initStepN swaps in a new layout,
 * rebinds the views and records the step in currentStep. Its finishStepN, where one exists, copies
 * the screen's values into the info* fields. Because the layouts are rebuilt on every move, those
 * fields are what carry the answers across screens and refill them when the user goes back.
 * nextStep and preStep drive the order; the photo comes in through the camera or gallery, a crop,
 * and onActivityResult.
 */
package com.calrovia.ui.activity.setting;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.Tools;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.NewMemberEvent;
import com.calrovia.ui.event.TipCallBackEvent;
import com.calrovia.ui.tools.DialogUtils;
import com.calrovia.ui.tools.UIBitmapTool;
import com.calrovia.ui.view.picker.DateSelectWindow;
import com.calrovia.ui.view.picker.DoubleWheelSelectWindow;
import com.calrovia.ui.view.picker.OnScrollerChangeListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

/**
 * Serves as the click listener for the previous and confirm buttons that every step layout
 * supplies; steps 1 to 4 rebind them after each setContentView.
 */
public class NewMemberActivity extends BaseActivity implements
		OnClickListener {
	private Activity mActivity;
	private LayoutInflater mInflater;
	private PlatformManager platformManager;
	private Account account;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private TextView tvTitle;
	private Button btnPre;
	private Button btnNext;

	/**
	 * Holds the wizard position, 1 to 5. nextStep and preStep switch on it, and each initStepN
	 * sets it to its own number.
	 */
	private int currentStep;

	/**
	 * Holds the file path the next photo is written to. It is set as soon as a camera or album
	 * pick starts, and is only used as the member's picture while hasHead is true.
	 */
	private String path_resource;// 相机和相册变量
	/**
	 * Keeps the path before the latest pick began, so a cancelled result can put the earlier
	 * cropped photo back.
	 */
	private String path_previous;

	/**
	 * These request codes let onActivityResult tell the camera, gallery and crop results apart.
	 */
	private final int TAKE_PICTURE = 30;
	private final int CHOOSE_PICTURE = 31;

	private final int REQUEST_CROP = 33;

	private EditText etMemberName;
	private CheckBox cbSex;
	private TextView tvBirth;
	private TextView tvHeight;
	private TextView tvHeight1;
	private TextView tvWeight;
	private TextView tvWaist;
	private ImageView ivHead;
	private ImageView ivDelete;

	private String infoMemberName;
	/**
	 * Holds 1 when the gender box is checked and 2 otherwise. It stays 0 until step 1 first
	 * completes, which initStep1 treats like 1 and shows checked.
	 */
	private int infoMemberSex;
	private Date infoBirth;
	/**
	 * In metric, [0] holds the height in metres. Otherwise [0] holds feet and [1] holds inches,
	 * taken from a wheel value shaped like "5.7".
	 */
	private String[] infoHeight = new String[2];
	private String infoWeight;
	private String infoWaist;
	/**
	 * Turns true only after a crop result has been saved to path_resource, and turns false again
	 * on resetPhoto.
	 */
	private boolean hasHead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lookups must run before initView, because the step screens read account units and
		// call platformManager.
		platformManager = PlatformManager.getInstance();
		account = AppContext.ACCOUNT;
		currentStep = 1;
		mActivity = this;
		mInflater = LayoutInflater.from(mActivity);

		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.add_member);
		btnLeft = (ImageButton) findViewById(R.id.bt_left);
		btnRight = (ImageButton) findViewById(R.id.bt_right);
		btnRight.setBackgroundResource(R.drawable.selector_btn_next);
		
		btnLeft.setVisibility(View.GONE);
		btnRight.setVisibility(View.GONE);
		// The header buttons are hidden, but they route to the same step navigation as the layout
		// buttons.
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
		initStep1();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_signup;
	}

	private void initStep1() {
		currentStep = 1;
		setContentView(R.layout.activity_signup1);
		((ImageView) findViewById(R.id.iv_step))
				.setImageResource(R.drawable.calrovia_newuser_bigdot_bg1);

		etMemberName = (EditText) findViewById(R.id.et_name);
		cbSex = (CheckBox) findViewById(R.id.cb_gender);
		btnPre = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		if (StringUtils.isNotBlank(infoMemberName)) {
			etMemberName.setText(infoMemberName);
		}
		// Only an explicit 2 unchecks the box, so a new member starts checked; finishStep1 maps
		// checked to 1.
		cbSex.setChecked(infoMemberSex == 2 ? false : true);
	}

	/**
	 * Stores the typed name even when it fails validation, so returning to step 1 shows what was
	 * entered. Gender is only saved once the name passes.
	 */
	private boolean finishStep1() {
		infoMemberName = etMemberName.getText().toString();
		if(checkMemberName(infoMemberName)){
			infoMemberSex = cbSex.isChecked() ? 1 : 2;
			return true;
		}
		return false;
	}
	
	/**
	 * Shows a dialog and returns false for three cases: a blank name; a name made entirely of one
	 * colon-wrapped token of lowercase letters, digits or underscores, such as ":abc_1:"; or a
	 * trimmed name that matches an existing member. In the duplicate case it also clears the name
	 * field. Only a name passing all three checks returns true.
	 */
	private boolean checkMemberName(String name){
		if (StringUtils.isBlank(name)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.enter_name), getString(R.string.text_ok),
					null);
		}else if(name.matches("^\\:[a-z0-9_]+\\:$")){
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.illegal_name), getString(R.string.text_ok),
					null);
		}else {
			Member checkMember = platformManager.getMemberByName(name.trim());
			if(checkMember != null){
				DialogUtils.showSingleButtonWithoutTitle(mActivity,
						getString(R.string.member_name_exist), getString(R.string.text_ok),
						null);
				etMemberName.setText("");
			}else{
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the saved birthday, or 1980-01-01 before one is chosen. Tapping the row opens a date
	 * wheel preset to the same value, and scrolling writes straight into tvBirth.
	 */
	private void initStep2() {
		currentStep = 2;
		setContentView(R.layout.activity_signup2);
		((ImageView) findViewById(R.id.iv_step))
				.setImageResource(R.drawable.calrovia_newuser_bigdot_bg2);

		btnPre = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		RelativeLayout rlBirth;// 生日
		rlBirth = (RelativeLayout) findViewById(R.id.rl_birthday);

		tvBirth = (TextView) findViewById(R.id.tv_birthday);
		tvBirth.setText("1980-01-01");
		if (infoBirth != null) {
			tvBirth.setText(TimeTool.DateToString(infoBirth, TimeTool.TIME_TYPE_YMD, mActivity));
		} else {
			tvBirth.setText("1980-01-01");
		}
		rlBirth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateSelectWindow dateWin = new DateSelectWindow(mActivity,
						mInflater, 121, true);
				if (infoBirth != null) {
					dateWin.setValue(TimeTool.DateToString(infoBirth, TimeTool.TIME_TYPE_YMD,
							mActivity));
				} else {
					dateWin.setValue("1980-01-01");
				}
				// Shows the picker at the bottom of the window before the listener is attached;
				// only scrolls made after that update the text.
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
	 * Takes no validation and returns nothing. The birthday is read back from the displayed text,
	 * so whatever the wheel last wrote, or the default, becomes infoBirth.
	 */
	private void finishStep2() {
		infoBirth = TimeTool.StringToDate(tvBirth.getText().toString(), TimeTool.TIME_TYPE_YMD,
				mActivity);
	}

	private void initStep3() {
		currentStep = 3;
		setContentView(R.layout.activity_signup3);
		((ImageView) findViewById(R.id.iv_step))
				.setImageResource(R.drawable.calrovia_newuser_bigdot_bg3);
		btnPre = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		tvWaist = (TextView) findViewById(R.id.tv_waistline);
		RelativeLayout rlHeight = (RelativeLayout) findViewById(R.id.rl_height);
		RelativeLayout rlWeight = (RelativeLayout) findViewById(R.id.rl_weight);
		RelativeLayout rlWaist = (RelativeLayout) findViewById(R.id.rl_waistline);

		// Picks the labels from the account's height unit. Metric shows a single height field with
		// a cm waist label. Any other unit shows a second field for feet alongside the inches
		// field, with an inch waist label.
		if (account.heightUnit.equals("m")) {
			((TextView) findViewById(R.id.tv_height_unit))
					.setText(account.heightUnit);
			TextView tvUnit1 = (TextView) findViewById(R.id.tv_height_unit1);
			tvUnit1.setVisibility(View.GONE);

			tvHeight1 = (TextView) findViewById(R.id.tv_height1);
			tvHeight1.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_waist_unit))
					.setText(R.string.unit_cen_meter);

		} else {
			((TextView) findViewById(R.id.tv_height_unit))
					.setText(R.string.unit_in_short);

			TextView tvUnit1 = (TextView) findViewById(R.id.tv_height_unit1);
			tvUnit1.setVisibility(View.VISIBLE);
			tvUnit1.setText(R.string.unit_ft);

			tvHeight1 = (TextView) findViewById(R.id.tv_height1);
			tvHeight1.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_waist_unit))
					.setText(R.string.unit_in_long);

		}
		((TextView) findViewById(R.id.tv_weight_unit))
				.setText(account.weightUnit);

		// In imperial mode tvHeight shows inches and tvHeight1 shows feet. Both refill only once a
		// feet value is stored.
		if (account.heightUnit.equals("m")
				&& StringUtils.isNotBlank(infoHeight[0])) {
			tvHeight.setText(infoHeight[0]);
		} else if (StringUtils.isNotBlank(infoHeight[0])) {
			tvHeight.setText(infoHeight[1]);
			tvHeight1.setText(infoHeight[0]);
		}
		rlHeight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
						mActivity, mInflater, account.heightUnit);
				if(StringUtils.isNotBlank(infoHeight[0])){
					if (account.heightUnit.equals("m")) {
						measureWin.setValue(infoHeight[0]);
					} else {
						measureWin.setValue(infoHeight[0] + "." + infoHeight[1]);
					}
				}else{
					// With no height stored yet, the wheel is preset to 1.6 m converted into the
					// account's height unit and run through matchingNumericFormat.
					measureWin.setValue(UnitConversionUtil
							.matchingNumericFormat(UnitConversionUtil.translateLengthUnit("m",
									account.heightUnit, 1.6), 2,
									false));
				}
				// Copies the preset value into the text right away, so the default is recorded by
				// finishStep3 even if the wheel is never scrolled. Imperial values are split on
				// the dot, feet before inches.
				String value = measureWin.getValue();
				if (account.heightUnit.equals("m")) {
					tvHeight.setText(value);
				}else{
					String values[] = value.split("\\.");
					tvHeight.setText(values[1]);
					tvHeight1.setText(values[0]);
				}
				settingsForPopupWin(measureWin);
				measureWin
						.setOnScrollerChangeListener(new OnScrollerChangeListener() {
							@Override
							public void change(String newValue) {
								if (account.heightUnit.equals("m")) {
									tvHeight.setText(newValue);
									infoHeight[0] = newValue;
								} else {
									String value[] = newValue.split("\\.");
									tvHeight1.setText(value[0]);
									tvHeight.setText(value[1]);
									infoHeight[0] = value[0];
									infoHeight[1] = value[1];
								}
							}
						});
			}
		});
		if(StringUtils.isNotBlank(infoWeight)){
			tvWeight.setText(infoWeight);
		}
		rlWeight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
						mActivity, mInflater, account.weightUnit);
				if(StringUtils.isNotBlank(infoWeight)){
					measureWin.setValue(infoWeight);
				}else{
					// The weight wheel defaults to 60 kg converted into the account's weight unit.
					// As with height, the preset is shown at once.
					measureWin.setValue(UnitConversionUtil
							.matchingNumericFormat(UnitConversionUtil.translateUnit("kg",
									account.weightUnit, 60.0), 1,
									true));
				}
				tvWeight.setText(measureWin.getValue());
				settingsForPopupWin(measureWin);
				measureWin
						.setOnScrollerChangeListener(new OnScrollerChangeListener() {
							@Override
							public void change(String newValue) {
								tvWeight.setText(newValue);
								infoWeight = newValue;
							}
						});
			}
		});
		if(StringUtils.isNotBlank(infoWaist)){
			tvWaist.setText(infoWaist);
		}
		// A one-element array lets the click listener read the unit chosen here: cm when height is
		// in metres, otherwise inch.
		final String waistUnit[] = new String[1];
		if (account.heightUnit.equals("m")) {
			waistUnit[0] = "cm";
		} else {
			waistUnit[0] = "inch";
		}
		rlWaist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
						mActivity, mInflater, waistUnit[0]);
				if(StringUtils.isNotBlank(infoWaist)){
					measureWin.setValue(infoWaist);
				}else{
					// The waist wheel defaults to 80 in whichever waist unit was chosen above.
					// infoWaist itself is only set when finishStep3 reads the text back.
					measureWin.setValue("80");
				}
				tvWaist.setText(measureWin.getValue());
				settingsForPopupWin(measureWin);
				measureWin
						.setOnScrollerChangeListener(new OnScrollerChangeListener() {
							@Override
							public void change(String newValue) {
								tvWaist.setText(newValue);
							}
						});
			}
		});
	}

	/**
	 * Validates height, then weight, then waist, in that order. At the first blank field it shows
	 * a dialog and returns false, leaving the later fields unread. Only the inches field is tested
	 * in imperial mode; feet are copied without a check.
	 */
	private boolean finishStep3() {
		String data = tvHeight.getText().toString();
		if (StringUtils.isBlank(data)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.enter_height), getString(R.string.text_ok),
					null);
			
			return false;
		} else {
			if (account.heightUnit.equals("m")) {
				infoHeight[0] = data;
			} else {
				infoHeight[1] = data;
				infoHeight[0] = tvHeight1.getText().toString();
			}
		}
		data = tvWeight.getText().toString();
		if (StringUtils.isBlank(data)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.enter_weight), getString(R.string.text_ok),
					null);
			return false;
		}else{
			infoWeight = data;
		}
		data = tvWaist.getText().toString();
		if (StringUtils.isBlank(data)) {
			DialogUtils.showSingleButtonWithoutTitle(mActivity,
					getString(R.string.enter_waistline), getString(R.string.text_ok),
					null);
			return false;
		}else{
			infoWaist = data;
		}
		return true;
	}

	/**
	 * Shows the age- and gender-based default picture when no photo path is set. It shows the
	 * chosen photo and the delete button only when a crop has succeeded.
	 */
	private void initStep4() {
		currentStep = 4;
		setContentView(R.layout.activity_signup4);
		((ImageView) findViewById(R.id.iv_step))
				.setImageResource(R.drawable.calrovia_newuser_bigdot_bg4);

		btnPre = (Button) findViewById(R.id.btn_previous);
		btnNext = (Button) findViewById(R.id.btn_confirm);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		ivHead = (ImageView) findViewById(R.id.iv_photo);
		ImageView ivCamera = (ImageView) findViewById(R.id.iv_camera);
		ImageView ivPicture = (ImageView) findViewById(R.id.iv_gallary);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);

		if(StringUtils.isBlank(path_resource)){
			ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(Member.getAgeFromBirthday(infoBirth),infoMemberSex));
		}else{
			if (hasHead) {
				ivHead.setImageURI(Uri.parse(path_resource));
				ivDelete.setVisibility(View.VISIBLE);
			}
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
	 * Builds a read-only summary from the info* fields, using the same unit rules as step 3. Its
	 * finish button advances to finishStep5 through nextStep.
	 */
	private void initStep5() {
		currentStep = 5;
		setContentView(R.layout.activity_signup_summary);
		ImageView ivHead = (ImageView) findViewById(R.id.iv_picture);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		TextView tvSex = (TextView) findViewById(R.id.tv_gender);
		TextView tvBirth = (TextView) findViewById(R.id.tv_birth);
		TextView tvHeight = (TextView) findViewById(R.id.tv_height);
		TextView tvWeight = (TextView) findViewById(R.id.tv_weight);
		TextView tvWaist = (TextView) findViewById(R.id.tv_waistline);
		Button btnFinish = (Button) findViewById(R.id.btn_finish);
		if(StringUtils.isBlank(path_resource)){
			ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(Member.getAgeFromBirthday(infoBirth),infoMemberSex));
		}else{
			if (hasHead) {
				ivHead.setImageURI(Uri.parse(path_resource));
			}
		}
		
		tvName.setText(infoMemberName);
		String sex;
		if (infoMemberSex == 1) {
			sex = getString(R.string.signup_male);
		} else {
			sex = getString(R.string.signup_female);
		}
		tvSex.setText(sex);
		tvBirth.setText(TimeTool.DateToString(infoBirth, TimeTool.TIME_TYPE_YMD, mActivity));
		tvWeight.setText(infoWeight);
		((TextView) findViewById(R.id.tv_weight_unit))
				.setText(account.weightUnit);
		tvWaist.setText(infoWaist);
		if (account.heightUnit.equals("m")) {
			tvHeight.setText(infoHeight[0]);
			((TextView) findViewById(R.id.tv_height_unit))
					.setText(account.heightUnit);
			((TextView) findViewById(R.id.tv_waist_unit))
					.setText(R.string.unit_cen_meter);
		} else {
			((TextView) findViewById(R.id.tv_height_unit))
					.setText(R.string.unit_in_short);
			TextView tvUnit1 = (TextView) findViewById(R.id.tv_height_unit1);
			tvUnit1.setVisibility(View.VISIBLE);
			tvUnit1.setText(R.string.unit_ft);
			tvHeight.setText(infoHeight[1]);
			tvUnit1 = (TextView) findViewById(R.id.tv_height1);
			tvUnit1.setVisibility(View.VISIBLE);
			tvUnit1.setText(infoHeight[0]);
			((TextView) findViewById(R.id.tv_waist_unit))
					.setText(R.string.unit_in_long);
		}
		btnFinish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
	}
	
	/**
	 * Checks the name again, then builds a Member stored in centimetres and kilograms. Metric
	 * height is converted from m, and the waist is kept as entered in cm. Imperial height converts
	 * feet and inches to cm separately and sums them, and the waist converts from inches. Weight
	 * converts from the account unit to kg. If the name check fails, nothing is saved and the
	 * summary stays on screen.
	 */
	private void finishStep5(){
		if(checkMemberName(infoMemberName)){
			Member family = new Member();
			family.name = infoMemberName.trim();
			family.sex = infoMemberSex;
			family.birthday = infoBirth;
			family.age = Member.getAgeFromBirthday(family.birthday);
			String pictureBytes = null;
			String photoPath = path_resource;
			String picture = "Default_Image";
			// A photo is used only if its path contains the portrait directory prefix, which makes
			// replace change the string. The stored picture name is the path with that prefix
			// removed; otherwise it stays "Default_Image".
			if(!StringUtils.isBlank(photoPath) && !photoPath.equals(photoPath.replace(BitmapUtils.createPortraitUrl(mActivity, 0), ""))){
				File headFile = new File(photoPath);
				// path_resource is set as soon as a camera or album pick starts, so the file may
				// not exist if that pick was cancelled, or may hold an uncropped image if the crop
				// was cancelled. The hasHead and existence checks keep such a path from being used.
				if(hasHead && headFile.exists()){
					Bitmap bitmap = BitmapUtils.stringToBitmap(photoPath);
					if(bitmap != null){
						pictureBytes = BitmapUtils.bitmapToBase64(bitmap);
						picture = photoPath.replace(BitmapUtils.createPortraitUrl(mActivity, 0), "");
					}
				}
			}
			family.picture = picture;
			family.pictureBytes = pictureBytes;
			
			if (account.heightUnit.equals("m")) {
				family.height = UnitConversionUtil
						.translateLengthUnit("m", "cm", Double.valueOf(infoHeight[0]));
				family.waist = Double.valueOf(infoWaist);
			} else {
				double height;
				double feet = UnitConversionUtil
						.translateLengthUnit("ft", "cm", Double.valueOf(infoHeight[0]));
				double inches = UnitConversionUtil
						.translateLengthUnit("inch", "cm", Double.valueOf(infoHeight[1]));
				height = feet + inches;
				family.height = height;
				family.waist = UnitConversionUtil
						.translateLengthUnit("inch", "cm", Double.valueOf(infoWaist));
			}
			family.weight = UnitConversionUtil.translateUnit(account.weightUnit, "kg", Double
					.parseDouble(infoWeight));
			family.id = Tools.generateId();
			family.accountId = account.id;
			// On success, both default goals share one timestamp, two events are posted and the
			// screen closes. On failure, a toast is shown and the summary stays.
			if (platformManager.addMember(family)) {
				long settingTime = System.currentTimeMillis();
				platformManager.setSleepGoal(family.id, MemberGoal.PER_DAY, settingTime, MemberGoal.DEFAULT_SLEEP_GOAL);
				platformManager.setSportsGoal(family.id, MemberGoal.PER_WEEK, settingTime, MemberGoal.DEFAULT_STEPS_GOAL);
				EventBus.getDefault().post(new TipCallBackEvent(100, 6));
				EventBus.getDefault().post(new NewMemberEvent());
				finish();
			} else {
				showToastShort(R.string.add_member_failure);
			}
		}
	}

	/**
	 * Steps 1 and 3 advance only when validation passes. Step 2 always advances. Step 4 has no
	 * finish step because the photo is stored as it arrives. Step 5 saves the member.
	 */
	private void nextStep() {
		switch (currentStep) {
		case 1:
			if(finishStep1()){
				initStep2();
			}
			break;
		case 2:
			finishStep2();
			initStep3();
			break;
		case 3:
			if(finishStep3()){
				initStep4();
			}
			break;
		case 4:
			initStep5();
			break;
		case 5:
			finishStep5();
			break;
		}
	}

	/**
	 * Moves back one screen without saving the current screen's edits, except those already
	 * written by wheel listeners. From step 1 it closes the activity.
	 */
	private void preStep() {
		switch (currentStep) {
		case 1:
			finish();
			break;
		case 2:
			initStep1();
			break;
		case 3:
			initStep2();
			break;
		case 4:
			initStep3();
			break;
		case 5:
			initStep4();
			break;
		}
	}

	/**
	 * Setting a background drawable together with outside-touchable lets a touch outside the popup
	 * dismiss it. The popup is anchored to the bottom of the whole window.
	 */
	private void settingsForPopupWin(PopupWindow popup) {
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new PaintDrawable(0xffffff));
		popup.showAtLocation(mActivity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Back steps through the wizard instead of leaving it. Other keys return false without being
	 * passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			preStep();
			return true;
		}
		return false;
	}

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
	 * Restores the default picture and clears the path, so finishStep5 falls back to
	 * "Default_Image".
	 */
	private void resetPhoto() {
		ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(Member.getAgeFromBirthday(infoBirth),infoMemberSex));
		ivDelete.setVisibility(View.GONE);
		hasHead = false;
		path_resource = null;
	}

	/**
	 * Saves the old path, then points the camera's output at a fresh portrait file;
	 * onActivityResult reads that file back on success.
	 */
	public void getCamera() {
		// 创建File对象，用于存储拍照后的图片
		path_previous = path_resource;
		path_resource = BitmapUtils.createPortraitUrl(this, 0)
				+ BitmapUtils.getPortraitName("headphoto");
		// 启动相机程序
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = Uri.fromFile(new File(path_resource));
		openCameraIntent.putExtra("orientation", 0);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * The gallery does not write to path_resource itself. onActivityResult copies the picked image
	 * into that new target before cropping.
	 */
	public void getAlbum() {
		path_previous = path_resource;
		path_resource = BitmapUtils.createPortraitUrl(this, 0)
				+ BitmapUtils.getPortraitName("headphoto");
		Intent openAlbumIntent = new Intent(
				Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
	}

	/**
	 * Asks the system crop action for a square 200 by 200 image of path_resource. Because
	 * return-data is true, the result arrives as a bitmap in the extras rather than as a file.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result puts back the photo cropped before it. Any exception below is only
		// printed, so the shown photo stays as it was.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				case TAKE_PICTURE:
					// Rotates the photo by the angle readPictureDegree reports and saves it back
					// in place, so the crop starts from an upright image.
					int degree = BitmapUtils.readPictureDegree(path_resource);
					Bitmap camerabmp = BitmapUtils.stringToBitmap(path_resource);
					if (Math.abs(degree) > 0) {
						camerabmp = BitmapUtils.adjustPhotoRotation(camerabmp,
								degree);
					}
					BitmapUtils.saveMyBitmap(camerabmp, path_resource);
					startCameraZoom();
					break;
				case CHOOSE_PICTURE:
					Uri uri = data.getData();
					String path = BitmapUtils.getRealPathFromURI(this, uri);
					// When the picked URI resolves to a file path, the image is read and rotated
					// like a camera shot. Otherwise it is loaded through the URI without any
					// rotation.
					if (path != null && !"".equals(path)) {
						int degree1 = BitmapUtils.readPictureDegree(path);
						Bitmap bitmap = BitmapUtils.stringToBitmap(path);
						if (Math.abs(degree1) > 0) {
							bitmap = BitmapUtils.adjustPhotoRotation(bitmap,
									degree1);
						}
						BitmapUtils.saveMyBitmap(bitmap,
								path_resource);
					} else {
						Bitmap b = BitmapUtils.getBitmapByUri(this, uri);
						BitmapUtils.saveMyBitmap(b, path_resource);
					}
					startCameraZoom();
					break;
				// Only a successful crop shows the photo and sets hasHead. A crop that returns no
				// intent leaves the uncropped file unused.
				case REQUEST_CROP:
					if (data != null) {
						Bundle mExtras = data.getExtras();
						Bitmap mIco = mExtras.getParcelable("data");
						BitmapUtils.saveMyBitmap(mIco, path_resource);
						ivHead.setImageURI(Uri.parse(path_resource));
						ivDelete.setVisibility(View.VISIBLE);
						hasHead = true;
					}
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (hasHead) {
			path_resource = path_previous;
		}
	}
}
