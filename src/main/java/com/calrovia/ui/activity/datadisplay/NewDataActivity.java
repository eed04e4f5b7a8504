/*
 * Adds one weight record or one blood-pressure record for the current member. Two tab buttons
 * switch between the panels through switchType, which also sets that panel's time field to the
 * current time. Each row opens a wheel popup shown by settingsForPopupWin. The popup's listener
 * writes the chosen value both into a TextView and into the numeric fields weightData, sysData,
 * diaData and heartRate. addWeight and addBP later read those fields, reject zeros, convert from
 * the account's units to kg or mmHg, and parse the time text back with dateFormat. They then save
 * through PlatformManager, post a TipCallBackEvent on success and show a result dialog.
 */
package com.calrovia.ui.activity.datadisplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.Tools;
import com.calrovia.platform.tools.UnitConversionUtil;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.event.TipCallBackEvent;
import com.calrovia.ui.tools.DialogUtils;
import com.calrovia.ui.view.picker.DoubleWheelSelectWindow;
import com.calrovia.ui.view.picker.OnScrollerChangeListener;
import com.calrovia.ui.view.picker.SingleWheelSelectWindow;
import com.calrovia.ui.view.picker.TimeSelectWindow;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 添加新数据
 * @use 体重，心率，血压
 */
public class NewDataActivity extends BaseActivity {

    private Context context;
    /**
     * Used as dataType: switchType shows the blood-pressure panel for any value other than
     * TYPE_WEIGTH, but the add button only acts on exactly 1 or 2.
     */
    public static final int TYPE_WEIGTH = 1;
    public static final int TYPE_BP = 2;
    private int dataType;// 区分标记，数据类型为何数据

    // 标题栏控件
    private TextView tvTitle;
    private ImageButton btnLeft, btnRight;
    // 中部控件
    private LinearLayout lyWeight,lyBP;
    private LayoutInflater lyInflater;
    // 底部控件
    private Button btnWeight,btnBP,btnAdd;

    // 体重控件
    private TextView tvWeightTime;// 测量时间
    private TextView tvWeight;// 体重
    private EditText etWeightRemark;// 备注
    private RelativeLayout rlWeightTime;// 点击修改测量时间
    private RelativeLayout rlWeight;// 点击修改体重

    // 血压控件
    private TextView tvBPTime;// 测量时间
    private TextView tvSysDia;// 收缩压/舒张压
    private TextView tvBPM;// 脉率
    private EditText etBPRemark;// 备注
    private RelativeLayout rlBPTime;// 点击修改测量时间
    private RelativeLayout rlSysDia;// 点击修改收缩压/舒张压
    private RelativeLayout rlBPM;// 点击修改脉率

    /**
     * One pattern both writes the time fields and parses them when saving, so any text put into
     * those fields must keep the "yyyy-MM-dd HH:mm" form.
     */
    private SimpleDateFormat dateFormat;
    private PlatformManager platformManager;
    private Account account;
    private Member member;

    // 控件修改的数据
    private double weightData;
    private double sysData;
    private double diaData;
    private double heartRate;


    public static Intent newInstance(Context context, int dataType) {
        Intent intent = new Intent(context, NewDataActivity.class);
        intent.putExtra(DATA_TYPE, dataType);
        return intent;
    }

    public static final String DATA_TYPE = "data_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        lyInflater = LayoutInflater.from(context);
        platformManager = PlatformManager.getInstance();
        account = AppContext.ACCOUNT;
        member = AppContext.CURRENT_MEMBER;
        // Without the extra, the screen opens on the weight panel.
        dataType = getIntent().getIntExtra(DATA_TYPE, TYPE_WEIGTH);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        initView();
        // Runs after initView because it touches the views that initView looks up.
        switchType(dataType);
    }

    @Override
    protected boolean setActionBar() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_data;
    }

    /**
     * 初始化
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_center);
        tvTitle.setText(R.string.add_data);
        btnLeft = (ImageButton) findViewById(R.id.bt_left);
        btnRight = (ImageButton) findViewById(R.id.bt_right);
        btnRight.setVisibility(View.GONE);
        lyWeight = (LinearLayout) findViewById(R.id.ly_weight);
        lyBP = (LinearLayout) findViewById(R.id.ly_heart);
        btnWeight = (Button) findViewById(R.id.ib_weight);
        btnBP = (Button) findViewById(R.id.ib_heart);
        btnAdd = (Button) findViewById(R.id.btn_add);
        tvWeightTime = (TextView) findViewById(R.id.tv_time);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        etWeightRemark = (EditText) findViewById(R.id.et_comment);
        rlWeightTime = (RelativeLayout) findViewById(R.id.date_rl);
        rlWeight = (RelativeLayout) findViewById(R.id.weight_rl);
        tvBPTime = (TextView) findViewById(R.id.tv_heart_time);
        tvSysDia = (TextView) findViewById(R.id.tv_sys_dia);
        tvBPM = (TextView) findViewById(R.id.tv_bpm);
        etBPRemark = (EditText) findViewById(R.id.et_heart_comment);
        rlBPTime = (RelativeLayout) findViewById(R.id.heart_date_rl);
        rlSysDia = (RelativeLayout) findViewById(R.id.sys_dia_rl);
        rlBPM = (RelativeLayout) findViewById(R.id.bpm_rl);
        // 体重

        rlWeight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /*
                 * 设置EditText控件的状态，用于EditText和PopupWindow的切换
				 */
                etWeightRemark.setCursorVisible(false);
                final DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
                        context, lyInflater, account.weightUnit);
                // member.weight is held in kg, so getWeight converts it to account.weightUnit
                // before it is used as the wheel's starting value.
                measureWin.setValue(getWeight(member));
                tvWeight.setText(measureWin.getValue());
                // The preset is stored at once, so pressing add without scrolling saves the
                // member's current weight.
                weightData = Double.valueOf(measureWin.getValue());
                settingsForPopupWin(measureWin);
                measureWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {

                    @Override
                    public void change(String newValue) {
                        tvWeight.setText(newValue + " " + account.weightUnit);
                        // Kept in the account's unit; addWeight converts it to kg only when
                        // saving.
                        weightData = Double.valueOf(newValue);
                    }
                });
            }

        });

        rlWeightTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /*
			 * 设置EditText控件的状态，用于EditText和PopupWindow的切换
			 */
                etWeightRemark.setCursorVisible(false);

                TimeSelectWindow timeWin = new TimeSelectWindow(context,
                        lyInflater);
                // Each popup starts at the current time, not at the time already shown in the
                // field.
                timeWin.setValue(dateFormat.format(new Date()));
                settingsForPopupWin(timeWin);
                timeWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {

                    @Override
                    public void change(String newValue) {
                        // Only the text changes here; the Date is parsed from this text when the
                        // record is saved.
                        tvWeightTime.setText(newValue);
                    }
                });
            }
        });

        // 血压
        rlBPTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

			/*
			 * 设置EditText控件的状态，用于EditText和PopupWindow的切换
			 */
                etBPRemark.setCursorVisible(false);

                TimeSelectWindow timeWin = new TimeSelectWindow(context,
                        lyInflater);
                timeWin.setValue(dateFormat.format(new Date()));
                settingsForPopupWin(timeWin);
                timeWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {
                    @Override
                    public void change(String newValue) {
                        tvBPTime.setText(newValue);
                    }
                });
            }
        });

        rlSysDia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
			/*
			 * 设置EditText控件的状态，用于EditText和PopupWindow的切换
			 */
                etBPRemark.setCursorVisible(false);

                final DoubleWheelSelectWindow measureWin = new DoubleWheelSelectWindow(
                        context, lyInflater, account.bpUnit);
                // The value has the form "systolic/diastolic". For example, "120/80" gives sysData
                // 120 and diaData 80. A value without "/" makes pressures[1] throw.
                measureWin.setValue("120/80");
                tvSysDia.setText(measureWin.getValue());
                String[] pressures = measureWin.getValue().split("/");
                // Storing the preset right away means pressing add without scrolling saves 120/80.
                sysData = Double.valueOf(pressures[0]);
                diaData = Double.valueOf(pressures[1]);
                settingsForPopupWin(measureWin);

                measureWin.setOnScrollerChangeListener(new OnScrollerChangeListener() {

                    @Override
                    public void change(String newValue) {
                        tvSysDia.setText(newValue);
                        // Each scroll splits the new value again, so the wheel must keep giving
                        // "systolic/diastolic" text.
                        String[] pressures = newValue.split("/");
                        sysData = Double.valueOf(pressures[0]);
                        diaData = Double.valueOf(pressures[1]);
                    }
                });
            }

        });

        rlBPM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
			/*
			 * 设置EditText控件的状态，用于EditText和PopupWindow的切换
			 */
                etBPRemark.setCursorVisible(false);

                final SingleWheelSelectWindow heartBeatWin = new SingleWheelSelectWindow(
                        context, lyInflater, 211, 40);// 取值范围：40-250
                heartBeatWin.setValue("70");
                tvBPM.setText(heartBeatWin.getValue());
                // Stores the preset 70 right away, so saving without scrolling records a heart
                // rate of 70.
                heartRate = Double.valueOf(heartBeatWin.getValue());
                settingsForPopupWin(heartBeatWin);
                heartBeatWin
                        .setOnScrollerChangeListener(new OnScrollerChangeListener() {

                            @Override
                            public void change(String newValue) {
                                tvBPM.setText(newValue);
                                heartRate = Double.valueOf(newValue);
                            }
                        });
            }
        });

        etBPRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Brings back the cursor that each popup handler hides, so typing into the remark
                // works again after a wheel was used.
                etBPRemark.setCursorVisible(true);
            }
        });

        etWeightRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etWeightRemark.setCursorVisible(true);
            }
        });
        btnWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing, so its time field is not
                // reset to now.
                if (dataType != TYPE_WEIGTH) {
                    dataType = TYPE_WEIGTH;
                    switchType(dataType);
                }
            }
        });

        btnBP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dataType != TYPE_BP) {
                    dataType = TYPE_BP;
                    switchType(dataType);
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves only the record for the panel currently shown.
                if (dataType == TYPE_WEIGTH) {
                    addWeight();
                } else if (dataType == TYPE_BP) {
                    addBP();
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

    /**
     * CalroviaApp自定义popup window相关的设置
     */
    private void settingsForPopupWin(final PopupWindow popup) {
        popup.setOutsideTouchable(true);
        // A PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions. This one is fully transparent, so nothing is visible.
        popup.setBackgroundDrawable(new PaintDrawable(0x00FFFFFF));
        // Anchored to the window's decor view and pinned to the bottom edge.
        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private String getWeight(Member member) {
        return UnitConversionUtil.matchingNumericFormat(
                UnitConversionUtil.translateUnit("kg", account.weightUnit, member.weight),
                1, false);
    }

    private void switchType(int type) {
        if (type == TYPE_WEIGTH) {
            // Each switch resets the shown panel's time to now and swaps the selected-tab
            // background between the two buttons.
            tvWeightTime.setText(dateFormat.format(new Date()));
            lyWeight.setVisibility(View.VISIBLE);
            lyBP.setVisibility(View.GONE);
            btnWeight.setBackgroundResource(R.drawable.calrovia_add_data_table_selected2);
            btnBP.setBackgroundResource(R.color.transparent);
        } else {
            tvBPTime.setText(dateFormat.format(new Date()));
            lyWeight.setVisibility(View.GONE);
            lyBP.setVisibility(View.VISIBLE);
            btnWeight.setBackgroundResource(R.color.transparent);
            btnBP.setBackgroundResource(R.drawable.calrovia_add_data_table_selected2);
        }
    }

    private void addWeight() {
        // 0 means the weight row was never opened, so a prompt is shown and nothing is saved.
        if (weightData == 0) {
            DialogUtils.showSingleButtonWithoutTitle(this, getString(R.string.add_data_input_weight), getString(R.string.text_ok),  null);
        } else {
            WeightRecord record = new WeightRecord();
            record.id = Tools.generateId();
            record.accountId = account.id;
            record.memberId = member.id;
            try {
                // If parsing fails, the stack trace is printed, measurementDate is left as it is,
                // and the record is still saved.
                record.measurementDate = dateFormat.parse(tvWeightTime.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            record.remark = etWeightRemark.getText().toString();
            // Stored in kg whatever unit the account uses.
            record.weight = UnitConversionUtil.translateUnit(account.weightUnit, "kg", weightData);
            boolean result = platformManager.addWeightRecord(record);
            String tips;
            if (result) {
                tips = getString(R.string.save_tip);
                // The second argument is 1 here for weight; addBP sends 2 for blood pressure.
                EventBus.getDefault().post(new TipCallBackEvent(100, 1));
            } else {
                tips = getString(R.string.save_data_failed);
            }
            // The dialog is shown on success and on failure, and the screen stays open.
            DialogUtils.showSingleButtonWithoutTitle(this, tips, getString(R.string.text_ok),  null);
        }
    }

    private void addBP() {
        // Blood pressure is checked before heart rate, so when both are missing only the
        // blood-pressure prompt appears.
        if (sysData == 0 || diaData == 0) {
            DialogUtils.showSingleButtonWithoutTitle(this, getString(R.string.enter_bloodpressure), getString(R.string.text_ok),  null);
        } else if (heartRate == 0) {
            DialogUtils.showSingleButtonWithoutTitle(this, getString(R.string.enter_heart_rate), getString(R.string.text_ok),  null);
        } else {
            BPRecord record = new BPRecord();
            record.id = Tools.generateId();
            record.accountId = account.id;
            record.memberId = member.id;
            // Both pressures are stored in mmHg, converted from account.bpUnit.
            record.diastolicPressure = UnitConversionUtil.translateUnit(account.bpUnit, "mmHg", diaData);
            record.systolicPressure = UnitConversionUtil.translateUnit(account.bpUnit, "mmHg", sysData);
            record.heartRate = heartRate;
            record.remark = etBPRemark.getText().toString();
            // Stays null if the time text does not parse; that null is then passed on as both
            // measurementDate and the input for hourPeriod.
            Date date = null;
            try {
                date = dateFormat.parse(tvBPTime.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            record.measurementDate = date;
            record.hourPeriod = TimeTool.DateTohourPeriod(date);
            boolean result = platformManager.addBPR(record);
            String tips;
            if (result) {
                tips = getString(R.string.save_tip);
                EventBus.getDefault().post(new TipCallBackEvent(100, 2));
            } else {
                tips = getString(R.string.save_data_failed);
            }
            DialogUtils.showSingleButtonWithoutTitle(this, tips, getString(R.string.text_ok),  null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
