/*
 * Serves as the single entry point of the health platform: it owns the local database factory, the
 * data managers for each kind of measurement, the Bluetooth manager, a bound account login service
 * and a background handler thread, and callers reach all of them through getInstance after one
 * init call. Most write methods change the local database first, then wrap the change in an
 * AsynParameter and post it to PlatformHandler. PlatformHandler appends it to the shared
 * BlockingQueue and interrupts ServerThread so the change is sent to the server later. The static
 * loginState and accountId are set by signup, login and logout, and they gate most writes through
 * DBcompetence. On logout the entries not yet sent are saved to a private file per account, and
 * localProcess restores them the next time that account starts.
 */
package com.calrovia.platform.platform;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.PairCallback;
import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.SearchCallback;
import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.SexType;
import com.calrovia.ble.bean.UnitType;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.commom.BroadcastType;
import com.calrovia.ble.commom.DeviceType;
import com.calrovia.platform.LogOutCallBack;
import com.calrovia.platform.LoginCallBack;
import com.calrovia.platform.ModifyPassWordCallBack;
import com.calrovia.platform.ScreenMessage;
import com.calrovia.platform.SignupCallBack;
import com.calrovia.platform.TipCallBack;
import com.calrovia.platform.VersionCallback;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.AccountBinding;
import com.calrovia.platform.database.bean.BPRStat;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.DBSleepInfoDetail;
import com.calrovia.platform.database.bean.DBStepInfoDetail;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.HeightStat;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.SleepTime;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.database.bean.WeightStat;
import com.calrovia.platform.log.LSLog;
import com.calrovia.platform.log.Logger;
import com.calrovia.platform.network.AccountLoginManager;
import com.calrovia.platform.network.ServerAPI;
import com.calrovia.platform.network.UrlBuilder;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calrovia.platform.network.synchronous.AsynParameter;
import com.calrovia.platform.network.synchronous.BlockingQueue;
import com.calrovia.platform.network.synchronous.InteriorCallBack;
import com.calrovia.platform.network.synchronous.ServerThread;
import com.calrovia.platform.platform.handler.LocalDateHandler;
import com.calrovia.platform.platform.handler.ScreenHandler;
import com.calrovia.platform.plugin.DevicePluginManager;
import com.calrovia.platform.plugin.bloodpressure.BloodPressureDataManager;
import com.calrovia.platform.plugin.bluetooth.BlePluginTools;
import com.calrovia.platform.plugin.bluetooth.CalroviaDeviceType;
import com.calrovia.platform.plugin.bluetooth.OnPairedResultsListener;
import com.calrovia.platform.plugin.bluetooth.OnSearchResultsListener;
import com.calrovia.platform.plugin.height.HeightDataManager;
import com.calrovia.platform.plugin.pedometer.MemberGoalManager;
import com.calrovia.platform.plugin.pedometer.PedometerDataManager;
import com.calrovia.platform.plugin.weight.WeightDataManager;
import com.calrovia.platform.tools.DevicePropertiesHandler;
import com.calrovia.platform.tools.Properties;
import com.calrovia.platform.tools.ServerPropertiesHandler;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.TimeTool;
import com.calrovia.platform.tools.TimeUtil;
import com.calrovia.platform.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One process-wide instance. loginState starts at 2, the local signup and login paths set it to 1,
 * and logout sets 2 again. accountId scopes almost every query to the current account. Handlers,
 * managers and mLsBleManager are created in init, and many methods use them without null checks,
 * so init must run before anything else.
 */
@SuppressLint("SimpleDateFormat")
public class PlatformManager implements PlatformManagerible
{
	/** 登录状态 */
	public static int loginState = 2;
	/** 当前登录的account的ID */
	public static String accountId;
	/** 平台单例 */
	private static PlatformManager singleManger;
	/** 权限标示 */
	private int competence = 0;
	/** 上下文 */
	public Context mContext;
	/** 界面消息处理 */
	private ScreenHandler mScreenHandler;
	/**
	 * Static holder for the data of an ongoing signup (account, bindings, members) and the
	 * credentials of an ongoing network login, so they stay reachable after the calling method has
	 * returned.
	 */
	protected static LocalDateHandler localDateHandler = new LocalDateHandler();
	/**
	 * Bound to platformHandlerThread's looper; entries posted through addAsynParameterToQueue
	 * reach the queue and serverThread on that thread.
	 */
	private Handler platformHandler;
	/**
	 * Assigned from BlockingQueue.getInstance() by signup and login; PlatformHandler, getUntreated
	 * and saveUntreated read it, so one of those two calls has to come first.
	 */
	private BlockingQueue queue;
	/**
	 * 0 until init sets it to 1; nothing in this class sets it back. Most read wrappers return
	 * null or 0 while it is 0, and a second init returns at once.
	 */
	private int InitStatus = 0;
	/**
	 * Collects the connectivity and package-scoped actions that initIntentFilter registers for
	 * networkBroadcastReceiver.
	 */
	private IntentFilter filter = new IntentFilter();
	/**
	 * Created in init with the login service reference of that moment; MyServiceConnection updates
	 * that reference once the service binds.
	 */
	private NetworkBroadcastReceiver networkBroadcastReceiver;
	/**
	 * Replaced by a freshly started ServerThread at each local signup or login and at each startup
	 * message; it is interrupted after every enqueue and asked to stop on logout.
	 */
	public ServerThread serverThread;
	/** 计步后台处理线程 */
	public static int mPedometerThreadStat = 0;
	/** 蓝牙连接管理模块，此接口为工厂类接口 */
	private LsBleManager mLsBleManager = null;
	/** 账户登录管理服务 */
	private MyServiceConnection serviceConnection;
	/**
	 * Null until the bind started in initService connects, so network login returns false while it
	 * is still null.
	 */
	private AccountLoginManager mAccountLoginManagerService = null;
	private DataFactory mDataFactory;
	/**
	 * A single BluetoothReceiver reused by every start of the data receive service, so incoming
	 * measurements always reach the same four data managers.
	 */
	private ReceiveDataCallback mBleReceiveDataCallback;
	/** 运行状态 ，联网状态、本地单机状态 */
	protected static int WorkMode = 0;
	/** 实现线程，将所有的处理放在子线程中 */
	private HandlerThread platformHandlerThread;
	/**
	 * Filled by checkNewVersion on a 200 answer and read by downloadNewVersion, so the check has
	 * to run before a download.
	 */
	private String newVersionUrl;
	private TipCallBack mNewTips;
	/** 计步 体重处理manager */
	public WeightDataManager mWeightDataManager;
	/**
	 * The four data managers and the goal manager below are all built on the same
	 * DevicePluginManager in init.
	 */
	public BloodPressureDataManager mBloodPressureDataManager;
	public PedometerDataManager mPedometerDataManager;
	public HeightDataManager mHeightDataManager;
	public DevicePluginManager mDevicePluginManager;
	public MemberGoalManager memberGoalManager;
	/**
	 * Parsed from the server's version field; stays 0.0 until a successful checkNewVersion and
	 * keeps the last value afterwards.
	 */
	private double newVersionCode;
	/**
	 * Id that DownloadManager.enqueue returned for the latest update download.
	 */
	private long apkFileId;
	private String apkFileName;
	private DownloadManager downloadManager;
	public String agreement;
	/**
	 * Paging offsets of getDataRecords for each record type, in the order weight, blood pressure,
	 * pedometer, height; each slot counts the rows of that type already returned.
	 */
	private int recordLoadIndex [] = new int[4];
	/**
	 * Private so that the only instance comes from getInstance.
	 */
	private PlatformManager()
	{
	}

	/**
	 * Synchronized lazy creation, so two threads calling at the same moment still share one
	 * instance.
	 */
	public static synchronized PlatformManager getInstance()
	{
		if (singleManger == null)
		{
			singleManger = new PlatformManager();
		}
		return singleManger;
	}

	/**
	 * 初始化生活云模块
	 * @param context
	 *            上下文
	 */
	@Override
	public void init(Context context)
	{
		// Logging is switched on before the guard, so even a rejected call changes the logger
		// mode.
		Logger.setLoggerMode(true);
		// A null context or an earlier init makes this call a no-op, and the first setup is kept.
		if (context == null || InitStatus == 1)
			return;
		mContext = context;
		mDataFactory = DataFactory.getInstance(context);
		// Kept for downloadNewVersion, which queues the update download through it.
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		//设置db版本从2开始
		mDataFactory.setDateDBversion(2);
		Logger.log("init : " + "初始化");
		// Marked as initialized before the rest of the setup, so a failure further down still
		// blocks any retry.
		InitStatus = 1;
		// The thread is started before the handler is built, because getLooper only returns a
		// looper once the thread is running.
		platformHandlerThread = new HandlerThread("PlatformHandlerThread");
		platformHandlerThread.setPriority(9);
		platformHandlerThread.start();
		platformHandler = new PlatformHandler(platformHandlerThread.getLooper());
		// The screen handler runs on the main looper, so UI callbacks arrive on the UI thread; it
		// takes the tip callback held right now, and later changes go through setNewTips.
		mScreenHandler = new ScreenHandler(Looper.getMainLooper(), mNewTips);
		mDevicePluginManager = DevicePluginManager.getInstance();
		// The plugin manager gets both handlers before the data managers below are built on top of
		// it.
		mDevicePluginManager.initPluginManager(mContext, platformHandler, mScreenHandler);
		mWeightDataManager = new WeightDataManager(mDevicePluginManager);
		mHeightDataManager = new HeightDataManager(mDevicePluginManager);
		mPedometerDataManager = new PedometerDataManager(mDevicePluginManager);
		mBloodPressureDataManager = new BloodPressureDataManager(mDevicePluginManager);
		memberGoalManager = new MemberGoalManager(mDevicePluginManager);
		// Built after all four data managers, because the receiver forwards Bluetooth measurements
		// to them.
		mBleReceiveDataCallback = new BluetoothReceiver(mContext, mScreenHandler, mWeightDataManager, mBloodPressureDataManager, mPedometerDataManager, mHeightDataManager);
		// WorkMode is fixed to 0 here, so the account service is always started and bound, and the
		// network branches of signup, login and logout are the ones that run. The branches for
		// value 2 work only against the local database.
		WorkMode = 0;
		if (WorkMode != 2)
			initService();
		// The receiver gets the service field as it is now, which is still null right after
		// bindService returns; MyServiceConnection fills in the service once the connection is
		// made.
		networkBroadcastReceiver = new NetworkBroadcastReceiver(mContext, mScreenHandler, mAccountLoginManagerService, (PlatformHandler) platformHandler);
		// Properties are loaded before the Bluetooth setup because loadPropertiesFile copies the
		// properties file into private storage when it is missing, and initBleAdapter then reads
		// that same file.
		loadPropertiesFile();
		initBleAdapter();
		// Registered last, once networkBroadcastReceiver has been created.
		initIntentFilter();
	}



	/**
	 * Plain pass-through to ServerAPI; the server's answer goes straight to the handler and no
	 * local state changes.
	 */
	public void existUsername(Context context, String loginName, int loginType, JsonHttpResponseHandler cback, boolean async)
	{
		ServerAPI.existUsername(context, loginName, loginType, cback, async);
	}

	/**
	 * <b>功能描述</b>：signup 注册
	 * <p>
	 * <b>注意事项</b>：如：账户名不能一样之类的
	 * <p>
	 * 
	 * @param account 账户信息
	 * @param accountBindList 账户绑定的列表信息
	 * @param members 成员列表
	 * @param signupCallBack 平台主界面刷新回调
	 * @return 调用是否成功
	 */
	@Override
	public boolean signup(Account account, List<AccountBinding> accountBindList, List<Member> members, SignupCallBack signupCallBack)
	{
		// At least one member is required, and init must have run, because mScreenHandler and the
		// data factory are used below.
		if (account == null || members == null || members.size() == 0 || InitStatus == 0)
			return false;
		mScreenHandler.setSignupCallBack(signupCallBack);
		// The queue and the signup data are stored before the branch, so both the local path and
		// the service path can reach them.
		queue = BlockingQueue.getInstance();
		localDateHandler.account = account;
		localDateHandler.accountBindList = accountBindList;
		localDateHandler.members = members;

		// Local mode: the account lives only in a database named after the username.
		if (WorkMode == 2)
		{
			try
			{
				// An existing database for this username means the name is taken; this is reported
				// to the screen handler as a failure.
				if (isExistDb(account.username))
				{
					Message msg = mScreenHandler.obtainMessage();
					msg.arg1 = ScreenMessage.SCREEN_MSG_SIGNUP_ON_FAILURE;
					mScreenHandler.sendMessage(msg);
					return false;
				}
				// The database has to be selected by username before the writes, otherwise they
				// would go to the database selected earlier.
				mDataFactory.setDbname(account.username);
				mDataFactory.add(account);
				if (null != accountBindList && accountBindList.size() != 0)
					mDataFactory.adds(accountBindList);
				mDataFactory.replaces(members);
				// accountId and loginState are set before startUpBleDataSyncService, because that
				// method loads the bindings of accountId and DBcompetence needs loginState 1 for
				// later writes.
				accountId = account.id;
				loginState = 1;
				serverThread = null;
				serverThread = new ServerThread();
				serverThread.start();
				startUpBleDataSyncService();
				Message msg = mScreenHandler.obtainMessage();
				msg.arg1 = ScreenMessage.SCREEN_MSG_SIGNUP_ON_SUCCESS;
				mScreenHandler.sendMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Message msg = mScreenHandler.obtainMessage();
				msg.arg1 = ScreenMessage.SCREEN_MSG_SIGNUP_ON_FAILURE;
				mScreenHandler.sendMessage(msg);
			}
			// Returns true once the local attempt has run, whether it succeeded or not; the caller
			// learns the outcome only through the screen message.
			return true;
		}
		else
		{
			// Network mode hands the whole signup to the account service, whose result arrives
			// asynchronously.
			mAccountLoginManagerService.createAccount(account, accountBindList, members);
			return true;
		}
	}

	/**
	 * <b>功能描述</b>：登录
	 * <p>
	 * <b>注意事项</b>：如：不能用在平台登录的过程中调用，本地数据库没有该账户，服务端也不存在
	 * <p>
	 * 
	 * @param useName
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param logCallBack
	 *            回调函数
	 * @return 返回登录请求是否成功
	 */
	@Override
	public boolean login(String useName, String pwd, String clientId, int loginType, LoginCallBack logCallBack)
	{
		// Blank username or password is refused before the init check.
		if (StringUtils.isBlank(useName) || StringUtils.isBlank(pwd))
			return false;
		if (InitStatus == 0)
			return false;
		mScreenHandler.setLoginCallBack(logCallBack);
		queue = BlockingQueue.getInstance();
		// Local mode: both the user's database file and a row matching username and password must
		// exist. Otherwise the callback gets 2 and false is returned.
		if (WorkMode == 2)
		{
			if (!isExistDb(useName) || !isAccountExist(useName, pwd))
			{
				logCallBack.backResult(2, 0, 0); // 登录失败
				return false;
			}

			// 如果数据库存在，使用匹配的用户名和密码，尝试在本地登录
			Account account = null;
			try
			{
				account = (Account) mDataFactory.getEntity(Account.class, "username = '?'", new String[] { useName });
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
			// Setting accountId first lets startUpBleDataSyncService load this account's bindings;
			// the callback then gets 1.
			accountId = account.id;
			loginState = 1;
			startUpBleDataSyncService();
			serverThread = null;
			serverThread = new ServerThread();
			serverThread.start();
			logCallBack.backResult(1, 0, 0); // 登录成功、平台本地登录
			return true;
		}
		else
		{
			// The service is bound asynchronously in init, so a login made right after init can be
			// refused here.
			if (mAccountLoginManagerService == null)
			{
				return false;
			}
			else
			{
				// The credentials are kept in localDateHandler after the request is sent, so they
				// remain available when the answer comes back.
				mAccountLoginManagerService.loginConnection(useName, pwd, loginType, clientId);
				localDateHandler.username = useName;
				localDateHandler.password = pwd;
				return true;
			}

		}

	}

	/**
	 * <b>功能描述</b>：退出当前账户
	 * <p>
	 * <b>注意事项</b>：如：直接调用退出接口，如果没有当前没有登录账户的话，只简单返回回调函数
	 * <p>
	 * 
	 * @param logOutCallBack
	 *            回调函数
	 */
	@Override
	public void logout(LogOutCallBack logOutCallBack)
	{
		// Without a callback nothing happens at all: Bluetooth keeps running and loginState is
		// left unchanged.
		if (logOutCallBack == null)
		{
			return;
		}
		// Bluetooth is stopped and loginState set to 2 first, so DBcompetence blocks further
		// writes while the server thread winds down.
		closeBleModular();
		loginState = 2;
		if (WorkMode == 2)
		{
			// In local mode the callback is reached only through stopProcess, so if no server
			// thread exists it is not called here.
			if (null != serverThread)
			{
				serverThread.stopProcess(new InteriorCallBack()
				{

					@Override
					public void logOut()
					{
						if (localDateHandler.netLogOutIsOk)
							logOutCallBack.onSuccess();
						else
							logOutCallBack.onSuccess();
					}
				});
			}
		}
		else
		{
			// Network mode logs out of the account service first, then stops the sync thread.
			mAccountLoginManagerService.logout();
			if (null != serverThread)
			{
				serverThread.stopProcess(new InteriorCallBack()
				{

					@Override
					public void logOut()
					{
						// Runs after the server thread has stopped. The entries still queued are
						// written to the account's file so the next localProcess can resend them,
						// then the result is posted to the screen handler with the callback as
						// payload.
						saveUntreated();
						Message msg = mScreenHandler.obtainMessage();
						msg.arg1 = ScreenMessage.SCREEN_MSG_LOGOUT_RESULTS;
						msg.obj = logOutCallBack;
						mScreenHandler.sendMessage(msg);
					}
				});

			}
		}
		return;
	}

	/**
	 * Plain pass-through to ServerAPI; local data is not changed.
	 */
	public void changePassword(Context context, String password, String newPassword, JsonHttpResponseHandler cback, boolean async)
	{
		ServerAPI.changePassword(context, password, newPassword, cback, async);
	}

	/**
	 * <b>功能描述</b>：根据旧密码修改成新密码
	 * <p>
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @return 返回修改操作是否成功
	 */
	@Override
	public boolean modifyPassWord(final String oldPassword, final String newPassword, final ModifyPassWordCallBack modifyPassWordCallBack)
	{
		// Needs a logged-in state, an account, both passwords and a callback; otherwise it returns
		// false without calling back.
		if (loginState == 2 || StringUtils.isBlank(accountId) || StringUtils.isBlank(oldPassword) || StringUtils.isBlank(newPassword) || modifyPassWordCallBack==null)
			return false;
		// Local mode compares against the stored password. The callback gets 0 after the new
		// password is saved and 2 on a mismatch. The account is read without a filter.
		if (WorkMode == 2 && loginState == 1)
		{
			boolean resultBoolean = false;
			try
			{
				Account account = (Account) mDataFactory.getEntity(Account.class, null, null);
				if (account.password.equals(oldPassword))
				{
					account.password = newPassword;
					mDataFactory.replace(account);
					modifyPassWordCallBack.modifyResult(0);
					resultBoolean = true;
				}
				else
				{
					modifyPassWordCallBack.modifyResult(2);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				resultBoolean = false;
			}
			return resultBoolean;
		}
		// The server path runs only when loginState is neither 1 nor 2, because the guard above
		// already returned for 2; the request is sent with the async flag false.
		if (WorkMode != 2 && loginState != 1)
		{
			ServerAPI.changePassword(mContext, oldPassword, newPassword, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					super.onSuccess(statusCode, response);
					// Server codes map to callback values: 200 gives 0 and updates the local copy,
					// 402 and 400 give 2, and any other code gives 1.
					if (response.optInt("responseCode") == 200)
					{
						modifyPassWordCallBack.modifyResult(0);
						try
						{
							// The local copy is updated after the callback, and a failure here is
							// only logged, so the callback may report 0 while the stored password
							// stays unchanged.
							Account account = (Account) mDataFactory.getEntity(Account.class, "id = '?'", new String[] { accountId });
							account.password = newPassword;
							mDataFactory.replace(account);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						return;
					}
					if (response.optInt("responseCode") == 402)
					{
						modifyPassWordCallBack.modifyResult(2);
						return;
					}
					if (response.optInt("responseCode") == 400)
					{
						modifyPassWordCallBack.modifyResult(2);
						return;
					}
					modifyPassWordCallBack.modifyResult(1);
				}


				@Override
				public void onFailure(Throwable e, JSONObject errorResponse)
				{
					super.onFailure(e, errorResponse);
					// Any transport failure is reported as 1.
					modifyPassWordCallBack.modifyResult(1);
				}
			}, false);
			return true;
		}
		// Reached in local mode when loginState is not 1, and in network mode when it is 1; both
		// cases report 1 and return false.
		modifyPassWordCallBack.modifyResult(1);
		return false;
	}

	/**
	 * <b>功能描述：</b>重置密码接口接口
	 * <p>
	 * <b>详细描述：</b>
	 * 
	 * @param context
	 * @param loginname
	 * @param loginType
	 * @param cback
	 * @param async
	 */
	public void forgetPassword(Context context, String loginname, int loginType, JsonHttpResponseHandler cback, boolean async)
	{
		// Plain pass-through to ServerAPI; nothing is checked or stored here.
		ServerAPI.forgetPassword(context, loginname, loginType, cback, async);
	}

	/**
	 * 添加成员，此接口可以先返回true表成功，后台再进行后续处理
	 * 
	 * @param member
	 *            需要添加的成员信息
	 * @return
	 */
	@Override
	public boolean addMember(Member member)
	{
		// Needs write permission, a current account and a member that carries its accountId. The
		// row is written before the sync entry is posted, so local reads see the member at once.
		if (!DBcompetence() || StringUtils.isBlank(accountId) || member == null || StringUtils.isBlank(member.accountId))
			return false;
		try
		{
			mDataFactory.replace(member);
			AsynParameter parameter = new AsynParameter();
			parameter.memberInfo = member;
			// Key 1 is the same tag that modifyMember and setDBAlarm use for member changes.
			parameter.key = 1;
			addAsynParameterToQueue(parameter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 根据Member的Id，删除成员，此接口可以先返回true表成功，后台再进行后续处理
	 * 
	 * @param memberId
	 *            需要删除的成员的Id
	 * @return
	 */
	@Override
	public boolean deleteMember(String memberId)
	{
		if (!DBcompetence() || StringUtils.isBlank(accountId) || StringUtils.isBlank(memberId))
			return false;
		try
		{
			// Counts the account's active members; the last one can't be deleted, so with a count
			// of 1 the method returns false.
			int count = mDataFactory.getCount(Member.class, " accountId='?' and deleted=0", new String[] { accountId });
			if (count > 1)
			{
				Member member = (Member) mDataFactory.getEntity(Member.class, " accountId = '?' and id = '?' and deleted=?", new String[] { accountId, memberId, "0" });
				if (member != null)
				{
					// Bindings are read before the member is marked deleted. Each one is then
					// released through unBindDevice, which also posts the unbinding and removes
					// Bluetooth entries for devices of communication type 5.
					List<DeviceBinding> deviceBindings = mDataFactory.query(DeviceBinding.class, " memberId='?' and deleted=0", new String[] { memberId });
					// Soft delete: the row stays with deleted set to 1, which the member queries
					// here filter out.
					member.deleted = 1;
					mDataFactory.replace(member);
					AsynParameter value = new AsynParameter();
					value.memberId = memberId;
					value.key = 38;
					addAsynParameterToQueue(value);
					if (deviceBindings != null)
					{
						for (DeviceBinding deviceBinding : deviceBindings)
						{
							unBindDevice(deviceBinding);
						}
					}
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 修改用户信息,此接口可以先返回true表成功，后台再进行后续处理
	 * 
	 * @param obj
	 *            需要修改的Member或以Map表示的Member信息
	 * @return
	 */
	@Override
	public boolean modifyMember(Object obj)
	{
		// Accepts either a full Member or a HashMap of changed fields; any other type returns
		// false.
		if (!DBcompetence() || StringUtils.isBlank(accountId) || obj == null)
			return false;
		Member member = null;
		if (obj instanceof Member)
		{
			// A full Member replaces the stored row and is sent whole, after both its account id
			// and id are checked.
			member = (Member) obj;
			if (StringUtils.isBlank(member.accountId) || StringUtils.isBlank(member.id))
				return false;
			try
			{
				mDataFactory.replace(member);
				AsynParameter value = new AsynParameter();
				value.memberInfo = member;
				value.key = 1;
				addAsynParameterToQueue(value);
				// Each device still bound to this member receives the updated profile through
				// setUserInfoToBleModule.
				List<DeviceBinding> deviceBindings = mDataFactory.query(DeviceBinding.class, " memberId = '?' and deleted = ?", new String[] { member.id, "0" });
				if (deviceBindings != null && deviceBindings.size() != 0)
				{
					for (DeviceBinding deviceBinding : deviceBindings)
						setUserInfoToBleModule(deviceBinding);
				}
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else if (obj instanceof HashMap)
		{
			// A map updates only the listed fields of the stored member, and the map itself, not
			// the member, is sent to the server.
			HashMap map = (HashMap) obj;
			try
			{
				String memberId = (String) map.get("id");
				if (null == memberId)
				{
					// A missing id is thrown and caught right away, which leaves member null.
					throw new RuntimeException("map需要赋值id");
				}
				member = (Member) mDataFactory.getEntity(Member.class, " id = '?'", new String[] { memberId });
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}

			Iterator it = map.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry) it.next();
				Object key = e.getKey();
				Object value = e.getValue();
				// With no stored member every entry is skipped, and the save step below ends in
				// the catch and returns false.
				if (member == null)
					continue;
				// Values are cast without checks and outside any try, so a wrong type, such as an
				// Integer under weight, throws ClassCastException to the caller. Keys not listed
				// here change nothing locally but are still sent in the map.
				if (key.equals("weight"))
					member.weight = (Double) value;
				else if (key.equals("height"))
					member.height = (Double) value;
				else if (key.equals("waist"))
					member.waist = (Double) value;
				else if (key.equals("picture"))
					member.picture = (String) value;
				else if (key.equals("pictureBytes"))
					member.pictureBytes = (String) value;
				else if (key.equals("weightOfBirth"))
					member.weightOfBirth = (Double) value;
				else if (key.equals("heightOfBirth"))
					member.heightOfBirth = (Double) value;
				else if (key.equals("fatherHeight"))
					member.fatherHeight = (Double) value;
				else if (key.equals("motherHeight"))
					member.motherHeight = (Double) value;
				else if (key.equals("enableWeightGoal"))
					member.enableWeightGoal = (Boolean) value;
				else if (key.equals("weightGoal"))
					member.weightGoal = (Double) value;
				else if (key.equals("weightGoalOfExpireDate"))
					member.weightGoalOfExpireDate = (Date) value;
			}
			try
			{
				mDataFactory.replace(member);
				AsynParameter asynP = new AsynParameter();
				asynP.memberProfile = map;
				asynP.key = 1;
				addAsynParameterToQueue(asynP);
				List<DeviceBinding> deviceBindings = mDataFactory.query(DeviceBinding.class, " memberId = '?' and deleted = ?", new String[] { member.id, "0" });
				if (deviceBindings != null && deviceBindings.size() != 0)
				{
					for (DeviceBinding deviceBinding : deviceBindings)
						setUserInfoToBleModule(deviceBinding);
				}
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Only active members of the current account match; returns null when none matches, when
	 * accountId is blank, or when the query throws.
	 */
	@Override
	public Member getMember(String memberId)
	{
		if (StringUtils.isBlank(accountId) || StringUtils.isBlank(memberId))
			return null;
		Member member = null;
		try
		{
			member = (Member) mDataFactory.getEntity(Member.class, " accountId = '?' and id = '?' and deleted=?", new String[] { accountId, memberId, "0" });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return member;
	}

	/**
	 * Matches by exact name among the active members of the current account.
	 */
	@Override
	public Member getMemberByName(String name)
	{
		if (StringUtils.isBlank(accountId) || StringUtils.isBlank(name))
			return null;
		Member member = null;
		try
		{
			member = (Member) mDataFactory.getEntity(Member.class, " accountId = '?' and name = '?' and deleted=?", new String[] { accountId, name, "0" });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return member;
	}

	@Override
	public List<Member> getMembers()
	{
		if (StringUtils.isBlank(accountId))
			return null;
		List<Member> members = null;
		try
		{
			// Active members of the current account, ordered by name; null when accountId is blank
			// or the query throws.
			members = mDataFactory.query(Member.class, " accountId = '?' and deleted=? order by name", new String[] { accountId, "0" });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return members;
	}

	public List<Member> getDeviceMembers(String deviceId)
	{
		if (StringUtils.isBlank(accountId))
		{
			return null;
		}
		List<Member> members = null;
		// Members with an active binding to deviceId, found through a correlated EXISTS on
		// DeviceBinding; unlike the other member queries it does not filter on accountId.
		String sql = " exists (SELECT * from " + DeviceBinding.class.getSimpleName() + " WHERE deleted = 0 and deviceId = '?' and " + Member.class.getSimpleName() + ".id = "
				+ DeviceBinding.class.getSimpleName() + ".memberId) AND deleted = 0";
		try
		{
			members = mDataFactory.query(Member.class, sql, new String[] { deviceId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return members;
	}

	/**
	 * 设置身高单位
	 * 
	 * @param unit
	 *            身高单位，CM or FT
	 * @return
	 */
	@Override
	public boolean setHeightUnit(String unit)
	{
		// Saves the unit on the account, then posts key 46 with only heightUnit filled. setBpUnit,
		// setWeightUnit and changeAccountProfile use the same key.
		if (!DBcompetence() || accountId == null)
			return false;
		Account account = getAccount();
		account.heightUnit = unit;
		try
		{
			mDataFactory.replace(account);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		AsynParameter value = new AsynParameter();
		value.heightUnit = account.heightUnit;
		value.key = 46;
		addAsynParameterToQueue(value);
		return true;
	}

	@Override
	public boolean setBpUnit(String unit)
	{
		// Same flow as setHeightUnit, carrying bpUnit instead.
		if (!DBcompetence() || accountId == null)
			return false;
		Account account = getAccount();
		account.bpUnit = unit;
		try
		{
			mDataFactory.replace(account);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		AsynParameter value = new AsynParameter();
		value.bpUnit = account.bpUnit;
		value.key = 46;
		addAsynParameterToQueue(value);
		return true;
	}

	/**
	 * 设置体重单位
	 * 
	 * @param unit
	 *            体重单位，KG or LB
	 * @return
	 */
	@Override
	public boolean setWeightUnit(String unit)
	{
		// Same flow as setHeightUnit, carrying weightUnit instead.
		if (!DBcompetence() || accountId == null)
			return false;
		Account account = getAccount();
		account.weightUnit = unit;
		try
		{
			mDataFactory.replace(account);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		AsynParameter value = new AsynParameter();
		value.weightUnit = account.weightUnit;
		value.key = 46;
		addAsynParameterToQueue(value);
		return true;
	}

	@Override
	public boolean deleteDevice(String deviceId)
	{
		// Soft-deletes every active binding of the device and posts one key 43 entry per binding.
		// No accountId filter is used, and Bluetooth entries are left as they are. Returns true
		// also when nothing matched; an exception returns false without logging.
		if (!DBcompetence() || StringUtils.isBlank(accountId) || StringUtils.isBlank(deviceId))
		{
			return false;
		}
		try
		{
			List<DeviceBinding> deviceBindings = mDataFactory.query(DeviceBinding.class, " deviceId = '?' and deleted = ?", new String[] { deviceId, "0" });
			if (deviceBindings != null)
			{
				for (DeviceBinding deviceBinding : deviceBindings)
				{
					deviceBinding.deleted = 1;
					mDataFactory.replace(deviceBinding);
					AsynParameter value = new AsynParameter();
					value.deviceId = deviceBinding.deviceId;
					value.userNo = deviceBinding.userNo;
					value.memberId = deviceBinding.memberId;
					value.key = 43;
					addAsynParameterToQueue(value);
				}
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public boolean addBinding(DeviceBinding deviceBinding)
	{
		if (!DBcompetence() || StringUtils.isBlank(accountId) || deviceBinding == null)
			return false;
		try
		{
			// The device id is lowercased, as addDevice and modifyDeviceRemark do, so the stored
			// ids compare equal.
			deviceBinding.deviceId = deviceBinding.deviceId.toLowerCase();
			// An active binding with the same account, member, device and user number lends its
			// id, so replace overwrites that row instead of adding a second one.
			DeviceBinding deviceBindingInDb = (DeviceBinding) mDataFactory.getEntity(DeviceBinding.class,
					"accountId = '?' and memberId = '?' and deviceId = '?' and userNo = ? and deleted = 0",
					new String[] { deviceBinding.accountId, deviceBinding.memberId, deviceBinding.deviceId, String.valueOf(deviceBinding.userNo) });
			if (deviceBindingInDb != null)
				deviceBinding.id = deviceBindingInDb.id;
			mDataFactory.replace(deviceBinding);
			AsynParameter value = new AsynParameter();
			List<DeviceBinding> deviceBindings = new ArrayList<DeviceBinding>();
			deviceBindings.add(deviceBinding);
			value.deviceUsers = deviceBindings;
			value.key = 42;
			addAsynParameterToQueue(value);
			// After the sync entry, the device is added to the Bluetooth measure list and given
			// the member's profile.
			addDeviceMsg2BLE(deviceBinding);
			setUserInfoToBleModule(deviceBinding);
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * 绑定A2
	 * 
	 * @param memberId
	 * @param deviceId
	 * @param userNo
	 * @return
	 */
	@Override
	public boolean bindDevice4A2(String memberId, String deviceId, int userNo)
	{
		if (!DBcompetence() || StringUtils.isBlank(accountId) || StringUtils.isBlank(memberId) || StringUtils.isBlank(deviceId))
		{
			return false;

		}
		try
		{
			Device device = getDeviceById(deviceId);
			Member member = getMember(memberId);
			if (device == null || member == null)
				return false;
			// Needs an existing active binding of the device as a template; its broadcast id and
			// password are copied into the new binding.
			DeviceBinding tempBinding = (DeviceBinding) mDataFactory.getEntity(DeviceBinding.class, " deviceId = '?' and deleted = 0 ", new String[] { device.id });
			if (tempBinding == null)
				return false;
			DeviceBinding deviceBinding = new DeviceBinding();
			deviceBinding.id = Tools.generateId();
			deviceBinding.deviceId = device.id;
			deviceBinding.deviceSn = device.sn;
			deviceBinding.accountId = accountId;
			deviceBinding.mac = "";
			deviceBinding.serviceNo = " ";
			deviceBinding.memberId = member.id;
			deviceBinding.broadcast = tempBinding.broadcast;
			deviceBinding.deviceName = device.deviceName;
			deviceBinding.password = tempBinding.password;
			deviceBinding.userNo = userNo;
			// Any active binding of this member to this device lends its id whatever its user
			// number, so the member keeps one binding per device.
			DeviceBinding deviceBindingInDb = (DeviceBinding) mDataFactory.getEntity(DeviceBinding.class, "accountId = '?' and memberId = '?' and deviceId = '?' and deleted = ?",
					new String[] { accountId, member.id, device.id, "0" });
			if (deviceBindingInDb != null)
				deviceBinding.id = deviceBindingInDb.id;
			mDataFactory.replace(deviceBinding);
			AsynParameter value = new AsynParameter();
			List<DeviceBinding> deviceBindings = new ArrayList<DeviceBinding>();
			deviceBindings.add(deviceBinding);
			value.deviceUsers = deviceBindings;
			value.key = 42;
			addAsynParameterToQueue(value);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns true even when an exception was caught above.
		return true;
	}

	/**
	 * 根据设备的Id(String)和关联成员Id(String)来解除设备和成员的绑定关系，此接口可以返回true表成功，后台再进行后续处理
	 * 
	 * @param memberId
	 *            关联成员Id
	 * @param deviceId
	 *            设备Id
	 * @param userNo
	 *            设备上的用户编号
	 * @return 是否解绑成功
	 */
	@Override
	public boolean unBindDevice(String memberId, String deviceId, int userNo)
	{
		if (!DBcompetence() || StringUtils.isBlank(accountId) || StringUtils.isBlank(memberId) || StringUtils.isBlank(deviceId))
			return false;
		try
		{
			// Looks up the active binding for this exact member, device and user number; if there
			// is none, the private overload gets null and returns false.
			DeviceBinding deviceBinding = (DeviceBinding) mDataFactory.getEntity(DeviceBinding.class,
					" accountId = '?' and  memberId = '?' and deviceId = '?' and userNo='?' and deleted = ?", new String[] { accountId, memberId, deviceId, String.valueOf(userNo), "0" });
			return unBindDevice(deviceBinding);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Marks the binding deleted and posts key 43 with device, user number and member. The
	 * Bluetooth entry is dropped by broadcast id only for devices of communication type 5.
	 */
	private boolean unBindDevice(DeviceBinding deviceBinding)
	{
		if (deviceBinding != null)
		{
			try
			{
				deviceBinding.deleted = 1;
				mDataFactory.replace(deviceBinding);

				AsynParameter value = new AsynParameter();
				value.deviceId = deviceBinding.deviceId;
				value.userNo = deviceBinding.userNo;
				value.memberId = deviceBinding.memberId;
				value.key = 43;
				addAsynParameterToQueue(value);
				Device device = (Device) mDataFactory.getEntity(Device.class, " id='?'", new String[] { deviceBinding.deviceId });
				if (device != null && (device.communicationType == 5))
				{
					deleteDeviceMsg2BLE(deviceBinding.broadcast);
				}
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * 根据设备的Id(String)来解除设备和所有关联用户的绑定关系,此接口可以返回true表成功，后台再进行后续处理
	 * 
	 * @param deviceId
	 *            设备Id
	 * @return 是否解绑成功
	 */
	@Override
	public boolean unBindDeviceByDeviceId(String deviceId)
	{
		// Releases every active binding of the device for the current account and removes each
		// broadcast id from the Bluetooth list, whatever the communication type.
		if (!DBcompetence() || StringUtils.isBlank(accountId) || StringUtils.isBlank(deviceId))
			return false;
		try
		{
			List<DeviceBinding> deviceBindings = mDataFactory.query(DeviceBinding.class, " accountId = '?' and deviceId = '?' and deleted = ?", new String[] { accountId, deviceId, "0" });
			if (deviceBindings != null)
			{
				for (DeviceBinding deviceBinding : deviceBindings)
				{
					deviceBinding.deleted = 1;
					mDataFactory.replace(deviceBinding);

					AsynParameter value = new AsynParameter();
					value.deviceId = deviceId;
					value.userNo = deviceBinding.userNo;
					value.memberId = deviceBinding.memberId;
					value.key = 43;
					addAsynParameterToQueue(value);
					deleteDeviceMsg2BLE(deviceBinding.broadcast);
				}
				// Returns true whenever the query gave a list, even an empty one.
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public List<DeviceBinding> getMemberDevices(String accountId, String memberId)
	{
		// Uses the accountId argument, which shadows the static field; bindings are ordered by
		// user number.
		if (StringUtils.isBlank(accountId) || StringUtils.isBlank(memberId))
			return null;
		List<DeviceBinding> bindings = null;
		try
		{
			bindings = mDataFactory.query(DeviceBinding.class, "accountId = '?' and memberId = '?'and deleted = 0 order by userNo", new String[] { accountId, memberId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bindings;
	}

	@Override
	public List<DeviceBinding> getDeviceBindingsByMemberId(String memberId)
	{
		// No blank or login check; the memberId is passed to the query as given.
		List<DeviceBinding> bindings = null;
		try
		{
			bindings = mDataFactory.query(DeviceBinding.class, "memberId = '?' and deleted = 0", new String[] { memberId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bindings;
	}

	@Override
	public List<Device> getDevices()
	{
		if (StringUtils.isBlank(accountId))
			return null;
		// Distinct devices that have an active binding; the raw SQL names the tables directly.
		// Returns null when accountId is blank.
		List<Device> devices = mDataFactory.transEntity(Device.class,
				mDataFactory.query("select distinct d.* from device d,deviceBinding b where d.id = b.deviceId and b.deleted = 0 order by deviceName"));
		List<Device> deviceList = null;
		if (devices != null)
		{
			deviceList = new ArrayList<Device>();
			for (Device device : devices)
			{
				// A device is kept only when getDeviceBindingsByDeviceId finds an active binding
				// whose member is active or still unknown, so devices bound only to deleted
				// members drop out.
				List<DeviceBinding> bindings = getDeviceBindingsByDeviceId(device.id);
				if (bindings != null && bindings.size() > 0)
					deviceList.add(device);
			}
		}
		return deviceList;
	}

	@Override
	public Device getDeviceById(String deviceId)
	{
		if (StringUtils.isBlank(deviceId))
			return null;
		Device device = null;
		try
		{
			// Only devices not marked deleted are returned.
			device = (Device) mDataFactory.getEntity(Device.class, " id = '?' and deleted=?", new String[] { deviceId, "0" });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return device;
	}

	@Override
	public Device getDeviceBySn(String sn)
	{
		if (StringUtils.isBlank(sn))
			return null;
		Device device = null;
		try
		{
			device = (Device) mDataFactory.getEntity(Device.class, " sn = '?' and deleted=0", new String[] { sn });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return device;
	}

	@Override
	public int getBatteryById(String deviceId)
	{
		// Delegates to DeviceBatteryInfo with the stored context, without a login or init check.
		return DeviceBatteryInfo.readBatteryInfo(mContext, deviceId);
	}

	@Override
	public Date getLastMeasureTime(String memberId, String deviceId)
	{
		if (StringUtils.isBlank(memberId) || StringUtils.isBlank(deviceId))
			return null;
		try
		{
			// Only checks that some binding, deleted or not, links the member and the device; the
			// date returned is the member's latest record of that kind from any device.
			DeviceBinding deviceBinding = (DeviceBinding) mDataFactory.getEntity(DeviceBinding.class, " memberId='?' and deviceId='?'", new String[] { memberId, deviceId });
			if (null == deviceBinding)
				return null;
			Device device = (Device) mDataFactory.getEntity(Device.class, "  id = '?' and deleted = ?", new String[] { deviceId, "0" });
			if (null == device)
			{
				return null;
			}
			// The type code picks the record table: 01 and 02 read weight, 03 height, 04 pedometer
			// and 08 blood pressure; 05 to 07 and any other code give null.
			if (device.deviceType.equals("01") || device.deviceType.equals("02"))
			{
				WeightRecord weightRecord = getLastWeightRecordByMemberId(memberId);
				if (weightRecord != null)
				{
					return weightRecord.measurementDate;
				}
				return null;
			}
			else if (device.deviceType.equals("03"))
			{
				HeightRecord heightRecord = getLastHeightRecordByMemberId(memberId);
				if (heightRecord != null)
				{
					return heightRecord.measurementDate;
				}
			}
			else if (device.deviceType.equals("04"))
			{
				PedometerRecord pedometerRecord = getLastPEDByMemberId(memberId);
				if (pedometerRecord != null)
				{
					return pedometerRecord.measurementDate;
				}
			}
			else if (device.deviceType.equals("05")
					|| device.deviceType.equals("06")
					|| device.deviceType.equals("07"))
			{
				return null;
			}
			else if (device.deviceType.equals("08"))
			{
				BPRecord bprRecord = getLastBPRByMemberId(memberId);
				if (bprRecord != null)
				{
					return bprRecord.measurementDate;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Date getDeviceLastMeasureTime(String deviceSn)
	{
		try
		{
			// Same dispatch as getLastMeasureTime but by serial number, so it returns the latest
			// record of that device whatever member the record belongs to.
			Device device = (Device) mDataFactory.getEntity(Device.class, "  sn = '?' and deleted = ?", new String[] { deviceSn, "0" });
			if (null == device)
				return null;
			if (device.deviceType.equals("01") || device.deviceType.equals("02"))
			{
				WeightRecord weightRecord = getLastWeightRecordDeviceSn(deviceSn);
				if (weightRecord != null)
					return weightRecord.measurementDate;
			}
			else if (device.deviceType.equals("03"))
			{
				HeightRecord heightRecord = getLastHeightRecordByDeviceSn(deviceSn);
				if (heightRecord != null)
					return heightRecord.measurementDate;
			}
			else if (device.deviceType.equals("04"))
			{
				PedometerRecord pedometerRecord = getLastPEDByDeviceSn(deviceSn);
				if (pedometerRecord != null)
					return pedometerRecord.measurementDate;
			}
			else if (device.deviceType.equals("05")
					|| device.deviceType.equals("06")
					|| device.deviceType.equals("07"))
			{
				return null;
			}
			else if (device.deviceType.equals("08"))
			{
				BPRecord bprRecord = getLastBPRByDeviceSn(deviceSn);
				if (bprRecord != null)
					return bprRecord.measurementDate;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean modifyDeviceRemark(String deviceId, String remark)
	{
		try
		{
			Device device = (Device) mDataFactory.getEntity(Device.class, "  id = '?' and deleted = ?", new String[] { deviceId, "0" });
			if (null != device)
			{
				device.remark = remark;
				// The id is lowercased before saving, matching addDevice and addBinding.
				device.id = device.id.toLowerCase();
				mDataFactory.replace(device);
				AsynParameter value = new AsynParameter();
				value.device = device;
				// Only devices of communication type 4, 5 or 6 are posted for sync; for others the
				// remark changes only locally.
				if (device.communicationType == 4 || device.communicationType == 5 || device.communicationType == 6)
				{
					value.key = 4;
					addAsynParameterToQueue(value);
				}
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public List<Member> getUnbindMembers(String deviceId)
	{
		List<Member> members = null;
		if (StringUtils.isBlank(accountId) || StringUtils.isBlank(deviceId))
			return null;
		try
		{

			// not exists的方式查询
			String deviceBindingsStr = "SELECT * from " + Member.class.getSimpleName() + " WHERE not exists" + "(SELECT * from " + DeviceBinding.class.getSimpleName() + " WHERE deleted = 0"
					+ " and deviceId = '" + deviceId.replace("'", "''") + "' and " + Member.class.getSimpleName() + ".id = " + DeviceBinding.class.getSimpleName() + ".memberId)" + " AND deleted = 0";
			// Single quotes in deviceId are doubled before it goes into the SQL literal, so O'x
			// becomes O''x. The result is active members with no active binding to this device,
			// across the whole selected database.
			Cursor cursor = mDataFactory.query(deviceBindingsStr);
			members = mDataFactory.transEntity(Member.class, cursor);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return members;
	}

	@Override
	public List<Member> getUnbindPedometerMembers()
	{
		// Active members with no active binding to any active device of type 04.
		String deviceBindingsStr = "select * from Member where not exists (select * from DeviceBinding where deleted = 0 and exists(select * from Device where deleted=0 and deviceType='04' and DeviceBinding.deviceId=id) and Member.id=DeviceBinding.memberId) and deleted = 0";
		List<Member> members = null;
		try
		{
			Cursor cursor = mDataFactory.query(deviceBindingsStr);
			members = mDataFactory.transEntity(Member.class, cursor);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return members;
	}

	/**
	 * Counts weight and blood-pressure rows that are still assigned to unknown and not deleted.
	 */
	@Override
	public int getUnbindDataNum()
	{
		String sql = " memberId ='?' AND deleted = 0 AND measurementDate IN(SELECT MAX(measurementDate) FROM " + PedometerRecord.class.getSimpleName()
				+ " WHERE memberId = '?' GROUP BY deviceId, strftime('%Y-%m-%d',measurementDate))";

		// 统计未绑定成员(memberId为unknown)的体重和血压记录数量
		return mDataFactory.getCount(WeightRecord.class, " memberId ='?' and deleted = 0", new String[] { "unknown" })
				+ mDataFactory.getCount(BPRecord.class, " memberId ='?' and deleted = 0", new String[] { "unknown" });
	}

	/**
	 * Returns one page of a record type, newest first, for getDataRecords; position and count
	 * become the LIMIT offset and size.
	 */
	private List getRecords(Class<?> class1, int position, int count)
	{
		if (class1 == null)
		{
			return null;
		}
		else if(class1.equals(PedometerRecord.class)){
			// Pedometer rows are thinned: among samples whose minute ends in 4 or 9 at second 59,
			// only those matching the latest such time of a member, device and day are kept,
			// provided the member is active and walkSteps is not zero.
			return mDataFactory.query(class1,
					" exists (select * from " + Member.class.getSimpleName() + " where deleted = 0 and (" + Member.class.getSimpleName() + ".id = " + class1.getSimpleName() + ".memberId "
							+ ")) " + "AND"
							+ " measurementDate IN (SELECT MAX(measurementDate) FROM " + PedometerRecord.class.getSimpleName()
							+ " where (strftime('%M',measurementDate) LIKE '_4' OR strftime('%M',measurementDate)LIKE '_9') AND strftime('%S',measurementDate)='59' GROUP BY memberId, deviceSn, strftime('%Y-%m-%d',measurementDate)) AND walkSteps != 0"
							+ " order by measurementDate" + " desc limit ?,?", new String[] { String.valueOf(position), String.valueOf(count) });
		}
		else{
			// Other types keep non-deleted rows whose member is active or still unknown.
			return mDataFactory.query(class1,
					" (exists (select * from " + Member.class.getSimpleName() + " where deleted = 0 and " + Member.class.getSimpleName() + ".id = " + class1.getSimpleName() + ".memberId" + ") OR memberId="
							+ "'?'" + ") and deleted=0" + " order by measurementDate" + " desc limit ?,?", new String[] { "unknown", String.valueOf(position), String.valueOf(count) });
		}
	}

	@Override
	public List<Object> getDataRecords(int count, boolean isReload, boolean isKid)
	{
		if(isReload){
			// isReload restarts paging from the newest row of every type.
			Arrays.fill(recordLoadIndex, 0);
		}
		List<Object> list = new ArrayList<Object>();
		// Each type is read count rows past its own offset, so together the types always include
		// the newest count rows overall.
		List<WeightRecord> resultList1 = getRecords(WeightRecord.class, recordLoadIndex[0], count);
		List<BPRecord> resultList2 = getRecords(BPRecord.class, recordLoadIndex[1], count);
		List<PedometerRecord> resultList3 = getRecords(PedometerRecord.class, recordLoadIndex[2], count);
		List<HeightRecord> resultList4 = null;
		if (isKid)
		{
			resultList4 = getRecords(HeightRecord.class, recordLoadIndex[3], count);
			if (resultList4 != null && resultList4.size() > 0)
			{
				list.addAll(resultList4);
			}
		}

		if (resultList1 != null && resultList1.size() > 0)
		{
			list.addAll(resultList1);
		}
		if (resultList2 != null && resultList2.size() > 0)
		{
			list.addAll(resultList2);
		}
		if (resultList3 != null && resultList3.size() > 0)
		{
			list.addAll(resultList3);
		}
		// Sorted newest first across all types by recordComparator.
		Collections.sort(list, recordComparator);
		int[] index = new int[4];
		Arrays.fill(index, 0);
		// Rows past the first count are dropped and counted by type. Example with count 10:
		// weight, blood pressure and pedometer give 10 rows each; if the 20 dropped are 7 weight,
		// 8 blood pressure and 5 pedometer, the offsets advance by 3, 2 and 5, which are the 10
		// rows returned.
		while (count < list.size())
		{
			if(list.get(count) instanceof WeightRecord){
				index[0]++;
			}else if(list.get(count) instanceof BPRecord){
				index[1]++;
			}else if(list.get(count) instanceof PedometerRecord){
				index[2]++;
			}else if(list.get(count) instanceof HeightRecord){
				index[3]++;
			}
			list.remove(count);
		}
		// Each offset grows only by the rows of its type that were actually returned.
		if(resultList1!=null){
			recordLoadIndex[0]+=resultList1.size()-index[0];
		}
		if(resultList2!=null){
			recordLoadIndex[1]+=resultList2.size()-index[1];
		}
		if(resultList3!=null){
			recordLoadIndex[2]+=resultList3.size()-index[2];
		}
		if(resultList4!=null){
			recordLoadIndex[3]+=resultList4.size()-index[3];
		}
		return list;
	}

	/**
	 * Paging offsets of getUnbindDataRecords: slot 0 for weight, slot 1 for blood pressure.
	 */
	private int loadIndex[] = new int[3];

	@Override
	public List<Object> getUnbindDataRecords(int count, boolean isReload)
	{
		// Same merge, sort and trim paging as getDataRecords, limited to weight and blood-pressure
		// rows still assigned to unknown.
		if(isReload){
			Arrays.fill(loadIndex, 0);
		}
		List<Object> list = new ArrayList<Object>();
		List<WeightRecord> resultList1 = mWeightDataManager.getWeightList("unknown", count, loadIndex[0]);
		List<BPRecord> resultList2 = mBloodPressureDataManager.getBPRList("unknown", count, loadIndex[1]);
		if (resultList1 != null && resultList1.size() > 0)
		{
			list.addAll(resultList1);
		}

		if (resultList2 != null && resultList2.size() > 0)
		{
			list.addAll(resultList2);
		}
		Collections.sort(list, recordComparator);
		int[] index = new int[4];
		Arrays.fill(index, 0);
		while (count < list.size())
		{
			if(list.get(count).getClass().equals(WeightRecord.class)){
				index[0]++;
			}else if(list.get(count).getClass().equals(BPRecord.class)){
				index[1]++;
			}else{
				index[3]++;
			}
			list.remove(count);
		}
		if(resultList1!=null){
			loadIndex[0]+=resultList1.size()-index[0];
		}
		if(resultList2!=null){
			loadIndex[1]+=resultList2.size()-index[1];
		}
		return list;
	}

	@Override
	public Account getAccount()
	{
		// Returns null when writes are not allowed or no account is set, so callers that
		// dereference the result need a logged-in state.
		if (!DBcompetence() || accountId == null)
			return null;

		Account account = null;
		try
		{
			account = (Account) mDataFactory.getEntity(Account.class, "id = '?'", new String[] { accountId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return account;
	}

	@Override
	public List<AccountBinding> getAccountBinding()
	{
		if (!DBcompetence() || accountId == null)
			return null;
		List<AccountBinding> accountBindingList = null;
		try
		{
			// All binding rows of the current account, with no deleted filter.
			accountBindingList = mDataFactory.query(AccountBinding.class, "accountId = '?'", new String[] { accountId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return accountBindingList;
	}

	/**
	 * 修改账户相关信息
	 * 
	 * @param accountId
	 *            账户的唯一标识
	 * @param bpUnit
	 *            血压（血糖）单位
	 * @param heightUnit
	 *            身高单位 CM 厘米 FT 英尺
	 * @param weightUnit
	 *            体重单位 KG 公斤 LB 磅
	 * @return 是否设置成功
	 */
	@Override
	public boolean changeAccountProfile(String accountId, String bpUnit, String heightUnit, String weightUnit)
	{
		// Uses the accountId argument, not the current account. A missing account makes the
		// assignments throw, which is caught, and false is returned.
		if (!DBcompetence() || StringUtils.isBlank(accountId) || bpUnit == null || heightUnit == null || weightUnit == null)
			return false;
		boolean ok = false;
		try
		{
			Account account = (Account) mDataFactory.getEntity(Account.class, "id = '?'", new String[] { accountId });
			account.bpUnit = bpUnit;
			account.heightUnit = heightUnit;
			account.weightUnit = weightUnit;
			mDataFactory.replace(account);
			AsynParameter parameter = new AsynParameter();
			parameter.bpUnit = bpUnit;
			parameter.heightUnit = heightUnit;
			parameter.weightUnit = weightUnit;
			// One key 46 entry carries all three units, where the single-unit setters carry one.
			parameter.key = 46;
			addAsynParameterToQueue(parameter);
			ok = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ok;
	}

	@Override
	public DeviceBinding getDeviceBinding(String accountId, String memberId, String deviceId, int userNo)
	{
		if (StringUtils.isBlank(deviceId) || StringUtils.isBlank(accountId) || StringUtils.isBlank(memberId))
			return null;
		DeviceBinding binding = null;
		try
		{
			// No deleted filter, so a soft-deleted binding can be returned.
			binding = (DeviceBinding) mDataFactory.getEntity(DeviceBinding.class, "accountId = '?' and memberId = '?' and deviceId = '?' and userNo = '?'",
					new String[] { accountId, memberId, deviceId, String.valueOf(userNo) });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return binding;
	}

	@Override
	public List<DeviceBinding> getDeviceBindingsByDeviceId(String deviceId)
	{
		List<DeviceBinding> bindings = null;
		// Bindings of the device whose member is active or is the placeholder unknown, skipping
		// deleted ones and ordered by user number.
		String sql = " (exists (select * from " + Member.class.getSimpleName() + " where deleted = 0 and " + Member.class.getSimpleName() + ".id = "
				+ DeviceBinding.class.getSimpleName() + ".memberId" + ") or memberId = '?') and deviceId = '?' and deleted = 0 order by userNo";
		try
		{
			bindings = mDataFactory.query(DeviceBinding.class, sql, new String[] { "unknown", deviceId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bindings;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public boolean addDevice(Device device)
	{
		if (!DBcompetence() || StringUtils.isBlank(accountId) || device == null)
			return false;
		try
		{

			// A device already stored with the same serial number keeps its id, so replace updates
			// that row rather than adding another; the id is lowercased either way.
			Device oldDevice = getDeviceBySn(device.sn);
			if (null != oldDevice)
			{
				device.id = oldDevice.id.toLowerCase();
			}
			else
				device.id = device.id.toLowerCase();
			mDataFactory.replace(device);
			AsynParameter value = new AsynParameter();
			value.device = device;
			// As in modifyDeviceRemark, only communication types 4, 5 and 6 are posted for sync.
			if (device.communicationType == 4 || device.communicationType == 5 || device.communicationType == 6)
			{
				value.key = 4;
				addAsynParameterToQueue(value);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void checkNewVersion(final VersionCallback callback)
	{
		// The URL and version are stored only for status 200, but the callback always gets the
		// current version value as text.
		ServerAPI.getLatesAndroidVersion(mContext, "2", new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, JSONObject response)
			{
				if (statusCode == 200)
				{
					newVersionUrl = response.optString("url");
					newVersionCode = response.optDouble("version");
				}
				callback.onSuccess(statusCode, String.valueOf(newVersionCode));
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse)
			{
				callback.onFailure(e, errorResponse);
			}
		});
	}

	@Override
	public boolean downloadNewVersion()
	{
		// Works only after checkNewVersion stored a URL, and only when the remote version is
		// greater than the installed one. Example: installed 1.5 and remote 1.6 starts a download,
		// while remote 1.5 returns false. getCurrentVersionName gives 0 when the name is not a
		// plain number, so any positive remote version passes then.
		if (null == newVersionUrl || "".equals(newVersionUrl))
			return false;
		if (newVersionCode <= getCurrentVersionName())
			return false;

		Uri resource = Uri.parse(newVersionUrl);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		// Mobile and Wi-Fi networks are allowed, roaming is not.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type is derived from the URL's file extension.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(newVersionUrl));
		request.setMimeType(mimeString);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setVisibleInDownloadsUi(true);
		// The file name is built from the remote version number, so each version gets its own name
		// in the public Downloads folder.
		apkFileName = ("LSDoctor_V" + String.valueOf(newVersionCode) + ".apk").toString();
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.apkFileName);
		try
		{
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File apkFile = new File(path, this.apkFileName);
			// An existing file with the same name is deleted before the request is queued.
			if (apkFile.exists())
			{
				apkFile.delete();
			}
			apkFileId = downloadManager.enqueue(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns true once the request was built, even if enqueue threw.
		return true;
	}

	@Override
	public boolean setDBAlarm(String memberId, PedometerAlarmClock alarm)
	{
		try
		{
			// Alarm times are stored as today's date, a space and hour:minute, and parsed back
			// with the pattern yyyy-MM-dd HH:mm, so TimeTool's format 2 must give the date in that
			// shape.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			long currentTime = System.currentTimeMillis();
			String day1 = TimeTool.DateToString(new Date(currentTime), 2);
			String day2 = TimeTool.DateToString(new Date(currentTime + TimeUtil.DAY_TIME_MILLIS), 2);
			Member member = getMember(memberId);
			// Alarms 1 to 3 first get today's date; cycles and switches are copied from the alarm
			// as they are.
			member.alarmClock1 = day1 + " " + alarm.getHour1() + ":" + alarm.getMinute1();
			member.alarmClock2 = day1 + " " + alarm.getHour2() + ":" + alarm.getMinute2();
			member.alarmClock3 = day1 + " " + alarm.getHour3() + ":" + alarm.getMinute3();
			member.alarmCycle1 = alarm.getDay1();
			member.alarmCycle2 = alarm.getDay2();
			member.alarmCycle3 = alarm.getDay3();
			member.alarmCycle4 = alarm.getDay4();
			member.alarmSwitch1 = alarm.isSwitch1();
			member.alarmSwitch2 = alarm.isSwitch2();
			member.alarmSwitch3 = alarm.isSwitch3();
			member.alarmSwitch4 = alarm.isSwitch4();

			// An enabled alarm whose time today has already passed is moved to tomorrow's date.
			// Example: an alarm for 7:30 set at 9:00 is stored with tomorrow's date, while one set
			// at 6:00 stays on today.
			if (member.alarmSwitch1 == 1 && currentTime - f.parse(day1 + " " + alarm.getHour1() + ":" + alarm.getMinute1()).getTime() > 0)
			{
				member.alarmClock1 = day2 + " " + alarm.getHour1() + ":" + alarm.getMinute1();
			}

			if (member.alarmSwitch2 == 1 && currentTime - f.parse(day1 + " " + alarm.getHour2() + ":" + alarm.getMinute2()).getTime() > 0)
			{
				member.alarmClock2 = day2 + " " + alarm.getHour2() + ":" + alarm.getMinute2();
			}

			if (member.alarmSwitch3 == 1 && currentTime - f.parse(day1 + " " + alarm.getHour3() + ":" + alarm.getMinute3()).getTime() > 0)
			{
				member.alarmClock3 = day2 + " " + alarm.getHour3() + ":" + alarm.getMinute3();
			}

			// Alarm 4 is stored as the wake-up time in wakeUpTs, with sleepTs fixed to 00.
			member.sleepTs = "00";
			member.wakeUpTs = alarm.getHour4() + ":" + alarm.getMinute4();
			member.sleepSwitch = member.wakeUpTs.equals("") ? 0 : 1;

			mDataFactory.replace(member);
			// The map posted with key 1 holds the alarm fields plus the member's core profile;
			// alarmClock4 is sent as stored, since it isn't changed here.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("alarmClock1", member.alarmClock1);
			map.put("alarmClock2", member.alarmClock2);
			map.put("alarmClock3", member.alarmClock3);
			map.put("alarmClock4", member.alarmClock4);
			map.put("alarmSwitch1", member.alarmSwitch1);
			map.put("alarmSwitch2", member.alarmSwitch2);
			map.put("alarmSwitch3", member.alarmSwitch3);
			map.put("alarmSwitch4", member.alarmSwitch4);
			map.put("alarmCycle1", member.alarmCycle1);
			map.put("alarmCycle2", member.alarmCycle2);
			map.put("alarmCycle3", member.alarmCycle3);
			map.put("alarmCycle4", member.alarmCycle4);
			map.put("sleepTs", member.sleepTs);
			map.put("wakeUpTs", member.wakeUpTs);
			map.put("sleepSwitch", member.sleepSwitch);
			map.put("height", member.height);
			map.put("weight", member.weight);
			map.put("accountId", accountId);
			map.put("id", member.id);
			map.put("name", member.name);
			map.put("sex", member.sex);
			map.put("birthday", member.birthday);
			AsynParameter asynParameter = new AsynParameter();
			asynParameter.key = 1;
			asynParameter.memberProfile = map;
			addAsynParameterToQueue(asynParameter);

			// The alarm also goes to the Bluetooth manager when one exists. If a later step
			// throws, the member may already be saved even though false is returned.
			if (null != mLsBleManager)
			{
				mLsBleManager.setPedometerAlarmClock(alarm);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return false;
		}
		return true;
	}

	@Override
	public PedometerAlarmClock getAlarm(String memberId)
	{
		// Starts from a default alarm object, so a missing member or a parse error returns
		// whatever fields were filled before the failure.
		PedometerAlarmClock alarmClock = new PedometerAlarmClock();
		try
		{
			Member member = getMember(memberId);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			long currentTime = System.currentTimeMillis();
			if (null != member.alarmClock1 && !member.alarmClock1.equals("") && member.alarmClock1.length() != 0)
			{
				// The time part after the space is split on the colon: a stored value ending in
				// 7:30 gives hour 7 and minute 30.
				String[] datas = member.alarmClock1.split(" ")[1].split(":");
				alarmClock.setHour1(Integer.parseInt(datas[0]));
				alarmClock.setMinute1(Integer.parseInt(datas[1]));
				Date date = f.parse(member.alarmClock1);
				// An enabled alarm whose stored date and time have passed is reported as switched
				// off with cycle 0; this changes only the returned object, and the member row is
				// not written.
				if (currentTime - date.getTime() > 0 && member.alarmSwitch1 == 1)
				{
					member.alarmSwitch1 = 0;
					member.alarmCycle1 = 0;
				}
			}
			if (null != member.alarmClock2 && !member.alarmClock2.equals("") && member.alarmClock2.length() != 0)
			{
				String[] datas = member.alarmClock2.split(" ")[1].split(":");
				alarmClock.setHour2(Integer.parseInt(datas[0]));
				alarmClock.setMinute2(Integer.parseInt(datas[1]));
				Date date = f.parse(member.alarmClock2);
				if (currentTime - date.getTime() > 0 && member.alarmSwitch2 == 1)
				{
					member.alarmSwitch2 = 0;
					member.alarmCycle2 = 0;
				}
			}
			if (null != member.alarmClock3 && !member.alarmClock3.equals("") && member.alarmClock3.length() != 0)
			{
				String[] datas = member.alarmClock3.split(" ")[1].split(":");
				alarmClock.setHour3(Integer.parseInt(datas[0]));
				alarmClock.setMinute3(Integer.parseInt(datas[1]));
				Date date = f.parse(member.alarmClock3);
				if (currentTime - date.getTime() > 0 && member.alarmSwitch3 == 1)
				{
					member.alarmSwitch3 = 0;
					member.alarmCycle3 = 0;
				}
			}
			// Alarm 4 has no expiry check and only supplies its hour and minute.
			if (null != member.alarmClock4 && !member.alarmClock4.equals("") && member.alarmClock4.length() != 0)
			{
				String[] datas = member.alarmClock4.split(" ")[1].split(":");
				alarmClock.setHour4(Integer.parseInt(datas[0]));
				alarmClock.setMinute4(Integer.parseInt(datas[1]));
			}

			alarmClock.setDay1(member.alarmCycle1);
			alarmClock.setDay2(member.alarmCycle2);
			alarmClock.setDay3(member.alarmCycle3);
			alarmClock.setDay4(member.alarmCycle4);
			alarmClock.setSwitch1(member.alarmSwitch1);
			alarmClock.setSwitch2(member.alarmSwitch2);
			alarmClock.setSwitch3(member.alarmSwitch3);
			alarmClock.setSwitch4(member.alarmSwitch4);



		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return alarmClock;
	}

	/**
	 * 添加体重记录
	 * 
	 * @param weightRecord
	 * @return
	 */
	@Override
	public boolean addWeightRecord(WeightRecord weightRecord)
	{
		// Needs only DBcompetence; there is no accountId or null check on the record.
		if (!DBcompetence())
			return false;
		try
		{
			// An existing row of the same member at the same moment pushes this record forward one
			// second at a time until the slot is free. Example: with rows at 08:00:00 and
			// 08:00:01, a new 08:00:00 record is stored at 08:00:02.
			while (true)
			{
				WeightRecord dbRecord = (WeightRecord) mDataFactory.getEntity(WeightRecord.class, " memberId = '?' and measurementDate = '?' and  deleted = 0",
						new String[] { weightRecord.memberId, String.valueOf(weightRecord.measurementDate) });
				if (dbRecord == null)
					break;
				weightRecord.measurementDate = new Date(weightRecord.measurementDate.getTime() + 1000);
			}
			// Missing device serial and id get the placeholder unknown.
			if (StringUtils.isBlank(weightRecord.deviceSn))
				weightRecord.deviceSn = "unknown";
			if (StringUtils.isBlank(weightRecord.deviceId))
				weightRecord.deviceId = "unknown";
			// BMI is computed only when the member exists.
			if(StringUtils.isNotBlank(weightRecord.memberId)){
				Member member = getMember(weightRecord.memberId);
				if (member != null)
					weightRecord.bmi = mWeightDataManager.calBmi(weightRecord, member);
			}
			mWeightDataManager.syncWeightRecord(weightRecord);
			// Statistics are refreshed only for records that have a member.
			if(StringUtils.isNotBlank(weightRecord.memberId)){
				//更新统计表数据
				List<WeightRecord> records = new ArrayList<WeightRecord>();
				records.add(weightRecord);
				refreshWeightStat(records);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 根据记录的Id（String）来删除体重记录、此接口可以先返回true表成功，后台再进行后续处理
	 * 
	 * @param weightId
	 *            需要删除的记录的Id值
	 * @return 是否删除成功
	 */
	@Override
	public boolean deleteWeight(String weightId)
	{
		// Soft delete first, then the day, week and month statistics are recomputed, and key 7 is
		// posted with the record id.
		if (!DBcompetence() || StringUtils.isBlank(accountId) || StringUtils.isBlank(weightId))
			return false;
		try
		{
			WeightRecord weightRecord = (WeightRecord) mDataFactory.getEntity(WeightRecord.class, " id = '?'", new String[] { weightId });
			if (weightRecord != null)
			{
				weightRecord.deleted = 1;
				mDataFactory.replace(weightRecord);
				//更新体重统计表部分数据
				if(StringUtils.isNotBlank(weightRecord.memberId)){
					List<WeightRecord> records = new ArrayList<WeightRecord>();
					records.add(weightRecord);
					refreshWeightStat(records);
				}
				AsynParameter value = new AsynParameter();
				value.weightId = weightRecord.id;
				value.key = 7;
				addAsynParameterToQueue(value);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public WeightRecord getFirstWeightRecordByMemberId(String memberId)
	{
		// Like the other read wrappers below, returns null (or 0 for counts) for a blank id,
		// before init, or without the data manager, and otherwise delegates to the manager.
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mWeightDataManager == null)
			return null;
		return mWeightDataManager.getFirstWeightRecordByMemberId(memberId);
	}

	/**
	 * 根据用户Id,获取最新的一条体重记录
	 * 
	 * @param memberId
	 *            用户的id
	 * @return WeightRecord 体重记录
	 * 
	 */
	@Override
	public WeightRecord getLastWeightRecordByMemberId(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mWeightDataManager == null)
			return null;
		return mWeightDataManager.getLastWeightRecordByMemberId(memberId);
	}

	@Override
	public int getWeightRecordNum(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return 0;
		if (InitStatus != 1)
			return 0;
		if (mWeightDataManager == null)
			return 0;
		return mWeightDataManager.getWeightRecordNum(memberId);
	}

	/**
	 * 根据设备的SN,获取最新的一条体重记录
	 * 
	 * @param deviceSn
	 *            设备SN
	 * @return 获取的体重记录
	 */
	@Override
	public WeightRecord getLastWeightRecordDeviceSn(String deviceSn)
	{
		if (StringUtils.isBlank(deviceSn))
			return null;
		if (InitStatus != 1)
			return null;
		if (mWeightDataManager == null)
			return null;
		return mWeightDataManager.getLastWeightRecordDeviceSn(deviceSn);
	}

	/**
	 * 根据用户Id和时间段,获取在该时间段内所有的体重记录
	 * 
	 * @param memberId
	 *            用户Id
	 * @param beginTs
	 *            起始时间
	 * @param endTs
	 *            结束时间
	 * @return 获取的体重记录列表
	 */
	@Override
	public List<WeightRecord> getWeightListByTime(String memberId, long beginTs, long endTs)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mWeightDataManager == null)
			return null;
		return mWeightDataManager.getWeightListByTime(memberId, beginTs, endTs);
	}

	/**
	 * 根据用户Id,分页获取所有的体重记录
	 * <p>
	 * 注意事项：返回条数如果大于实际测量记录条数，后续没有用
	 * 
	 * @param memberId
	 *            用户Id
	 * @param count
	 *            返回条数
	 * @param position
	 *            分页的起始条数值
	 * @return 获取该用户的所有体重记录
	 */
	@Override
	public List<WeightRecord> getWeightList(String memberId, int count, int position)
	{
		// Checks for null and empty directly; the rest matches the other wrappers.
		if (memberId == null || memberId.length() <= 0)
			return null;
		if (InitStatus != 1)
			return null;
		if (mWeightDataManager == null)
			return null;
		return mWeightDataManager.getWeightList(memberId, count, position);
	}

	/**
	 * 根据用户id和时间段，获取在该时间段内的体重统计记录--天
	 * 
	 * @param beginTs
	 *            起始时间
	 * @param endTs
	 *            结束时间
	 * @param memberId
	 *            用户Id
	 * @return 获取的体重统计记录
	 */
	@Override
	public List<WeightStat> getWeightStatDay(long beginTs, long endTs, String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mWeightDataManager == null)
			return null;
		return mWeightDataManager.getWeightStatDay(beginTs, endTs, memberId);
	}

	/**
	 * 根据用户id和时间段，获取在该时间段内的体重统计记录--周
	 * 
	 * @param beginTs
	 *            起始时间
	 * @param endTs
	 *            结束时间
	 * @param memberId
	 *            用户Id
	 * @return 获取的体重统计记录
	 */
	@Override
	public List<WeightStat> getWeightStatWeek(long beginTs, long endTs, String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mWeightDataManager == null)
			return null;
		return mWeightDataManager.getWeightStatWeek(beginTs, endTs, memberId);
	}

	/**
	 * 根据用户id和时间段，获取在该时间段内的体重统计记录--月
	 * 
	 * @param beginTs
	 *            起始时间
	 * @param endTs
	 *            结束时间
	 * @param memberId
	 *            用户的id
	 * @return 获取的体重统计记录
	 */
	@Override
	public List<WeightStat> getWeightStatMonth(long beginTs, long endTs, String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mWeightDataManager == null)
			return null;
		return mWeightDataManager.getWeightStatMonth(beginTs, endTs, memberId);
	}

	/**
	 * 根据体重记录Id，绑定体重记录和用户,此接口可以先返回true表成功，后台再进行后续处理
	 * 
	 * @param recordId
	 *            体重记录的id
	 * @param memberId
	 *            用户id
	 * @return 是否绑定成功
	 */
	@Override
	public boolean bindWeightRecordById(String recordId, String memberId)
	{
		if (StringUtils.isBlank(recordId) || StringUtils.isBlank(memberId))
		{
			return false;
		}
		try
		{
			// Rebinding only changes the record's memberId; BMI or body values are recomputed for
			// the new member when that member exists.
			WeightRecord weightRecord = (WeightRecord) mDataFactory.getEntity(WeightRecord.class, " id='?'", new String[] { recordId });
			if (null != weightRecord)
			{
				weightRecord.memberId = memberId;
				Member member = getMember(memberId);
				if(member != null){
					// A resistance above 0.00001 in absolute value means the measurement
					// parameters are recomputed for the member; otherwise only BMI is
					// recalculated.
					if (Math.abs(weightRecord.resistance) > 0.00001)
						mWeightDataManager.setWeightRecordParam(weightRecord, getMember(memberId));
					else
						weightRecord.bmi = mWeightDataManager.calBmi(weightRecord, member);
				}
				// Saved through the data manager, then the new member's statistics are refreshed;
				// no DBcompetence check is made.
				mWeightDataManager.syncWeightRecord(weightRecord);
				//更新体重统计
				List<WeightRecord> records = new ArrayList<WeightRecord>();
				records.add(weightRecord);
				refreshWeightStat(records);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据体重记录的id，获取该记录
	 * 
	 * @param recordId
	 *            体重记录的id
	 * @return 获取的体重记录
	 */
	@Override
	public WeightRecord getWeightRecordById(String recordId)
	{
		try
		{
			// Returns the row whatever its deleted flag.
			return (WeightRecord) mDataFactory.getEntity(WeightRecord.class, " id='?'", new String[] { recordId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据id修改该体重记录的备注
	 * 
	 * @param recordId
	 *            体重记录id
	 * @param remark
	 *            备注
	 * @return
	 */
	@Override
	public boolean modifyWeightRecordRemark(String recordId, String remark)
	{
		if (StringUtils.isBlank(recordId))
			return false;
		try
		{
			WeightRecord weightRecord = (WeightRecord) mDataFactory.getEntity(WeightRecord.class, " id='?'", new String[] { recordId });
			if (null != weightRecord)
			{
				weightRecord.remark = remark;
				// Saved through the data manager, like the other record remark edits.
				mWeightDataManager.syncWeightRecord(weightRecord);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same flow as addWeightRecord, without DBcompetence or BMI: the record is shifted by whole
	 * seconds past an existing row at the same moment, the device defaults to unknown, and
	 * statistics are refreshed when a member is set.
	 */
	@Override
	public boolean addBPR(BPRecord bpRecord)
	{
		if (null == bpRecord)
			return false;
		try
		{
			while (true)
			{
				BPRecord dbBprRecord = (BPRecord) mDataFactory.getEntity(BPRecord.class, " memberId = '?' and measurementDate = '?' and  deleted = 0",
						new String[] { bpRecord.memberId, String.valueOf(bpRecord.measurementDate) });
				if (dbBprRecord == null)
					break;
				bpRecord.measurementDate = new Date(bpRecord.measurementDate.getTime() + 1000);
			}
			if (StringUtils.isBlank(bpRecord.deviceId))
				bpRecord.deviceId = "unknown";
			if (StringUtils.isBlank(bpRecord.deviceSn))
				bpRecord.deviceSn = "unknown";
			mBloodPressureDataManager.syncBPRecord(bpRecord);
			if(StringUtils.isNotBlank(bpRecord.memberId)){
				List<BPRecord> bpRecords = new ArrayList<BPRecord>();
				bpRecords.add(bpRecord);
				refreshBprStat(bpRecords);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public boolean deleteBPR(String bprId)
	{
		if (StringUtils.isBlank(bprId))
			return false;
		try
		{
			// Soft delete, statistics recomputed when the record has a member, then key 12 posted
			// with the id; there is no login check.
			BPRecord bPRecord = (BPRecord) mDataFactory.getEntity(BPRecord.class, " id='?'", new String[] { bprId });
			if (bPRecord != null)
			{
				bPRecord.deleted = 1;
				mDataFactory.replace(bPRecord);
				if(StringUtils.isNotBlank(bPRecord.memberId)){
					List<BPRecord> list = new ArrayList<BPRecord>();
					list.add(bPRecord);
					refreshBprStat(list);
				}
				AsynParameter value = new AsynParameter();
				value.bpId = bPRecord.id;
				value.key = 12;
				addAsynParameterToQueue(value);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getBPReocrdNum(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return 0;
		if (InitStatus != 1)
			return 0;
		if (mBloodPressureDataManager == null)
			return 0;
		return mBloodPressureDataManager.getBPRecordNum(memberId);
	}

	/**
	 * 根据用户的Id,获取最早的一条血压血糖记录
	 * 
	 * @param memberId
	 *            用户Id
	 * @return 获取到的血压血糖记录
	 */
	@Override
	public BPRecord getFirstBPRByMemberId(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mBloodPressureDataManager == null)
			return null;
		return mBloodPressureDataManager.getFirstBPRByMemberId(memberId);
	}

	/**
	 * 根据用户的Id,获取最新的一条血压血糖记录
	 * 
	 * @param memberId
	 *            用户的id
	 * @return 获取到的血压血糖记录
	 */
	@Override
	public BPRecord getLastBPRByMemberId(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mBloodPressureDataManager == null)
			return null;
		return mBloodPressureDataManager.getLastBPRByMemberId(memberId);
	}

	/**
	 * 根据设备的SN,获取最新一条血压血糖记录
	 * 
	 * @param deviceSn
	 *            设备SN
	 * @return 获取到的血压血糖记录
	 */
	@Override
	public BPRecord getLastBPRByDeviceSn(String deviceSn)
	{
		if (StringUtils.isBlank(deviceSn))
			return null;
		if (InitStatus != 1)
			return null;
		if (mBloodPressureDataManager == null)
			return null;
		return mBloodPressureDataManager.getLastBPRByDeviceSn(deviceSn);
	}

	@Override
	public List<BPRecord> getBPRList(String memberId, int count, int position)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mBloodPressureDataManager == null)
			return null;
		return mBloodPressureDataManager.getBPRList(memberId, count, position);
	}

	/**
	 * 根据血压血糖记录的Id,绑定血压血糖记录和用户,此接口可以先返回true表成功，后台再进行后续处理
	 * 
	 * @param recordId
	 *            血压血糖记录的id
	 * @param memberId
	 *            用户的id
	 * @return 是否绑定成功
	 */
	@Override
	public boolean bindBPRecordById(String recordId, String memberId)
	{
		if (StringUtils.isBlank(recordId) || StringUtils.isBlank(memberId))
			return false;
		try
		{
			// Moves the record to the member, saves it through the data manager and refreshes that
			// member's statistics.
			BPRecord bpRecord = (BPRecord) mDataFactory.getEntity(BPRecord.class, " id='?'", new String[] { recordId });
			if (bpRecord != null)
			{
				bpRecord.memberId = memberId;
				mBloodPressureDataManager.syncBPRecord(bpRecord);
				List<BPRecord> bpRecords = new ArrayList<>();
				bpRecords.add(bpRecord);
				refreshBprStat(bpRecords);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * 根据id，获取该记录
	 * 
	 * @param recordId
	 *            血压血糖记录的id
	 * @return 获取到的血压血糖记录
	 */
	@Override
	public BPRecord getBPRecordById(String recordId)
	{
		try
		{
			return (BPRecord) mDataFactory.getEntity(BPRecord.class, " id='?'", new String[] { recordId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据id修改该血压血糖记录备注
	 * 
	 * @param recordId
	 *            血压血糖记录的id
	 * @param remark
	 *            记录的备注
	 * @return
	 */
	@Override
	public boolean modifyBPRecordRemark(String recordId, String remark)
	{
		if (StringUtils.isBlank(recordId))
			return false;
		try
		{
			BPRecord bpRecord = (BPRecord) mDataFactory.getEntity(BPRecord.class, " id='?'", new String[] { recordId });
			if (bpRecord != null)
			{
				bpRecord.remark = remark;
				mBloodPressureDataManager.syncBPRecord(bpRecord);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public List<BPRStat> getBPRStatDay(long beginTs, long endTs, String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mBloodPressureDataManager == null)
			return null;
		return mBloodPressureDataManager.getBPRStatDay(beginTs, endTs, memberId);
	}

	@Override
	public List<BPRStat> getBPRStatWEEK(long beginTs, long endTs, String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mBloodPressureDataManager == null)
			return null;
		return mBloodPressureDataManager.getBPRStatWEEK(beginTs, endTs, memberId);
	}

	@Override
	public List<BPRStat> getBPRStatMonth(long beginTs, long endTs, String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mBloodPressureDataManager == null)
			return null;
		return mBloodPressureDataManager.getBPRStatMonth(beginTs, endTs, memberId);
	}

	@Override
	public PedometerRecord getPedometerRecordById(String recordId)
	{
		try
		{
			// Returns the row whatever its deleted flag.
			return (PedometerRecord) mDataFactory.getEntity(PedometerRecord.class, " id='?'", new String[] { recordId });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getPEDNum(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return 0;
		if (InitStatus != 1)
			return 0;
		if (mPedometerDataManager == null)
			return 0;
		return mPedometerDataManager.getPEDNum(memberId);
	}

	@Override
	public PedometerRecord getFirstPEDByMemberId(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mPedometerDataManager == null)
			return null;
		return mPedometerDataManager.getFirstPEDByMemberId(memberId);
	}

	/**
	 * Checks init and the pedometer manager before touching the database.
	 */
	@Override
	public boolean bindPedometerRecord(String recordId, String memberId)
	{
		if (StringUtils.isBlank(recordId) || StringUtils.isBlank(memberId))
			return false;
		if (InitStatus != 1)
			return false;
		if (mPedometerDataManager == null)
			return false;
		try
		{
			PedometerRecord pedometerRecord = (PedometerRecord) mDataFactory.getEntity(PedometerRecord.class, " id='?'", new String[] { recordId });
			if (pedometerRecord != null)
			{
				// Takes the unassigned pedometer rows from the start of the record's day up to its
				// time, so the day's earlier unassigned steps move to the member together with it.
				List<PedometerRecord> records = mPedometerDataManager.getPEDListByTime("unknown", TimeUtil.getFirstSecondInDay(pedometerRecord.measurementDate.getTime()),
						pedometerRecord.measurementDate.getTime());
				if (records == null)
				{
					records = new ArrayList<PedometerRecord>();
				}
				// The chosen record is appended; all rows get the member and are saved together.
				records.add(pedometerRecord);
				for (PedometerRecord record : records)
				{
					record.memberId = memberId;
				}
				mDataFactory.replaces(records);
				AsynParameter anAsynParameter = new AsynParameter();
				anAsynParameter.key = 3;
				anAsynParameter.prlist = records;
				// Unlike the other writes, this enqueues on the caller's thread and interrupts the
				// server thread itself instead of going through platformHandler.
				BlockingQueue.getInstance().enqueue(anAsynParameter);
				PlatformManager.getInstance().serverThread.interrupt();
				// The day is reprocessed from a copy of the list, then the screen handler is told
				// about new data with arg2 set to 4.
				PlatformManager.getInstance().getPedometerDataManager().handlePedometerForOneDay(new ArrayList<PedometerRecord>(records));


				Message msg = PlatformManager.getInstance().getScreenHandler().obtainMessage();
				msg.arg1 = ScreenMessage.SCREEN_MSG_TIPS_NEW_DATA;
				msg.arg2 = 4;
				PlatformManager.getInstance().getScreenHandler().sendMessage(msg);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public PedometerRecord getLastPEDByDeviceSn(String deviceSn)
	{
		if (StringUtils.isBlank(deviceSn))
			return null;
		if (InitStatus != 1)
			return null;
		if (mPedometerDataManager == null)
			return null;
		return mPedometerDataManager.getLastPEDByDeviceSn(deviceSn);
	}

	@Override
	public int getPedNumByDay(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return 0;
		if (InitStatus != 1)
			return 0;
		if (mPedometerDataManager == null)
			return 0;
		return mPedometerDataManager.getPedNumByDay(memberId);
	}

	/**
	 * 根据用户Id,查询该用户所有的日计步
	 * 
	 * @param memberId
	 * @param count
	 * @param position
	 * @return
	 */
	@Override
	public List<PedometerRecord> getPedListByDay(String memberId, int count, int position)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mPedometerDataManager == null)
			return null;
		return mPedometerDataManager.getPedListByDay(memberId, count, position);
	}

	/**
	 * 根据用户的Id，获取最新的一条计步记录
	 * 
	 * @param memberId
	 *            用户的id
	 * @return 计步记录
	 * 
	 */
	@Override
	public PedometerRecord getLastPEDByMemberId(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mPedometerDataManager == null)
			return null;
		return mPedometerDataManager.getLastPEDByMemberId(memberId);
	}

	@Override
	public boolean modifyPedometerRecordRemark(String recordId, String remark)
	{
		if (StringUtils.isBlank(recordId))
			return false;
		try
		{
			PedometerRecord pedometerRecord = (PedometerRecord) mDataFactory.getEntity(PedometerRecord.class, " id='?'", new String[] { recordId });
			if (pedometerRecord != null)
			{
				pedometerRecord.remark = remark;
				mPedometerDataManager.syncPedometerRecord(pedometerRecord);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取总睡眠的统计信息
	 * 
	 * @param marTime
	 *            天
	 * @param memberId
	 * @return
	 */
	@Override
	public List<DBSleepInfoDetail> getSleepInfoDetail(long marTime, String memberId, int category)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mPedometerDataManager == null)
			return null;
		return mPedometerDataManager.getSleepInfoDetail(marTime, memberId, category);
	}

	@Override
	public List<DBSleepInfoDetail> getSleepInfoDetail(String memberId, int category, int count, int offset)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mPedometerDataManager == null)
			return null;
		return mPedometerDataManager.getSleepInfoDetail(memberId, category, count, offset);
	}

	@Override
	public int getSleepInfoDetailNum(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return 0;
		if (InitStatus != 1)
			return 0;
		if (mPedometerDataManager == null)
			return 0;
		return mPedometerDataManager.getSleepInfoDetailNum(memberId);
	}

	/**
	 * 获取总睡眠的统计信息
	 * 
	 * @param beginTs
	 *            天
	 * @param endTs
	 *            天
	 * @param memberId
	 * @return
	 */
	@Override
	public List<DBSleepInfoDetail> getSleepInfoDetail(long beginTs, long endTs, String memberId, int category)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mPedometerDataManager == null)
			return null;
		return mPedometerDataManager.getSleepInfoDetail(beginTs, endTs, memberId, category);
	}

	@Override
	public List<DBStepInfoDetail> getDbStepInfoDetailsByYear(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mPedometerDataManager == null)
			return null;

		Calendar c = Calendar.getInstance();

		// Reads all category 3 rows up to now, which this method treats as one row per month, and
		// folds them into one row per calendar year.
		List<DBStepInfoDetail> monthinfos = mPedometerDataManager.getDbStepInfoDetails(memberId, 0, System.currentTimeMillis(), 3);
		if (monthinfos == null || monthinfos.size() == 0)
		{
			return null;
		}
		// The first row sets the starting year and the marTime reported for the first year.
		long marTime = monthinfos.get(0).marTime;
		int length = 12;
		int[] allSteps = new int[length];
		double[] allCalories = new double[length];
		double[] allDistance = new double[length];
		double[] allExerciseTime = new double[length];
		double[] allExamount = new double[length];
		Arrays.fill(allSteps, 0);
		Arrays.fill(allCalories, 0);
		Arrays.fill(allDistance, 0);
		Arrays.fill(allExerciseTime, 0);
		Arrays.fill(allExamount, 0);
		List<DBStepInfoDetail> yearinfos = new ArrayList<DBStepInfoDetail>();

		c.setTimeInMillis(marTime);
		int year = c.get(Calendar.YEAR);

		// 按年汇总月统计，年份变化时输出上一年并重新处理当前月
		for (int i = 0; i < monthinfos.size(); i++)
		{
			DBStepInfoDetail monthInfo = monthinfos.get(i);
			c.setTimeInMillis(monthInfo.marTime);
			// A row in the running year fills its month slot, with January in slot 0.
			if (c.get(Calendar.YEAR) <= year)
			{
				int index = c.get(Calendar.MONTH);
				allSteps[index] = monthInfo.allSteps;
				allCalories[index] = monthInfo.allCalories;
				allDistance[index] = monthInfo.allDistance;
				allExerciseTime[index] = monthInfo.allExerciseTime;
				allExamount[index] = monthInfo.allExamount;
			}
			// A row from a later year, or the last row, closes the group: totals are summed, and
			// each metric becomes twelve values each followed by *. Example: 500 steps in January
			// and none later gives 500*0*0*0*0*0*0*0*0*0*0*0*.
			if (c.get(Calendar.YEAR) > year || i == monthinfos.size() - 1)
			{
				DBStepInfoDetail detail = new DBStepInfoDetail();
				StringBuilder stepBuff = new StringBuilder();
				StringBuilder caloriesBuff = new StringBuilder();
				StringBuilder distanceBuff = new StringBuilder();
				StringBuilder exerciseTimeBuff = new StringBuilder();
				StringBuilder examountBuff = new StringBuilder();
				for (int j = 0; j < length; j++)
				{
					detail.allSteps += allSteps[j];
					detail.allCalories += allCalories[j];
					detail.allDistance += allDistance[j];
					detail.allExerciseTime += allExerciseTime[j];
					detail.allExamount += allExamount[j];
					stepBuff.append(allSteps[j]).append("*");
					caloriesBuff.append(allCalories[j]).append("*");
					distanceBuff.append(allDistance[j]).append("*");
					exerciseTimeBuff.append(allExerciseTime[j]).append("*");
					examountBuff.append(allExamount[j]).append("*");
				}
				detail.stepsStatus = stepBuff.toString();
				detail.caloriesStatus = caloriesBuff.toString();
				detail.distanceStatus = distanceBuff.toString();
				detail.exerciseTimeStatus = exerciseTimeBuff.toString();
				detail.examountStatus = examountBuff.toString();

				detail.marTime = marTime;
				yearinfos.add(detail);

				Arrays.fill(allSteps, 0);
				Arrays.fill(allCalories, 0);
				Arrays.fill(allDistance, 0);
				Arrays.fill(allExerciseTime, 0);
				Arrays.fill(allExamount, 0);
				// Example across years: November and December of year Y fill slots 10 and 11; a
				// January row of Y+1 closes Y, i-- sends that row through again into the cleared
				// arrays, and as the last row it then closes Y+1.
				marTime = monthInfo.marTime;
				if (c.get(Calendar.YEAR) > year)
				{
					i--;
				}
				year = c.get(Calendar.YEAR);
			}
		}
		return yearinfos;
	}

	/**
	 * 获取总计步的统计信息
	 * 
	 * @param startTs
	 *            天
	 * @param endTs
	 *            天
	 * @param memberId
	 * @return
	 */
	@Override
	public List<DBStepInfoDetail> getDbStepInfoDetails(String memberId, long startTs, long endTs, int category)
	{
		// Delegates only with a non-blank member, after init, and when the pedometer manager
		// exists; otherwise returns null.
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && mPedometerDataManager != null)
			return mPedometerDataManager.getDbStepInfoDetails(memberId, startTs, endTs, category);
		else
			return null;
	}

	@Override
	public DBStepInfoDetail getLastDbStepInfoDetail(String memberId, int category)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && mPedometerDataManager != null)
			return mPedometerDataManager.getLastDbStepInfoDetail(memberId, category);
		else
			return null;
	}

	@Override
	public DBStepInfoDetail getFirstDbStepInfoDetail(String memberId, int category)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && mPedometerDataManager != null)
			return mPedometerDataManager.getFirstDbStepInfoDetail(memberId, category);
		else
			return null;
	}

	/**
	 * 获取总计步的统计信息
	 * 
	 * @param marTime
	 *            天
	 * @param memberId
	 * @return
	 */
	@Override
	public DBStepInfoDetail getDbStepInfoDetail(String memberId, long marTime, int category)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && mPedometerDataManager != null)
			return mPedometerDataManager.getDbStepInfoDetail(memberId, marTime, category);
		else
			return null;
	}

	@Override
	public boolean setSleepTime(String memberId, long startTime, long endTime, int isEnable, boolean reStat)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && mPedometerDataManager != null)
		{
			SleepTime hisSleepTime;
			SleepTime sleepTime;
			// Slot 0 holds the earlier sleep time and slot 1 the latest one for this member as of
			// now.
			SleepTime[] sleepTimes = mPedometerDataManager.getLastDoubleSleepTime(memberId, System.currentTimeMillis());
			hisSleepTime = sleepTimes[0];
			sleepTime = sleepTimes[1];
			if (sleepTime != null)
			{
				// Identical settings leave nothing to save, and the method returns true.
				if (sleepTime.equals(isEnable, startTime, endTime))
					sleepTime = null;
				else
				{
					// 上一次时间已经启用，且开始时间早于其结束时间，不处理
					if (hisSleepTime != null && isEnable != 0 && hisSleepTime.isEnable != 0 && startTime < hisSleepTime.endTime)
					{
						// Example: with an enabled earlier window ending at 07:00, a new enabled
						// start at 06:00 is refused here.
						return false;
					}
					else
					{
						// Disabling changes only the flag and keeps the old window; enabling also
						// moves the window to the new day and calls generationId again.
						sleepTime.isEnable = isEnable;
						if (isEnable != 0)
						{
							sleepTime.startTime = startTime;
							sleepTime.endTime = endTime;
							sleepTime.marTime = TimeUtil.getFirstSecondInDay(startTime);
							sleepTime.generationId();
						}
					}
				}
			}
			else
			{
				// 最近的sleeptime不存在
				if (isEnable != 0)
				{
					// A new sleep time is created only when enabling; with no latest entry,
					// disabling saves nothing and returns true.
					sleepTime = new SleepTime();
					sleepTime.accountId = accountId;
					sleepTime.memberId = memberId;
					sleepTime.isEnable = 1;
					sleepTime.startTime = startTime;
					sleepTime.endTime = endTime;

					sleepTime.marTime = TimeUtil.getFirstSecondInDay(startTime);
					sleepTime.generationId();
				}
			}

			if (sleepTime != null)
			{
				try
				{
					mDataFactory.replace(sleepTime);
					AsynParameter value = new AsynParameter();
					value.sleepTime = sleepTime;
					// Key 47 is the same tag that setSportsGoal and setSleepGoal post.
					value.key = 47;
					addAsynParameterToQueue(value);
					// reStat deletes that day's category 1 sleep details and reruns the day's
					// pedometer records, so they are recomputed with the new window.
					if (reStat)
					{
						mDataFactory.delete(DBSleepInfoDetail.class, " memberId = ? and marTime = ? and category = ?",
								new String[] { sleepTime.memberId, Long.toString(TimeUtil.getFirstSecondInDay(sleepTime.marTime)), "1" });
						List<PedometerRecord> pedometerReocrds = mPedometerDataManager.getPEDListByTime(sleepTime.memberId, TimeUtil.getFirstSecondInDay(sleepTime.marTime),
								TimeUtil.getLastSecondInDay(sleepTime.marTime));
						mPedometerDataManager.handlePedometerForOneDay(pedometerReocrds);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
				return true;

			}
			return true;
		}
		return false;
	}

	@Override
	public List<SleepTime> getSleepTimeList(String memberId, long marTime)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && mPedometerDataManager != null)
			return mPedometerDataManager.getSleepTimeList(memberId, marTime);
		else
			return null;
	}

	@Override
	public SleepTime getLastSleepTimeByMarTime(String memberId, long marTime)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && mPedometerDataManager != null)
			return mPedometerDataManager.getLastSleepTimeByMarTime(memberId, marTime);
		else
			return null;
	}

	@Override
	public SleepTime getLastSleepTime(String memberId)
	{
		// Uses the current time as the reference day.
		return getLastSleepTimeByMarTime(memberId, System.currentTimeMillis());
	}

	@Override
	public boolean bindHeightRecordById(String recordId, String memberId)
	{
		if (StringUtils.isBlank(recordId) || StringUtils.isBlank(memberId))
			return false;
		try
		{
			// Moves the record to the member, saves it and refreshes that member's height
			// statistics.
			HeightRecord heightRecord = (HeightRecord) mDataFactory.getEntity(HeightRecord.class, " id='?'", new String[] { recordId });
			if (null != heightRecord)
			{
				heightRecord.memberId = memberId;
				mHeightDataManager.syncHeightRecord(heightRecord);
				List<HeightRecord> heightRecords = new ArrayList<HeightRecord>();
				heightRecords.add(heightRecord);
				refreshHeightStat(heightRecords);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean modifyHeightRecordRemark(String recordId, String remark)
	{
		if (StringUtils.isBlank(recordId))
			return false;
		try
		{
			HeightRecord heightRecord = (HeightRecord) mDataFactory.getEntity(HeightRecord.class, " id='?'", new String[] { recordId });
			if (null != heightRecord)
			{
				heightRecord.remark = remark;
				mHeightDataManager.syncHeightRecord(heightRecord);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean deleteHeightRecord(String heightRecordId)
	{
		if (!DBcompetence() || StringUtils.isBlank(accountId) || StringUtils.isBlank(heightRecordId))
			return false;
		try
		{
			// Soft delete, statistics recomputed when the record has a member, then key 11 posted
			// with the id.
			HeightRecord heightRecord = (HeightRecord) DataFactory.getInstance(mContext).getEntity(HeightRecord.class, " id='?' ", new String[] { heightRecordId });
			if (null != heightRecord)
			{

				heightRecord.deleted = 1;
				mDataFactory.replace(heightRecord);
				if(StringUtils.isNotBlank(heightRecord.memberId)){
					List<HeightRecord> list = new ArrayList<HeightRecord>();
					list.add(heightRecord);
					refreshHeightStat(list);
				}
				AsynParameter value = new AsynParameter();
				value.heightId = heightRecord.id;
				value.key = 11;
				addAsynParameterToQueue(value);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same guards as the other read wrappers, returning 0 when any check fails.
	 */
	@Override
	public int getHeightRecordNum(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return 0;
		if (InitStatus != 1)
			return 0;
		if (mHeightDataManager == null)
			return 0;
		return mHeightDataManager.getHeightReocrdNum(memberId);
	}

	@Override
	public HeightRecord getFirstHeightRecordByMemberId(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mHeightDataManager == null)
			return null;
		return mHeightDataManager.getFirstHeightRecordByMemberId(memberId);
	}

	@Override
	public HeightRecord getLastHeightRecordByMemberId(String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mHeightDataManager == null)
			return null;
		return mHeightDataManager.getLastHeightRecordByMemberId(memberId);
	}

	@Override
	public HeightRecord getLastHeightRecordByDeviceSn(String deviceSn)
	{
		if (StringUtils.isBlank(deviceSn))
			return null;
		if (InitStatus != 1)
			return null;
		if (mHeightDataManager == null)
			return null;
		return mHeightDataManager.getLastHeightRecordByDeviceSn(deviceSn);
	}

	@Override
	public List<HeightRecord> getHeightList(String memberId, int count, int position)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mHeightDataManager == null)
			return null;
		return mHeightDataManager.getHeightList(memberId, count, position);
	}

	@Override
	public List<HeightStat> getHeightStatDay(long beginTs, long endTs, String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mHeightDataManager == null)
			return null;
		return mHeightDataManager.getHeightStatDay(beginTs, endTs, memberId);
	}

	@Override
	public List<HeightStat> getHeightStatWEEK(long beginTs, long endTs, String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mHeightDataManager == null)
			return null;
		return mHeightDataManager.getHeightStatWEEK(beginTs, endTs, memberId);
	}

	@Override
	public List<HeightStat> getHeightStatMonth(long beginTs, long endTs, String memberId)
	{
		if (StringUtils.isBlank(memberId))
			return null;
		if (InitStatus != 1)
			return null;
		if (mHeightDataManager == null)
			return null;
		return mHeightDataManager.getHeightStatMonth(beginTs, endTs, memberId);
	}

	/**
	 * 生成运动目标
	 * 
	 * @param memberId
	 * @param period
	 * @param settingTime
	 * @param goal
	 * @return
	 */
	@Override
	public boolean setSportsGoal(String memberId, int period, long settingTime, int goal)
	{
		if (StringUtils.isBlank(memberId))
			return false;
		// The fresh id is used only if no stored goal matches.
		String joinId = Tools.generateId();
		long marTime = 0;
		// Period 1 anchors the goal to the start of the day of settingTime and period 2 to the
		// start of its week; any other period uses marTime 0.
		if (period == 1)
		{
			marTime = TimeUtil.getFirstSecondInDay(settingTime);
		}
		else if (period == 2)
		{
			marTime = TimeUtil.getFirstSecondInWeek(settingTime);
		}
		try
		{

			// An existing step goal for the same member, marTime and period is updated in place;
			// otherwise a new row is created.
			MemberGoal memberGoal = (MemberGoal) mDataFactory.getEntity(MemberGoal.class, " memberId = '?' and type = ? and  marTime = ? and period = ?  ",
					new String[] { memberId, "1", String.valueOf(marTime), String.valueOf(period) });

			String settingTimeSth = TimeTool.DateToString(new Date(settingTime), TimeTool.TIME_TYPE_YMDHMS);
			if (memberGoal != null)
			{
				memberGoal.settingTime = settingTimeSth;
				memberGoal.goal = goal;
				memberGoal.marTime = marTime;
			}
			else
			{
				memberGoal = new MemberGoal(joinId, accountId, memberId, MemberGoal.TYPE_STEP, period, settingTimeSth, goal, marTime);
			}
			mDataFactory.replace(memberGoal);
			AsynParameter parameter = new AsynParameter();
			parameter.memberGoal = memberGoal;
			parameter.key = 47;
			addAsynParameterToQueue(parameter);
			// A daily step goal also sets the member's weekly target to seven times the goal, so
			// 8000 becomes 56000. The profile is pushed to the first binding of each type 04
			// device, then data receiving is restarted.
			if(memberGoal.type==1&&period==1){
				Member tempMember = getMember(memberId);
				tempMember.weekTargetSteps = goal*7;
				mDataFactory.replace(tempMember);
				List<Device> deviceList = getDevices();
				if(deviceList!=null&&deviceList.size()>0){
					for(Device d:deviceList){
						if("04".equals(d.deviceType)){
							List<DeviceBinding> deviceBindingList = getDeviceBindingsByDeviceId(d.id);
							if(deviceBindingList!=null&&deviceBindingList.size()>0){
								setUserInfoToBleModule(deviceBindingList.get(0));
							}
						}
					}
					mLsBleManager.stopDataReceiveService();
					mLsBleManager.startDataReceiveService(mBleReceiveDataCallback);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean setSleepGoal(String memberId, int period, long settingTime, int goal)
	{
		if (StringUtils.isBlank(memberId))
			return false;
		String joinId = Tools.generateId();
		long marTime = 0;
		if (period == 1)
		{
			marTime = TimeUtil.getFirstSecondInDay(settingTime);
		}
		else if (period == 2)
		{
			marTime = TimeUtil.getFirstSecondInWeek(settingTime);
		}
		try
		{
			// Same as setSportsGoal for type 2 goals, but the stored row must also not be deleted,
			// and there are no member or device side effects.
			MemberGoal memberGoal = (MemberGoal) mDataFactory.getEntity(MemberGoal.class, " memberId = '?' and type = ? and  marTime = ? and period = ? and deleted = ? ", new String[] {
					memberId, "2", String.valueOf(marTime), String.valueOf(period), "0" });
			String settingTimeSth = TimeTool.DateToString(new Date(settingTime), TimeTool.TIME_TYPE_YMDHMS);
			if (memberGoal != null)
			{
				memberGoal.settingTime = settingTimeSth;
				memberGoal.goal = goal;
				memberGoal.marTime = marTime;
			}
			else
			{
				memberGoal = new MemberGoal(joinId, accountId, memberId, MemberGoal.TYPE_SLEEP, period, settingTimeSth, goal, marTime);
			}
			mDataFactory.replace(memberGoal);
			AsynParameter parameter = new AsynParameter();
			parameter.memberGoal = memberGoal;
			parameter.key = 47;
			addAsynParameterToQueue(parameter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;

	}

	@Override
	public MemberGoal getSportsGoal(String memberId, int period, long settingTime)
	{
		// Goal reads delegate only after init, with a non-blank member and the goal manager
		// present; otherwise they return null.
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && memberGoalManager != null)
			return memberGoalManager.getSportsGoal(memberId, period, settingTime);
		return null;
	}

	@Override
	public MemberGoal getSleepGoal(String memberId, int period, long settingTime)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && memberGoalManager != null)
			return memberGoalManager.getSleepGoal(memberId, period, settingTime);
		return null;
	}

	@Override
	public List<MemberGoal> getSportsGoalByTimeFilled(String memberId, int period, long beginTs, long endTs)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && memberGoalManager != null)
			return memberGoalManager.getSportsGoalByTimeFilled(memberId, period, beginTs, endTs);

		return null;
	}

	@Override
	public List<MemberGoal> getSportsGoalAll(String memberId, int period, int count, int position)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && memberGoalManager != null)
			return memberGoalManager.getSportsGoalAll(memberId, period, count, position);

		return null;
	}

	@Override
	public List<MemberGoal> getSleepGoalAllByTimeFilled(String memberId, int period, long beginTs, long endTs)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && memberGoalManager != null)
			return memberGoalManager.getSleepGoalAllByTimeFilled(memberId, period, beginTs, endTs);

		return null;
	}

	@Override
	public List<MemberGoal> getSleepGoalAll(String memberId, int period, int count, int position)
	{
		if (StringUtils.isNotBlank(memberId) && InitStatus == 1 && memberGoalManager != null)
			return memberGoalManager.getSleepGoalAll(memberId, period, count, position);

		return null;
	}

	@Override
	public MemberGoal getLastMemberGoalBeforeTime(String memberId, long time, int type, int period)
	{
		if (StringUtils.isBlank(memberId) || InitStatus != 1 || memberGoalManager == null)
			return null;
		return memberGoalManager.getLastMemberGoalBeforTime(memberId, time, type, period);
	}

	@Override
	public boolean isOpenBle()
	{
		// False before init or without a Bluetooth manager, otherwise the adapter's state.
		return InitStatus == 1 && mLsBleManager != null && mLsBleManager.isOpenBluetooth();
	}

	@Override
	public boolean isSupportBleLowEnergy()
	{
		return InitStatus == 1 && mLsBleManager != null && mLsBleManager.isSupportLowEnergy();
	}

	@Override
	public boolean searchPairingDevice(List<CalroviaDeviceType> deviceTypes, final OnSearchResultsListener resultsListener)
	{
		if (resultsListener == null)
			return false;
		// Device types are converted first; an empty result, a missing init or a missing Bluetooth
		// manager refuses the search.
		List<DeviceType> bleDeviceTypes = BlePluginTools.getBleDeviceTypes(deviceTypes);
		if (bleDeviceTypes == null || bleDeviceTypes.size() <= 0 || InitStatus != 1 || mLsBleManager == null)
			return false;
		// Data receiving is stopped before scanning; cancelPairWithDevice starts it again.
		mLsBleManager.stopDataReceiveService();
		mLsBleManager.searchLsDevice(new SearchCallback()
		{
			@Override
			public void onSearchResults(LsDeviceInfo lsDevice)
			{
				resultsListener.onDeviceSearchResults(lsDevice);
			}
		}, bleDeviceTypes, BroadcastType.PAIR);
		return true;
	}

	@Override
	public boolean stopSearchPairingDevice()
	{
		if (InitStatus != 1 || mLsBleManager == null)
			return false;
		mLsBleManager.stopSearch();
		return true;
	}

	@Override
	public void cancelPairWithDevice()
	{
		if (InitStatus == 1 && mLsBleManager != null)
		{
			// Disconnects and resumes receiving with the shared receiver.
			mLsBleManager.disconnectDevice();
			mLsBleManager.startDataReceiveService(mBleReceiveDataCallback);
		}
	}

	@Override
	public void pairingWithDevice(LsDeviceInfo unPairDevice, final OnPairedResultsListener pairedResultsListener)
	{
		if (unPairDevice != null && pairedResultsListener != null && InitStatus == 1 && mLsBleManager != null)
		{
			// Pairing results and the device's user list are forwarded to the listener unchanged.
			mLsBleManager.startPairing(unPairDevice, new PairCallback()
			{
				@Override
				public void onPairResults(LsDeviceInfo lsDevice, int status)
				{
					pairedResultsListener.onPairedResults(lsDevice, status);
				}

				@Override
				public void onDiscoverUserInfo(List<DeviceUserInfo> userList)
				{
					System.out.println("test========" + userList.toString());
					pairedResultsListener.onDiscoverUserInfo(userList);
				}
			});
		}
	}

	@Override
	public boolean startDataReceiveService()
	{
		// Stopping and then starting re-registers the shared receiver; mLsBleManager is used
		// without a check, so init must have run.
		mLsBleManager.stopDataReceiveService();
		return mLsBleManager.startDataReceiveService(mBleReceiveDataCallback);
	}

	@Override
	public boolean stopDataReceiveService()
	{
		return mLsBleManager.stopDataReceiveService();
	}

	@Override
	public boolean bindingBleDeviceUser(int userNumber, String userName)
	{
		// A user number of -1 or a null name is refused before the Bluetooth call.
		return InitStatus == 1 && mLsBleManager != null && userName != null && userNumber != -1
				&& mLsBleManager.bindDeviceUser(userNumber, userName);
	}

	@Override
	public void cancelTips()
	{
		// Clears the tip callback both here and in the screen handler, so the next init also gets
		// null.
		mNewTips = null;
		mScreenHandler.setNewTips(mNewTips);
	}

	@Override
	public void initTipCallBack(TipCallBack tips)
	{
		mNewTips = tips;
		mScreenHandler.setNewTips(mNewTips);
	}

	@Override
	public int[] toIntegerArray(String str)
	{
		// Each character is parsed as one decimal digit, so 305 gives {3, 0, 5}; a non-digit
		// throws NumberFormatException, and null throws NullPointerException.
		int[] intArray = new int[str.length()];
		for (int i = 0; i < str.length(); i++)
		{
			intArray[i] = Integer.parseInt(String.valueOf(str.charAt(i)));
		}
		return intArray;
	}

	private void initIntentFilter()
	{
		// Connectivity changes plus four actions prefixed with this app's package name.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		String pageName = mContext.getPackageName();
		filter.addAction(pageName + ".server.datachange");
		filter.addAction(pageName + ".server.loginStatus");
		filter.addAction(pageName + ".server.signupStatus");
		filter.addAction(pageName + ".server.logoutStatus");
		mContext.registerReceiver(networkBroadcastReceiver, filter);
	}

	private boolean addDeviceMsg2BLE(DeviceBinding deviceBinding)
	{
		// Deleted bindings are skipped. Only devices of communication type 4, 5 or 6 are converted
		// and added to the Bluetooth measure list; a missing device ends in the catch and returns
		// false.
		if (deviceBinding == null || deviceBinding.deleted == 1)
			return false;
		boolean result = false;
		try
		{
			Device device = (Device) mDataFactory.getEntity(Device.class, " id ='?'  and deleted = ? ", new String[] { deviceBinding.deviceId, "0" });
			LSLog.e(3, "device is " + device.toString());
			if (device.communicationType == 4 || device.communicationType == 5 || device.communicationType == 6)
			{
				LsDeviceInfo lsDevice = BlePluginTools.device2lsDevice(device, deviceBinding);
				if (null != lsDevice && LsBleManager.newInstance().addMeasureDevice(lsDevice))
				{
					result = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据设备绑定关系设置设备的用户信息到蓝牙设备
	 * 
	 * @param deviceBinding
	 * @return
	 */
	private boolean setUserInfoToBleModule(DeviceBinding deviceBinding)
	{
		// Sends the bound member's profile to the Bluetooth manager; the result is true only when
		// that call reports success.
		boolean result = false;
		if (deviceBinding == null)
			return result;
		if (deviceBinding.deleted == 1)
			return result;
		try
		{
			Device device = (Device) mDataFactory.getEntity(Device.class, " id ='?' and deleted = ?", new String[] { deviceBinding.deviceId, "0" });
			if (device == null)
				return false;
			if(device.communicationType == 4 || device.communicationType == 5 || device.communicationType == 6){
				Member member = (Member) mDataFactory.getEntity(Member.class, " id = '?' and deleted = ?", new String[] { deviceBinding.memberId, "0" });
				if (member == null)
					return false;
				// Type 04 devices get only the weight unit.
				if (device.deviceType.equals("04"))
				{
					PedometerUserInfo peUserInfo = new PedometerUserInfo();
					peUserInfo.setWeightUnit(member.weightUnit);
					result = LsBleManager.newInstance().setPedometerUserInfo(peUserInfo);

				}
				else if (device.deviceType.equals("02"))
				{
					// Type 02 devices get the full profile, and other types send nothing and
					// return false. Age is 0 without a birthday and is cast to byte.
					int age = 0;
					if (null == member.birthday){
						age = 0;
					}else{
						age = Member.getAgeFromBirthday(member.birthday);
					}
					WeightUserInfo weightUserInfo = new WeightUserInfo();
					weightUserInfo.setMemberId(member.id);
					weightUserInfo.setDeviceId(device.id);
					weightUserInfo.setProductUserNumber((short) deviceBinding.userNo);
					// Sex 1 maps to male and 2 to female; any other value leaves sex unset.
					if (member.sex == 1)
						weightUserInfo.setSex(SexType.MALE);
					else if (member.sex == 2)
						weightUserInfo.setSex(SexType.FEMALE);
					// 设置年龄
					weightUserInfo.setAge((byte) age);
					// Height is divided by 100, so a stored 175 is sent as 1.75.
					weightUserInfo.setHeight((float) (member.height / 100.0));
					weightUserInfo.setAthleteActivityLevel(member.athleteActivityLevel);
					if (member.athleteActivityLevel != 0)
					{
						weightUserInfo.setAthlete(true);
					}
					// Unit strings are compared exactly in lower case; another value leaves the
					// unit unset, and a null weightUnit ends in the catch.
					if (member.weightUnit.equals("kg"))
						weightUserInfo.setUnit(UnitType.UNIT_KG);
					else if (member.weightUnit.equals("lb"))
						weightUserInfo.setUnit(UnitType.UNIT_LB);
					weightUserInfo.setGoalWeight((float) member.weightGoal);
					weightUserInfo.setWaistline((float) member.waist);
					result = LsBleManager.newInstance().setProductUserInfo(weightUserInfo);
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 通知蓝牙 启动连接蓝牙设备的服务
	 */
	protected void startUpBleDataSyncService()
	{
		// Receiving stops and the measure list is cleared, then every active binding of accountId
		// is added back, so devices that are no longer bound drop out; accountId must be set
		// before calling.
		Logger.log("启动蓝牙服务");
		mLsBleManager.stopDataReceiveService();
		mLsBleManager.setMeasureDevice(new ArrayList<LsDeviceInfo>());
		List<DeviceBinding> dus = mDataFactory.query(DeviceBinding.class, " accountId = '?'  and deleted = ?", new String[] { accountId, "0" });
		if (null != dus && dus.size() != 0)
		{
			for (DeviceBinding deviceBinding : dus)
			{
				addDeviceMsg2BLE(deviceBinding);
				setUserInfoToBleModule(deviceBinding);
			}
		}
		mLsBleManager.startDataReceiveService(mBleReceiveDataCallback);

	}

	/**
	 * 删除需要同步的设备
	 * 
	 * @param deviceId 此处为蓝牙设备广播的ID号
	 * @return
	 */
	private boolean deleteDeviceMsg2BLE(String deviceId)
	{
		// Takes the broadcast id, not the device's database id.
		if (StringUtils.isBlank(deviceId))
			return false;
		return mLsBleManager.deleteMeasureDevice(deviceId);
	}

	protected Account getAccount(String id)
	{
		if (!DBcompetence())
			return null;
		Account account = null;
		try
		{
			// Looks up any account by id, as long as DBcompetence allows it.
			account = (Account) mDataFactory.getEntity(Account.class, "id = '?'", new String[] { id });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return account;
	}

	private void loadPropertiesFile()
	{
		// 服务器地址取自 properties.xml 的 server 项（私有目录的副本，不存在时由 assets 复制）
		Properties properties = new Properties(mContext);
		// A copy is made only when no file exists yet, so an existing private copy keeps any
		// changes made to it.
		if (!mContext.getFileStreamPath(Properties.PROPERTIES_FILENAME).exists())
			properties.copyFile();
		ServerPropertiesHandler server = new ServerPropertiesHandler();
		properties.readProperties(server);
		// Each server entry overrides its static URL only when present; otherwise the current
		// value is kept.
		if (server.baseURL != null)
			UrlBuilder.URL_BASE = server.baseURL;
		if (server.appserver != null)
			UrlBuilder.APPSERVER = server.appserver;
		if (server.WsserverURL != null)
			AccountLoginManager.WsserverURI = server.WsserverURL;
		if (server.WssserverURL != null)
			AccountLoginManager.WssserverURI = server.WssserverURL;
	}

	private void initBleAdapter()
	{
		// Scanning is limited to the model names listed in the device properties.
		mLsBleManager = LsBleManager.newInstance();
		mLsBleManager.initialize(mContext);

		Properties properties = new Properties(mContext);
		DevicePropertiesHandler tempDevicePropertiesHandler = new DevicePropertiesHandler();
		properties.readProperties(tempDevicePropertiesHandler);
		mLsBleManager.setEnableScanBroadcastName(tempDevicePropertiesHandler.getModelNumberList());
	}

	private void initService()
	{
		// The service is both started and bound, so it keeps running whether or not this binding
		// stays connected.
		final Intent intent = new Intent(mContext, AccountLoginManager.class);
		serviceConnection = new MyServiceConnection();
		mContext.startService(intent);
		mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private final class MyServiceConnection implements ServiceConnection
	{

		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// The service is also passed to the network receiver, which was built before the
			// binding completed.
			mAccountLoginManagerService = ((AccountLoginManager.MsgBinder) service).getService();
			networkBroadcastReceiver.accountLoginManager = mAccountLoginManagerService;
		}

		/**
		 * Does nothing on disconnect, so the old service reference stays in place.
		 */
		@Override
		public void onServiceDisconnected(ComponentName componentName)
		{
		}
	}

	/**
	 * Selects the user's database and loads the account. If the account exists, its saved entries
	 * are restored and Bluetooth starts. Either way a key 2 entry carrying the account's ts, or 0
	 * when unknown, is posted with the startup message that launches a new ServerThread.
	 */
	protected boolean localProcess(String username, String password)
	{
		mDataFactory.setDbname(username);
		Account account = null;
		try
		{
			account = (Account) mDataFactory.getEntity(Account.class, "username='?'", new String[] { username });
		}
		catch (Exception e2)
		{
			e2.printStackTrace();
		}
		AsynParameter anAsynParameter = new AsynParameter();
		if (null != account)
		{
			accountId = account.id;
			getUntreated(accountId);
			anAsynParameter.ts = account.ts;
			startUpBleDataSyncService();
		}
		if (null == account)
		{
			// An unknown user leaves accountId empty.
			accountId = "";
			anAsynParameter.ts = 0l;
		}
		anAsynParameter.key = 2;
		Message msg = platformHandler.obtainMessage();
		msg.arg1 = PlatformMessage.PLATFORM_MSG_START_UP_SYNCHRONOUS_THREAD;
		msg.obj = anAsynParameter;
		platformHandler.sendMessage(msg);
		return true;
	}

	private void getUntreated(String accountId)
	{
		// The file holds one serialized String containing a JSON array written by saveUntreated.
		// Each entry is enqueued in order and the file is then deleted, so entries aren't replayed
		// twice; a missing or unreadable file is only logged.
		try (FileInputStream fis = mContext.openFileInput(accountId + "treatment.out");
				ObjectInputStream ois = new ObjectInputStream(fis))
		{
			String jsonstr = (String) ois.readObject();
			JSONArray jsonArry = new JSONArray(jsonstr);
			AsynParameter asynParameter;
			JSONObject asynParameterJ;
			for (int i = 0; i < jsonArry.length(); i++)
			{
				asynParameterJ = jsonArry.getJSONObject(i);
				asynParameter = AsynParameter.JsonObjecttoAsynParameter(asynParameterJ);
				queue.enqueue(asynParameter);
			}
			File file = mContext.getFileStreamPath(accountId + "treatment.out");
			if (file.exists())
				file.delete();
		}
		catch (Exception e)
		{
			Logger.log("返序列化文件不存在 或 反序列化失败");
		}
	}

	/**
	 * Takes the queue size once, then dequeues that many entries, skips nulls and writes them as
	 * one JSON string, so those entries leave the queue.
	 */
	protected void saveUntreated()
	{
		try
		{
			FileOutputStream fos = mContext.openFileOutput(accountId + "treatment.out", Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			List<AsynParameter> list = new ArrayList<AsynParameter>();
			int queueLength = queue.size();
			for (int i = 0; i < queueLength; i++)
			{
				AsynParameter asynParametera = queue.dequeue();
				list.add(asynParametera);
			}
			JSONArray jsonArray = new JSONArray();
			for (AsynParameter asynParameter : list)
			{
				if (asynParameter != null)
					jsonArray.put(asynParameter.toJsonObject());
			}
			oos.writeObject(jsonArray.toString());
			oos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Also switches the selected database to this user's as a side effect of the check.
	 */
	protected boolean offlineLogin(String username, String password)
	{
		mDataFactory.setDbname(username);
		Account account = null;
		try
		{
			account = (Account) mDataFactory.getEntity(Account.class, "username = '?' and  password = '?' ", new String[] { username, password });
			if (null != account)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes need competence at 0 and a loginState other than 2; competence is not changed
	 * anywhere in this class.
	 */
	private boolean DBcompetence()
	{
		return competence == 0 && loginState != 2;
	}

	protected boolean isAccountExist(String useName, String passWord)
	{
		// Starts true and becomes false on no match or on an error; it also selects the user's
		// database.
		boolean ok = true;
		if (StringUtils.isBlank(useName) || StringUtils.isBlank(passWord))
			return false;
		mDataFactory.setDbname(useName);
		try
		{
			Account account = (Account) mDataFactory.getEntity(Account.class, " username = '?' and password = '?'", new String[] { useName, passWord });
			if (account == null)
				ok = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * Writes the given account only when the named user exists in that user's database; the row
	 * written is the argument, not the one found.
	 */
	public boolean modifyAccount(String userName, Account account)
	{
		boolean result = false;
		if (!StringUtils.isBlank(userName))
		{
			mDataFactory.setDbname(userName);
			try
			{
				Account dbAccount = (Account) mDataFactory.getEntity(Account.class, " username = '?' ", new String[] { userName });
				if (null != dbAccount)
					result = true;
				// 存在这个用户才进行修改
				if (result)
					mDataFactory.replace(account);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = false;
			}
		}
		return result;

	}

	protected boolean isExistDb(String useName)
	{
		if (StringUtils.isBlank(useName))
			return false;
		// Blank names are refused before asking the data factory.
		return mDataFactory.existDB(useName);
	}

	protected void closeBleModular()
	{
		// The same stop and clear that begins startUpBleDataSyncService, without adding devices
		// back.
		mLsBleManager.stopDataReceiveService();
		mLsBleManager.setMeasureDevice(new ArrayList<LsDeviceInfo>());
	}

	/**
	 * 获取当前应用的版本号
	 * 
	 * @return double 如果返回0.0，获取版本号失败
	 */
	protected double getCurrentVersionName()
	{
		try
		{
			PackageManager packageManager = mContext.getPackageManager();

			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			String version = packInfo.versionName;
			// versionName is parsed as a number: 2.1 gives 2.1, while 2.1.3 throws
			// NumberFormatException and the method returns 0.
			return Double.parseDouble(version);
		}
		catch (PackageManager.NameNotFoundException | NumberFormatException e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Posts the result to the screen handler with the callback as payload, so it is handled on the
	 * main looper.
	 */
	private void sendModifyPasswordResultsMessage(ModifyPassWordCallBack callBack, int modifyResults)
	{
		Message msg = mScreenHandler.obtainMessage();
		msg.arg1 = ScreenMessage.SCREEN_MSG_MODIFY_PASSWORD_RESULTS;
		msg.arg2 = modifyResults;
		msg.obj = callBack;
		mScreenHandler.sendMessage(msg);
	}

	private void addAsynParameterToQueue(AsynParameter syncParameter)
	{
		// Posting instead of enqueuing directly keeps queue and serverThread access on the
		// platform thread; callers return before the entry is actually queued.
		Message msg = platformHandler.obtainMessage();
		msg.arg1 = PlatformMessage.PLATFORM_MSG_SUBMIT_SYNCHRONOUS_REQUEST;
		msg.obj = syncParameter;
		platformHandler.sendMessage(msg);
	}

	protected void sendLoginResultsMessage(int results, int state, int dBstate)
	{
		// Packs the three states into a map under fixed keys for the screen handler.
		ScreenMessage loginResultsMsg = new ScreenMessage();
		Map<String, Integer> loginResultsMap = new HashMap<String, Integer>();
		loginResultsMap.put("login_results", results);
		loginResultsMap.put("platform_state", state);
		loginResultsMap.put("database_state", dBstate);
		loginResultsMsg.setLoginResultsMap(loginResultsMap);
		Message msg = mScreenHandler.obtainMessage();
		msg.arg1 = ScreenMessage.SCREEN_MSG_LOGIN_RESULTS;
		msg.obj = loginResultsMsg;
		mScreenHandler.sendMessage(msg);
	}

	protected class PlatformHandler extends Handler
	{
		private ExecutorService executor;

		public PlatformHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.arg1)
			{
				// Enqueues the entry and interrupts the sync thread; a ServerThread must already
				// exist.
				case PlatformMessage.PLATFORM_MSG_SUBMIT_SYNCHRONOUS_REQUEST:
					if (msg.obj == null || !(msg.obj instanceof AsynParameter))
						return;
					AsynParameter value = (AsynParameter) msg.obj;
					queue.enqueue(value);
					serverThread.interrupt();
					break;
				// The optional startup entry is queued before a fresh ServerThread starts, so it
				// is waiting when the thread begins.
				case PlatformMessage.PLATFORM_MSG_START_UP_SYNCHRONOUS_THREAD:
					if (msg.obj != null && msg.obj instanceof AsynParameter)
					{
						AsynParameter asp = (AsynParameter) msg.obj;
						queue.enqueue(asp);
					}
					serverThread = null;
					serverThread = new ServerThread();
					serverThread.start();
					break;
				// Adds one binding to the Bluetooth list and sends it the member's profile.
				case PlatformMessage.PLATFORM_MSG_SET_BLE_DEVICE_INFO:
					if (msg.obj == null || !(msg.obj instanceof DeviceBinding))
						return;
					DeviceBinding tempDeviceBinding = (DeviceBinding) msg.obj;
					addDeviceMsg2BLE(tempDeviceBinding);
					setUserInfoToBleModule(tempDeviceBinding);
					break;
				// Reloads all bindings into Bluetooth once the initial download has finished.
				case PlatformMessage.PLATFORM_MSG_END_OF_INIT_DOWNLOAD:
					startUpBleDataSyncService();
					break;
			}
		}

	}

	@Override
	public Handler getPlatformHandler()
	{
		return platformHandler;
	}

	public Handler getScreenHandler()
	{
		return mScreenHandler;
	}

	
	/**
	 * Callback type for handing back a loaded list of mixed records.
	 */
	public interface onRecordsLoadedListener{
		public void onResult(List<Object> results);
	}

	@Override
	public PedometerDataManager getPedometerDataManager()
	{
		return mPedometerDataManager;
	}

	/**
	 * Recomputes the day, week and month statistics that the records touch. Periods are collected
	 * without duplicates, so two records on one day give one day, one week and one month entry.
	 * All records must belong to one member, since the first record's memberId is used throughout.
	 */
	public void refreshWeightStat(List<WeightRecord> list){
		if(list==null||list.size()==0){
			LSLog.d(3, "refreshWeightStat:list为空");
			return;
		}
		List<Long> marTimeDs = new ArrayList<Long>();
		List<Long> marTimeWs = new ArrayList<Long>();
		List<Long> marTimeMs = new ArrayList<Long>();
		for(WeightRecord weightRecord:list){
			long dayTs = TimeUtil.getFirstSecondInDay(weightRecord.measurementDate.getTime());
			long weekTs = TimeUtil.getFirstSecondInWeek(weightRecord.measurementDate.getTime());
			long monthTs = TimeUtil.getFirstSecondInMonth(weightRecord.measurementDate.getTime());
			if(!marTimeDs.contains(dayTs)){
				marTimeDs.add(dayTs);
			}
			if(!marTimeWs.contains(weekTs)){
				marTimeWs.add(weekTs);
			}
			if(!marTimeMs.contains(monthTs)){
				marTimeMs.add(monthTs);
			}
		}
		for(long l:marTimeDs){
			WeightStat weightStat = WeightStat.statsWeightStat(list.get(0).memberId,l, 1);
			try{
				// A period left with no measurements has its statistics row deleted instead of
				// saved.
				if(weightStat.statCount!=0){
					mDataFactory.replace(weightStat);
				}else{
					mDataFactory.delete(weightStat);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		for(long l:marTimeWs){
			WeightStat weightStat = WeightStat.statsWeightStat(list.get(0).memberId,l, 2);
			try{
				if(weightStat.statCount!=0){
					mDataFactory.replace(weightStat);
				}else{
					mDataFactory.delete(weightStat);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		for(long l:marTimeMs){
			WeightStat weightStat = WeightStat.statsWeightStat(list.get(0).memberId,l, 3);
			try{
				if(weightStat.statCount!=0){
					mDataFactory.replace(weightStat);
				}else{
					mDataFactory.delete(weightStat);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same period collection and replace-or-delete rule as refreshWeightStat, applied to
	 * blood-pressure statistics.
	 */
	public void refreshBprStat(List<BPRecord> list){
		if(list==null||list.size()==0){
			LSLog.d(3, "refreshBprStat:list为空");
			return;
		}
		List<Long> marTimeDs = new ArrayList<Long>();
		List<Long> marTimeWs = new ArrayList<Long>();
		List<Long> marTimeMs = new ArrayList<Long>();
		for(BPRecord bpRecord:list){
			long dayTs = TimeUtil.getFirstSecondInDay(bpRecord.measurementDate.getTime());
			long weekTs = TimeUtil.getFirstSecondInWeek(bpRecord.measurementDate.getTime());
			long monthTs = TimeUtil.getFirstSecondInMonth(bpRecord.measurementDate.getTime());
			if(!marTimeDs.contains(dayTs)){
				marTimeDs.add(dayTs);
			}
			if(!marTimeWs.contains(weekTs)){
				marTimeWs.add(weekTs);
			}
			if(!marTimeMs.contains(monthTs)){
				marTimeMs.add(monthTs);
			}
		}
		for(long l:marTimeDs){
			BPRStat bprStat = BPRStat.statsBPRStat(list.get(0).memberId,l, 1);
			try{
				if(bprStat.statCount!=0){
					mDataFactory.replace(bprStat);
				}else{
					mDataFactory.delete(bprStat);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		for(long l:marTimeWs){
			BPRStat bprStat = BPRStat.statsBPRStat(list.get(0).memberId,l, 2);
			try{
				if(bprStat.statCount!=0){
					mDataFactory.replace(bprStat);
				}else{
					mDataFactory.delete(bprStat);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		for(long l:marTimeMs){
			BPRStat bprStat = BPRStat.statsBPRStat(list.get(0).memberId,l, 3);
			try{
				if(bprStat.statCount!=0){
					mDataFactory.replace(bprStat);
				}else{
					mDataFactory.delete(bprStat);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same period collection and replace-or-delete rule as refreshWeightStat, applied to height
	 * statistics.
	 */
	public void refreshHeightStat(List<HeightRecord> list){
		if(list==null||list.size()==0){
			LSLog.d(3, "refreshHeightStat:list为空");
			return;
		}
		List<Long> marTimeDs = new ArrayList<Long>();
		List<Long> marTimeWs = new ArrayList<Long>();
		List<Long> marTimeMs = new ArrayList<Long>();
		for(HeightRecord heightRecord:list){
			long dayTs = TimeUtil.getFirstSecondInDay(heightRecord.measurementDate.getTime());
			long weekTs = TimeUtil.getFirstSecondInWeek(heightRecord.measurementDate.getTime());
			long monthTs = TimeUtil.getFirstSecondInMonth(heightRecord.measurementDate.getTime());
			if(!marTimeDs.contains(dayTs)){
				marTimeDs.add(dayTs);
			}
			if(!marTimeWs.contains(weekTs)){
				marTimeWs.add(weekTs);
			}
			if(!marTimeMs.contains(monthTs)){
				marTimeMs.add(monthTs);
			}
		}
		for(long l:marTimeDs){
			HeightStat heightStat = HeightStat.statsHeightStat(list.get(0).memberId,l, 1);
			try{
				if(heightStat.statCount!=0){
					mDataFactory.replace(heightStat);
				}else{
					mDataFactory.delete(heightStat);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		for(long l:marTimeWs){
			HeightStat heightStat = HeightStat.statsHeightStat(list.get(0).memberId,l, 2);
			try{
				if(heightStat.statCount!=0){
					mDataFactory.replace(heightStat);
				}else{
					mDataFactory.delete(heightStat);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		for(long l:marTimeMs){
			HeightStat heightStat = HeightStat.statsHeightStat(list.get(0).memberId,l, 3);
			try{
				if(heightStat.statCount!=0){
					mDataFactory.replace(heightStat);
				}else{
					mDataFactory.delete(heightStat);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plain pass-through; the handler receives the image bytes.
	 */
	public void getDevicePic(Context context, String pic, BinaryHttpResponseHandler cback)
	{
		ServerAPI.getDevicePic(context, pic, cback);
	}

	public void downloadPicture(Context context, String url, BinaryHttpResponseHandler cback){
		ServerAPI.downloadPicture(context, url, cback);
	}
	
	/**
	 * Orders records newest first by measurementDate. Any object that is not a weight,
	 * blood-pressure or pedometer record is cast to HeightRecord, so other types throw
	 * ClassCastException.
	 */
	Comparator<Object> recordComparator = new Comparator<Object>() {

		@Override
		public int compare(Object lhs, Object rhs) {
			Date d1;
			if(lhs instanceof WeightRecord){
				d1 = ((WeightRecord)lhs).measurementDate;
			}else if(lhs instanceof BPRecord){
				d1 = ((BPRecord)lhs).measurementDate;
			}else if(lhs instanceof PedometerRecord){
				d1 = ((PedometerRecord)lhs).measurementDate;
			}else{
				d1 = ((HeightRecord)lhs).measurementDate;
			}
			Date d2;
			if(rhs instanceof WeightRecord){
				d2 = ((WeightRecord)rhs).measurementDate;
			}else if(rhs instanceof BPRecord){
				d2 = ((BPRecord)rhs).measurementDate;
			}else if(rhs instanceof PedometerRecord){
				d2 = ((PedometerRecord)rhs).measurementDate;
			}else{
				d2 = ((HeightRecord)rhs).measurementDate;
			}
			return d2.compareTo(d1);
		}
	};
}
