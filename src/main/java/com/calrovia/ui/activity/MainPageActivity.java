/*
 * The main screen: on creation it makes the first member from PlatformManager the current one,
 * builds a custom action bar and a sliding menu, and either asks the user to turn Bluetooth on or
 * starts the data receive service. MainPageFragment fills the front panel and MemberListFragment
 * fills the menu behind it. A receiver, registered in onStart and unregistered in onStop, repeats
 * the Bluetooth choice whenever the adapter state changes. EventBus events, registered in onCreate
 * and unregistered in onDestroy, switch the current member, set an edit flag that onResume uses to
 * rebuild the front fragment, refresh the unbound-data badge, or prompt the user to add a device.
 */
package com.calrovia.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.airon.airon.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseSlidingActivity;
import com.calrovia.ui.activity.datadisplay.DataRecordsActivity;
import com.calrovia.ui.activity.device.AddDeviceActivity;
import com.calrovia.ui.activity.setting.SettingActivity;
import com.calrovia.ui.event.MemberChangeEvent;
import com.calrovia.ui.event.NewMemberEvent;
import com.calrovia.ui.event.TipCallBackEvent;
import com.calrovia.ui.fragment.MainPageFragment;
import com.calrovia.ui.fragment.MemberListFragment;
import com.calrovia.ui.tools.DialogUtils;

import de.greenrobot.event.EventBus;

public class MainPageActivity extends BaseSlidingActivity implements View.OnClickListener {
    public static final String IS_SIGNUP = "is_signup";

    private ImageButton mLeftIcon;
    private ImageButton mRightIcon;
    private PlatformManager platformManager;
    private TextView tvUnknown;
    /**
     * Request code used by both enable-Bluetooth prompts: the one in onCreate and the one in the
     * STATE_OFF branch of the receiver.
     */
    private int REQUEST_BLE = 1;
    /**
     * Last value read from getUnbindDataNum, shown by setUnknown.
     */
    private int unknownNum = 0;
    /**
     * Set only by a TipCallBackEvent with cmd 100 and type 6; onResume reads it, rebuilds the
     * front fragment and clears it again.
     */
    private boolean isEditUser = false;
    private boolean isSignUp = false; // 是否是注册后跳转过来的


//  自注释：创建启动本界面的Intent
    public static Intent newInstance(Context context, boolean isSignUP) {
        // onCreate reads this extra back with a default of false, so an Intent built without this
        // helper never shows the add-device prompt.
        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra(IS_SIGNUP, isSignUP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//         自注释：获取到平台
        platformManager = PlatformManager.getInstance();
//         自注释：获取到当前用户
        AppContext.CURRENT_MEMBER = platformManager.getMembers().get(0);
        // The line above takes entry 0 of getMembers() as the current member, so the list must
        // hold at least one member here or get(0) throws.
        AppContext.ACCOUNT = platformManager.getAccount();
        Intent intent = getIntent();
        if (intent != null) {
            isSignUp = intent.getBooleanExtra(IS_SIGNUP, false);
        }
        // Views are built here, before onResume runs, because setUnknown in onResume writes to
        // tvUnknown, which initActionBar assigns.
        setupViews();
        // 注册eventbus
        EventBus.getDefault().register(this);
        // 检查蓝牙是否开启
        if (!platformManager.isOpenBle()) {
            // When Bluetooth is off, the service is not started here; the receiver starts it once
            // the adapter reports TURNING_ON or ON.
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, REQUEST_BLE);
        } else {
//            自注释：如果蓝牙是开启的,尝试开启脚环接受数据服务
            // 接受数据
            platformManager.startDataReceiveService();
        }
        // Closes any loading dialog left open through DialogUtils before the screen is shown.
        DialogUtils.dismissLoading();
        if (isSignUp) {
            // Only a launch flagged as sign-up asks to add a device at once; new members added
            // later get the same prompt through NewMemberEvent.
            addDeviceTip();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
//        自注释：获取没有绑定的用户的数据
        unknownNum = platformManager.getUnbindDataNum();
        // The badge is refreshed on every resume, so data bound on other screens is reflected when
        // the user returns.
        setUnknown(unknownNum);
//        自注释:如果改变了当前用户,替换当前视图的detail的数据
        if (isEditUser) {
            // Member 0 is taken again rather than the member shown before the edit, and a fresh
            // MainPageFragment replaces the old one so it reads the new CURRENT_MEMBER.
            AppContext.CURRENT_MEMBER = PlatformManager.getInstance().getMembers().get(0);
            // 更新数据
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.sliding_frame, new MainPageFragment())
                    .commit();
            isEditUser = false;
        }
    }

//  自注释：注册广播接收器
    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is live only between onStart and onStop, so Bluetooth changes made while
        // the screen is hidden are not seen here.
        registerReceiver(bluetoothState, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
    
//  自注释：取消注册广播接收器
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(bluetoothState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销eventbus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.main_slidemenu_layout;
    }

    private void setupViews() {
        initActionBar();
        initSlideMenu();
    }

    /**
     * 初始化滑动菜单布局
     */
    private void initSlideMenu() {
        // The front panel is filled before the menu layout is attached.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.sliding_frame, new MainPageFragment())
                .commit();
        // setBehindContentView must come first so that left_menu_frame exists before
        // MemberListFragment is placed into it.
        setBehindContentView(R.layout.left_menu_frame);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.left_menu_frame, new MemberListFragment())
                .commit();

        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
//      自注释：设置全屏都可以用手势滑出菜单
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // A scroll scale of 0 keeps the menu still while the front content slides over it.
        sm.setBehindScrollScale(0.0f);
        setSlidingActionBarEnabled(true);
    }

    /**
     * 初始化标题栏
     */
    private void initActionBar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.top_layout);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("");

        mLeftIcon = (ImageButton) findViewById(R.id.bt_left);
        mRightIcon = (ImageButton) findViewById(R.id.bt_right);
        mLeftIcon.setBackgroundResource(R.drawable.selector_btn_main_member);
        mRightIcon.setBackgroundResource(R.drawable.selector_main_setting);
        mLeftIcon.setOnClickListener(this);
        mRightIcon.setOnClickListener(this);

        ImageView ivCenter = (ImageView) findViewById(R.id.iv_center);
        ivCenter.setImageResource(R.drawable.ifesense_logo);

        tvUnknown = (TextView) findViewById(R.id.unknown_data);
        // The unknown-data view is forced visible and is clickable whether or not there is a
        // count.
        tvUnknown.setVisibility(View.VISIBLE);
        tvUnknown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                // The left button opens or closes the sliding menu; onEvent(MemberChangeEvent)
                // calls the same toggle.
                toggle();
                break;
            case R.id.bt_right:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.unknown_data:
                startActivity(new Intent(this, DataRecordsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 注册成功之后,添加要绑定的设备提醒
     */
    private void addDeviceTip(){
        // Cancel gets no listener; only OK opens AddDeviceActivity.
        DialogUtils.showTwoButtonWithoutTitle(this, getString(R.string.add_device_now),
                getString(R.string.text_cancel),getString(R.string.text_ok),
                null,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainPageActivity.this, AddDeviceActivity.class));
                    }
                });
    }
    
//    自注释： 设置没有绑定的用户的数量显示
    private void setUnknown(int unknownNum) {
        // For example, 3 gives the digit background with text "3"; 0 or less gives the latest-data
        // button with empty text.
        if (unknownNum > 0) {
            tvUnknown.setBackgroundResource(R.drawable.calrovia_blood_icon_digital);
            tvUnknown.setText(unknownNum + "");
        } else {
            tvUnknown.setBackgroundResource(R.drawable.calrovia_latest_data_button);
            tvUnknown.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        // The back key is always consumed. With the menu closed it asks whether to quit; with the
        // menu open nothing else happens here. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
//            自注释: 如果侧边栏不出现:弹出退出程序的警告
            // 退出程序
            if (!getSlidingMenu().isMenuShowing()){
                DialogUtils.showTwoButtonWithoutTitle(this, getString(R.string.exit_tips),
                        getString(R.string.text_cancel),getString(R.string.text_yes),
                        null,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // After finish, System.exit(0) also ends the process, which stops anything
                        // the platform started in it.
                        System.exit(0);
                    }
                });
            }
            processed = true;

        }
        return processed;
    }

    BroadcastReceiver bluetoothState = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String stateExtra = BluetoothAdapter.EXTRA_STATE;
            // A missing extra gives -1, which matches no case, so nothing happens.
            int state = intent.getIntExtra(stateExtra, -1);
            switch (state) {
                // TURNING_ON falls through to STATE_ON, so startDataReceiveService can run for
                // both broadcasts of one switch-on.
                case BluetoothAdapter.STATE_TURNING_ON:
//                    自注释：蓝牙正在打开
                case BluetoothAdapter.STATE_ON:
//                    自注释：蓝牙已经开启,那么开始接受手环数据
                    platformManager.startDataReceiveService();
                    break;
                // TURNING_OFF is ignored, so the enable prompt is launched only for
                // STATE_OFF.
                case BluetoothAdapter.STATE_TURNING_OFF:
//                    自注释：蓝牙正在关闭
                    break;
                case BluetoothAdapter.STATE_OFF:
//                    自注释：蓝牙已经关闭,那么我们请求打开
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(mIntent, REQUEST_BLE);
                    break;
            }

        }

    };

    // 用户信息改变
    public void onEvent(MemberChangeEvent e) {
        // The menu is toggled at once. The member switch and fragment rebuild run 350 ms later
        // through a Handler bound to the thread that delivered the event.
        toggle();
//        延迟350毫秒后切换成员并刷新界面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppContext.CURRENT_MEMBER = e.getMember();
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.sliding_frame, new MainPageFragment())
                        .commit();
            }
        },350);

    }

    // 用户信息变更
    public void onEvent(TipCallBackEvent e) {
        // Only cmd 100 with type 6 matters here; the flag is acted on at the next onResume, not
        // now.
        switch (e.getCmd()) {
            case 100: // 个人信息
                switch (e.getType()) {
                    case 6: // 编辑了用户,更新数据
                        isEditUser = true;
                        break;
                }
                break;
        }
    }

    // 若用户在主界面收到TipCallBack事件，则刷新未通道数据
    public void onEventMainThread(TipCallBackEvent e) {
        // Both TipCallBackEvent handlers receive every such event: onEvent on the posting thread,
        // this one on the main thread, where touching tvUnknown is allowed. Types 1, 2, 4, 7, 8
        // and 10 re-query the unbound count.
        if (e.getCmd() == 100) {
            int type = e.getType();
            if (type == 2
                    || type == 8
                    || type == 1
                    || type == 7
                    || type == 4
                    || type == 10) {
                unknownNum = platformManager.getUnbindDataNum();
                setUnknown(unknownNum);
            }
        }
    }

    // 注册新增用户事件
    public void onEventMainThread(NewMemberEvent e){
        // Any non-null NewMemberEvent shows the same add-device prompt used after sign-up.
        if (e!=null){
//        	自注释：新建一个成员,提醒添加设备
            addDeviceTip();
        }
    }

}
