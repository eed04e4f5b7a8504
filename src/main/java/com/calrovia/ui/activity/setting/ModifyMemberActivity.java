/*
 * Lets the user edit one stored member's profile and then save or delete it. The profile covers
 * name, sex, birthday, height, weight, waist, avatar, weekly step goal and weight goal. onCreate
 * loads the member by the intent's id, and initView fills the views from it in the account's units
 * and wires each row to a picker popup or a sub-activity. Pickers write straight into the text
 * views and set isChange; sub-activities reply through EventBus events handled by the
 * onEventMainThread methods, which is why registration spans onCreate to onDestroy. Leaving
 * through the left button or back key runs saveData, which parses the text views back into metric
 * member fields after confirmation.
 */
package com.calrovia.ui.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.activity.datadisplay.GoalActivity;
import com.calrovia.ui.activity.datadisplay.WeightGoalActivity;
import com.calrovia.ui.event.GoalEvent;
import com.calrovia.ui.event.PickPhotoEvent;
import com.calrovia.ui.event.TipCallBackEvent;
import com.calrovia.ui.event.WeightGoalEvent;
import com.calrovia.ui.tools.DialogUtils;
import com.calrovia.ui.tools.UIBitmapTool;
import com.calrovia.ui.view.picker.DateSelectWindow;
import com.calrovia.ui.view.picker.DoubleWheelSelectWindow;
import com.calrovia.ui.view.picker.OnScrollerChangeListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 编辑成员界面
 * 
 */
public class ModifyMemberActivity extends BaseActivity {

	/**
	 * Intent extra key for the member id; written by newInstance and read in onCreate.
	 */
	public static final String MEMBER_ID = "member_id";

	/**
	 * The id must name an existing member: onCreate dereferences the result of getMember
	 * immediately.
	 */
	public static Intent newInstance(Context context, String id) {
		Intent intent = new Intent(context, ModifyMemberActivity.class);
		intent.putExtra(MEMBER_ID, id);
		return intent;
	}

	/**
	 * Set by every picker callback and event handler. saveData also calls isChange(), because name
	 * and sex are edited in place without callbacks.
	 */
	private boolean isChange = false;
	/**
	 * True once a PickPhotoEvent picked or reset the avatar. saveData writes picture fields only
	 * when it is set, and the sex and birthday listeners use it to decide whether the default
	 * avatar should follow.
	 */
	private boolean isHeadChange = false;
	private TextView tvTitle, tvBirth, tvHeight, tvHeight1, tvWeight, tvWaist,
			tvActivityGoal, tvWeightGoal, tvWeightGoalUnit;
	private ImageButton btnLeft, btnRight;
	private PlatformManager platformManager;
	private Member member;
	private ImageView ivHead;
	private EditText etName;
	private CheckBox cbSex;
	private Account account;
	private RelativeLayout rlBirth, rlHeight, rlWeight, rlWaist,
			rlActivityGoal, rlWeightGoal;
	/**
	 * Path from the last PickPhotoEvent; empty means no custom picture is chosen, including after
	 * a reset.
	 */
	private String picPath = "";
	private Button btnDelete;
	/**
	 * Weekly step goal, filled by getActivityGoal during initView and replaced by GoalEvent;
	 * saveData always stores it.
	 */
	private int activityGoal;
	private float weightGoal;
	/**
	 * Expiry date of the weight goal, copied from the member and replaced by WeightGoalEvent;
	 * saveData copies it back to the member.
	 */
	private Date goalDate;
	private boolean enableWeightGoal;

	private LayoutInflater mInflater;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_user_settings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration happens before any sub-activity can be started, so their reply events are
		// not missed.
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		platformManager = PlatformManager.getInstance();
		// The member must be loaded before initView, which reads it throughout.
		Member m = platformManager.getMember(getIntent().getStringExtra(
				MEMBER_ID));
		this.member = m;

		account = AppContext.ACCOUNT;

		platformManager = PlatformManager.getInstance();
		mInflater = LayoutInflater.from(this);
		// Working copies let WeightGoalEvent replace the goal state without touching the member
		// until the save is confirmed.
		weightGoal = (float) member.weightGoal;
		goalDate = member.weightGoalOfExpireDate;
		enableWeightGoal=member.enableWeightGoal;
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tvTitle = (TextView) this.findViewById(R.id.tv_center);
		tvTitle.setText(R.string.menu_edit_user);
		btnLeft = (ImageButton) this.findViewById(R.id.bt_left);
		btnRight = (ImageButton) this.findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		ivHead = (ImageView) this.findViewById(R.id.user_pic_iv);
		etName = (EditText) this.findViewById(R.id.edit_user_name);
		cbSex = (CheckBox) this.findViewById(R.id.user_gender_cb);
		tvBirth = (TextView) this.findViewById(R.id.user_bri_right_tv);
		tvHeight = (TextView) this.findViewById(R.id.user_height_right_tv);
		tvWeight = (TextView) this.findViewById(R.id.user_weight_right_tv);
		tvWaist = (TextView) this.findViewById(R.id.user_waistline_right_tv);
		tvActivityGoal = (TextView) this
				.findViewById(R.id.user_activity_goal_value_tv);
		tvWeightGoal = (TextView) this
				.findViewById(R.id.user_weight_goal_value_tv);
		tvWeightGoalUnit = (TextView) this
				.findViewById(R.id.user_weight_goal_unit_tv);
		rlBirth = (RelativeLayout) this.findViewById(R.id.user_date_bir_ly);
		rlHeight = (RelativeLayout) this.findViewById(R.id.user_height_ly);
		rlWeight = (RelativeLayout) this.findViewById(R.id.user_weight_ly);
		rlWaist = (RelativeLayout) this.findViewById(R.id.user_waistline_ly);
		rlActivityGoal = (RelativeLayout) this
				.findViewById(R.id.user_activity_goal_ly);
		rlWeightGoal = (RelativeLayout) this
				.findViewById(R.id.user_weight_goal_ly);
		btnDelete = (Button) this.findViewById(R.id.delete_user);

		// A stored picture path wins; when it is blank, the default picture is chosen from the
		// stored age and sex.
		final String path = BitmapUtils.getMemberPic(this, member);
		if (StringUtils.isNotBlank(path)) {
			ivHead.setImageURI(Uri.parse(path));
		} else {
			ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(
					member.age, member.sex));
		}

		etName.setText(member.name);
		// Sex 1 maps to checked and every other value to unchecked; saving maps back to 1 or 2.
		cbSex.setChecked(member.sex == 1);
		tvBirth.setText(TimeTool.DateToString(member.birthday, TimeTool.TIME_TYPE_YMD, this));
		// The weight goal row is filled only when the goal is enabled. A zero goal shows blank
		// text, and saveData then leaves member.weightGoal as it is.
		if(enableWeightGoal){
		tvWeightGoal.setText(member.weightGoal == 0 ? "" : getWeightGoal(member));
		tvWeightGoalUnit.setText(member.weightGoal == 0 ? "" : account.weightUnit);
		}
		tvActivityGoal.setText(getActivityGoal(member));
		// The click only hides the keyboard; the sex change itself is handled by the
		// checked-change listener below.
		cbSex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
			}
		});

		final TextView tvUnit = (TextView) this
				.findViewById(R.id.tv_weight_unit);
		tvUnit.setText(account.weightUnit);
		tvWeight.setText(getWeight(member));

		// 只有在用户没有自定义头像才需要做出跟随性别变化的效果
		cbSex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The default avatar is recomputed from the birthday text and the new sex only
				// when there is no stored picture or the avatar was changed, and no new picture is
				// chosen.
				if (isHeadChange || StringUtils.isBlank(path)) {
					if (StringUtils.isBlank(picPath)){ // 用户没有选择过头像
					ivHead.setImageResource(UIBitmapTool
							.getMemberDefaultPicture(Member
									.getAgeFromBirthday(TimeTool.StringToDate(
											tvBirth.getText().toString(), TimeTool.TIME_TYPE_YMD,
											ModifyMemberActivity.this)),
									isChecked ? 1 : 2));
					}
				}

			}
		});

		// With unit "m", height is shown in metres and waist in cm. Otherwise height is split into
		// a feet view (tvHeight1) and an inches view (tvHeight), and waist is shown in inches.
		if (account.heightUnit.equals("m")) {
			final TextView tvUnit1 = (TextView) findViewById(R.id.tv_height_unit);
			tvUnit1.setText(account.heightUnit);
			final TextView tvUnit2 = (TextView) findViewById(R.id.tv_waist_unit);
			tvUnit2.setText(R.string.unit_cen_meter);
			tvHeight.setText(getHeight(member));
			tvWaist.setText(getWaist(member, account.heightUnit));
		} else {
			final TextView tvUnit1 = (TextView) findViewById(R.id.tv_height_unit);
			tvUnit1.setText(R.string.unit_in_short);
			final TextView tvUnit3 = (TextView) findViewById(R.id.tv_height_unit1);
			tvUnit3.setText(R.string.unit_ft);
			tvUnit3.setVisibility(View.VISIBLE);
			tvHeight1 = (TextView) findViewById(R.id.user_height_right_tv1);
			tvHeight1.setVisibility(View.VISIBLE);
			final TextView tvUnit2 = (TextView) findViewById(R.id.tv_waist_unit);
			tvUnit2.setText(R.string.unit_in_long);
			// Despite its name, this holds the whole height in inches. Example: 175 cm is 68.9
			// inch, which rounds to 69 and shows as 5 ft and 9 in.
			int cm = (int) Math.round(UnitConversionUtil.translateLengthUnit(
					"cm", "inch", member.height));
			tvHeight1.setText(cm / 12 + "");
			tvHeight.setText(cm % 12 + "");
			tvWaist.setText(getWaist(member, account.heightUnit));
		}

		rlBirth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				DateSelectWindow dateWin = new DateSelectWindow(
						ModifyMemberActivity.this, mInflater, 121, true);
				// The popup starts at the date currently shown, which may already be an unsaved
				// edit.
				dateWin.setValue(tvBirth.getText().toString());
				settingsForPopupWin(dateWin);
				dateWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {
					@Override
					public void change(String value) {
						tvBirth.setText(value);
						isChange = true;
						// A birthday change also changes the age-based default avatar, under the
						// same conditions as the sex listener.
						if (isHeadChange || StringUtils.isBlank(path)) {
							if (StringUtils.isBlank(picPath))// 用户没有选择过头像
							ivHead.setImageResource(UIBitmapTool
									.getMemberDefaultPicture(
											Member.getAgeFromBirthday(TimeTool
													.StringToDate(value, TimeTool.TIME_TYPE_YMD,
															ModifyMemberActivity.this)),
											cbSex.isChecked() ? 1
													: 2));
						}
					}
				});
			}
		});
		rlHeight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
						ModifyMemberActivity.this, mInflater,
						account.heightUnit);
				// For imperial units the picker value is composed as "feet.inches", such as "5.9".
				if (account.heightUnit.equals("m")) {
					measureWin.setValue(tvHeight.getText().toString());
				} else {
					measureWin.setValue(tvHeight1.getText().toString() + "."
							+ tvHeight.getText().toString());
				}
				settingsForPopupWin(measureWin);
				measureWin
						.setOnScrollerChangeListener(new OnScrollerChangeListener() {
							@Override
							public void change(String value) {
								if (account.heightUnit.equals("m")) {
									tvHeight.setText(value);
								} else {
									// Splits the picker value back into feet and inches on the
									// dot, so the picker must return that form; without a dot,
									// s[1] would be out of range.
									String[] s = value.split("\\.");
									tvHeight1.setText(s[0]);
									tvHeight.setText(s[1]);
								}
								isChange = true;
							}
						});
			}
		});
		rlWeight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
						ModifyMemberActivity.this, mInflater,
						account.weightUnit);
				// Weight is picked in the account's weight unit, the same unit the view shows.
				measureWin.setValue(tvWeight.getText().toString());
				settingsForPopupWin(measureWin);
				measureWin
						.setOnScrollerChangeListener(new OnScrollerChangeListener() {
							@Override
							public void change(String value) {
								tvWeight.setText(value);
								isChange = true;
							}
						});
			}
		});
		rlWaist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
						ModifyMemberActivity.this, mInflater,
						account.heightUnit.equals("m") ? "cm" : "inch");
				measureWin.setValue(tvWaist.getText().toString());
				settingsForPopupWin(measureWin);
				measureWin
						.setOnScrollerChangeListener(new OnScrollerChangeListener() {
							@Override
							public void change(String value) {
								tvWaist.setText(value);
								isChange = true;
							}
						});
			}
		});
		ivHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default picture id comes from the form's current birthday and sex rather
				// than the stored member, so it reflects unsaved edits.
				int picId = UIBitmapTool
						.getMemberDefaultPicture(Member.getAgeFromBirthday(TimeTool
								.StringToDate(tvBirth.getText().toString(), TimeTool.TIME_TYPE_YMD,
										ModifyMemberActivity.this)), cbSex
								.isChecked() ? 1 : 2);
				startActivity(PickPhotoActivity.newInstance(
						ModifyMemberActivity.this, member.id, picId, picPath));
			}
		});
		rlWeightGoal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown goal is in the account unit and is converted back to kg before launch;
				// blank text sends 0.
				String weightG = tvWeightGoal.getText().toString();
				double value = 0l;
				if (StringUtils.isNotBlank(weightG)) {
					value = UnitConversionUtil.translateUnit(
							AppContext.ACCOUNT.weightUnit, "kg",
							Double.parseDouble(weightG));
				}
				startActivity(WeightGoalActivity.newInstance(
						ModifyMemberActivity.this,
						AppContext.ACCOUNT.weightUnit, (float) value, goalDate,
						cbSex.isChecked() ? 1 : 2,enableWeightGoal));
			}
		});
		rlActivityGoal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(GoalActivity.newInstance(
						ModifyMemberActivity.this, GoalActivity.SPORT_TYPE,
						activityGoal));
			}
		});

		// Leaving through the left button goes through the save prompt instead of finishing
		// directly.
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});

		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showTwoButtonWithoutTitle(
						ModifyMemberActivity.this,
						getString(R.string.delete_member),
						getString(R.string.text_cancel),
						getString(R.string.text_ok), null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Deletion is refused when only one member exists.
								if (platformManager.getMembers().size() > 1) {
									List<DeviceBinding> bindings = platformManager
											.getDeviceBindingsByMemberId(member.id);
									List<String> pedometers = new ArrayList<String>();
									if (bindings != null)
										for (DeviceBinding binding : bindings) {
											Device device = platformManager
													.getDeviceById(binding.deviceId);
											// getDeviceById is assumed to return a device for each
											// binding; a null result would throw here.
											if ("04".equalsIgnoreCase(device.deviceType)
													&& !pedometers
															.contains(device.id)) {
												pedometers.add(device.id);
											}
										}
									for (String pedometerId : pedometers) {
										platformManager
												.unBindDeviceByDeviceId(pedometerId);
									}
									platformManager.deleteMember(member.id);

									// The same TipCallBackEvent is posted after a successful save.
									EventBus.getDefault().post(
											new TipCallBackEvent(100, 6));
									finish();
								} else {
									DialogUtils
											.showSingleButtonWithoutTitle(
													ModifyMemberActivity.this,
													getString(R.string.not_delete_only_member),
													getString(R.string.text_ok),
													null);
								}

							}
						});
			}
		});
	}

	/**
	 * 显示保存对话框
	 * 
	 */
	private void saveData() {
		// Nothing edited means no prompt: the screen just closes.
		if (isChange == false && isChange() == false) {
			finish();
			return;
		}
		// The first listener, on cancel, discards all edits and finishes. The second, on OK,
		// validates and saves.
		DialogUtils.showTwoButtonWithoutTitle(this,
				getString(R.string.save_data), getString(R.string.text_cancel),
				getString(R.string.text_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = etName.getText().toString();
						// Names of the form colon, lowercase letters, digits or underscores, colon
						// are rejected. For example ":abc_1:" fails while "abc" passes. The field
						// is reset, and the screen stays open.
						if (name.matches("^\\:[a-z0-9_]+\\:$")) {
							DialogUtils
									.showSingleButtonWithoutTitle(
											ModifyMemberActivity.this,
											getString(R.string.illegal_name),
											getString(R.string.text_ok), null);
							etName.setText(member.name);
							return;
						}
						// The uniqueness lookup runs only for a changed name, so keeping the
						// member's own name never collides with itself.
						if (!name.equals(member.name)) {
							Member checkMember = platformManager
									.getMemberByName(name);
							if (checkMember != null) {
								DialogUtils
										.showSingleButtonWithoutTitle(
												ModifyMemberActivity.this,
												getString(R.string.member_name_exist),
												getString(R.string.text_ok),
												null);
								etName.setText(member.name);
								return;
							}
						}
						member.name = name;
						member.sex = cbSex.isChecked() ? 1
								: 2;
						member.birthday = TimeTool.StringToDate(tvBirth
								.getText().toString(), TimeTool.TIME_TYPE_YMD, ModifyMemberActivity.this);
						member.age = Member.getAgeFromBirthday(member.birthday);
						member.weightGoalOfExpireDate = goalDate;
						// Weight text is in the account unit and is stored in kg; parseDouble
						// throws if the text is not numeric.
						member.weight = UnitConversionUtil.translateUnit(
								account.weightUnit, "kg",
								Double.parseDouble(tvWeight.getText()
										.toString()));
						String weightG = tvWeightGoal.getText().toString();
						// A blank goal view leaves the stored goal untouched.
						if (StringUtils.isNotBlank(weightG)) {
							member.weightGoal = UnitConversionUtil.translateUnit(
									account.weightUnit, "kg",
									Double.parseDouble(weightG));
						}
						member.enableWeightGoal=enableWeightGoal;
						// Metric: height text in metres is converted to cm, and waist text is
						// already cm. Imperial: feet and inches are converted separately and
						// summed, so 5 ft 9 in gives 152.4 + 22.86 = 175.26 cm.
						if (account.heightUnit.equals("m")) {
							member.height = UnitConversionUtil
									.translateLengthUnit(account.heightUnit,
											"cm", Double.parseDouble(tvHeight
													.getText().toString()));
							member.waist = Double.valueOf(tvWaist.getText()
									.toString());
						} else {
							double height = UnitConversionUtil
									.translateLengthUnit("ft", "cm",
											Double.valueOf(tvHeight1.getText()
													.toString()));
							height += UnitConversionUtil.translateLengthUnit(
									"inch", "cm",
									Double.valueOf(tvHeight.getText()
											.toString()));
							member.height = height;
							member.waist = UnitConversionUtil
									.translateLengthUnit(
											"inch",
											"cm",
											Double.valueOf(tvWaist.getText()
													.toString()));
						}

						// These defaults are saved when the avatar was reset or the chosen file
						// could not be read.
						String pictureBytes = null;
						String picture = "Default_Image";

						// A blank picPath clears pictureUrl. A path that contains the portrait
						// folder prefix is read, base64-encoded, and stored as a name with that
						// prefix removed.
						if (isHeadChange) {
							if (StringUtils.isBlank(picPath)) {// 图片路径为空，表示默认头像
								member.pictureUrl = "";
							} else if (!picPath.equals(picPath.replace(
									BitmapUtils.createPortraitUrl(
											ModifyMemberActivity.this, 0), ""))) { // 当前选择的不是默认头像，则是选择或者拍照的图片
								// 新选择的头像
								File file = new File(picPath);
								if (file.exists()) {
									Bitmap pictureBit = BitmapUtils
											.stringToBitmap(picPath);
									if (pictureBit != null) {
										pictureBytes = BitmapUtils
												.bitmapToBase64(pictureBit);
										picture = picPath.replace(BitmapUtils
												.createPortraitUrl(
														ModifyMemberActivity.this,
														0), "");
									}
								}
							}
							member.picture = picture;
							member.pictureBytes = pictureBytes;
						}

						// The step goal is written with the current time on every save, even when
						// unchanged.
						platformManager
								.setSportsGoal(
										member.id,
										MemberGoal.PER_WEEK,
										System.currentTimeMillis(), activityGoal);
						// The goal is stored before the member itself is modified.
						platformManager.modifyMember(member);

						// Listeners are told about the saved change before the screen closes.
						EventBus.getDefault().post(
								new TipCallBackEvent(100, 6));
						finish();
					}
				});
	}

	/**
	 * 判断该成员信息是否修改过
	 * 
	 * @return 是否修改过
	 */
	private boolean isChange() {
		// Only name and sex are compared here; the local flag stays false, and other edits are
		// tracked through the isChange field.
		String name = etName.getText().toString();
		boolean isChange = false;
		if (member.sex != (cbSex.isChecked() ? 1 : 2)
				|| !name.equals(member.name)) {
			return true;
		}
		return isChange;
	}

	/**
	 * 设置弹出窗口
	 *
	 * @param popup
	 */
	private void settingsForPopupWin(PopupWindow popup) {
		// Outside touches plus a transparent background let a tap outside the popup dismiss it; it
		// is anchored at the bottom of the window.
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new PaintDrawable(0x00FFFFFF));
		popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Converts the stored cm height into the account unit with two decimals; for example, 175
	 * gives "1.75" for metres. It is used only for metric accounts.
	 */
	private String getHeight(Member member) {
		return UnitConversionUtil.matchingNumericFormat(
				UnitConversionUtil.translateLengthUnit("cm",
						account.heightUnit, member.height), 2, false);
	}

	/**
	 * 获取用户体重显示字符串
	 * 
	 * @param member
	 *            用户
	 * @return 单位亦setting设置的单位一致
	 */
	private String getWeight(Member member) {
		// Weight is stored in kg and shown in the account unit with one decimal.
		return UnitConversionUtil.matchingNumericFormat(
				UnitConversionUtil.translateUnit("kg", account.weightUnit,
						member.weight), 1, false);
	}

	/**
	 * Same conversion as getWeight, applied to the stored goal.
	 */
	private String getWeightGoal(Member member) {
		return UnitConversionUtil.matchingNumericFormat(
				UnitConversionUtil.translateUnit("kg", account.weightUnit,
						member.weightGoal), 1, false);
	}

	/**
	 * Reads the latest weekly step goal set at or before now. It falls back to the default goal
	 * when none exists, and stores the result in activityGoal as a side effect.
	 */
	private String getActivityGoal(Member member) {
		MemberGoal memberGoal = platformManager
				.getLastMemberGoalBeforeTime(member.id,
						System.currentTimeMillis(),
						MemberGoal.TYPE_STEP,
						MemberGoal.PER_WEEK);
		int goal;
		if (memberGoal == null) {
			goal = MemberGoal.DEFAULT_STEPS_GOAL;
		} else {
			goal = memberGoal.goal;
		}
		activityGoal = goal;
		return goal + "";
	}

	/**
	 * 获取腰围显示字符串
	 * 
	 * @param member
	 *            用户
	 * @param unit
	 *            公制(m)/英制(non m)
	 * @return 腰围
	 */
	private String getWaist(Member member, String unit) {
		// Waist is stored in cm. Metric units show whole centimetres; otherwise it is shown in
		// inches with one decimal, so 80 cm gives 31.5.
		if (unit.equals("m") || unit.equals("cm")) {
			return UnitConversionUtil.matchingNumericFormat(member.waist, 0,
					false);
		} else {
			return UnitConversionUtil.matchingNumericFormat(
					UnitConversionUtil.translateLengthUnit("cm", "inch",
							member.waist), 1, false);
		}
	}

	/**
	 * 隐藏键盘
	 *
	 */
	private void hideKeyBoard() {
		// Hides the keyboard opened for the name field before a picker or popup appears.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed and routed to saveData. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			saveData();
		}
		return result;
	}

	/**
	 * Result from WeightGoalActivity. The goal is shown only when it is enabled and positive;
	 * otherwise the text is cleared, which saveData treats as no new goal.
	 */
	public void onEventMainThread(WeightGoalEvent event) {
		if (event != null) {
			weightGoal = event.getGoalValue();
			goalDate = event.getGoalDate();
			enableWeightGoal=event.isEnableWeightGoal();
			if (enableWeightGoal && weightGoal > 0) {
				tvWeightGoal.setText(UnitConversionUtil.matchingNumericFormat(
						weightGoal, 1, false));
				tvWeightGoalUnit.setText(account.weightUnit);
			}else{
				tvWeightGoal.setText("");
				tvWeightGoalUnit.setText("");
			}
			isChange = true;
		}
	}

	public void onEventMainThread(GoalEvent event) {
		// Only step goal events apply; other goal types are ignored.
		if (event != null && event.getType() == GoalActivity.SPORT_TYPE) {
			activityGoal = event.getGoal();
			tvActivityGoal.setText(activityGoal + "");
			isChange = true;
		}
	}

	/**
	 * A reset restores the default avatar from the stored age and sex and clears picPath. A
	 * non-blank path displays the chosen image. A blank, non-reset event clears isHeadChange, so
	 * saveData leaves the picture fields alone.
	 */
	public void onEventMainThread(PickPhotoEvent event) {
		if (event != null) {
			picPath = event.getPath();
			if (event.isReset()) {
				ivHead.setImageResource(UIBitmapTool.getMemberDefaultPicture(
						member.age, member.sex));
				picPath = "";
				isChange = true;
				isHeadChange = true;
			} else if (StringUtils.isNotBlank(picPath)) { // 表示非默认头像
				ivHead.setImageURI(Uri.parse(picPath));
				isChange = true;
				isHeadChange = true;
			} else {
				isHeadChange=false;
			}
		}
	}
}
