package com.calrovia.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.airon.airon.R;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.platform.SignupCallBack;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.network.ServerAPI;
import com.calrovia.platform.tools.Md5;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.activity.LoginActivity;
import com.calrovia.ui.activity.MainPageActivity;
import com.calrovia.ui.activity.device.PairBleDeviceActivity;
import com.calrovia.ui.activity.device.UserListActivity;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.MyDBOpenHelper;
import com.calrovia.platform.log.LogFile;
import com.calrovia.platform.network.AccountLoginManager;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.plugin.DevicePluginManager;
import com.calrovia.standin.StandInDevice;
import com.calrovia.stubserver.StandInServer;
import com.calrovia.ui.AppContext;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The host's share of Android's work that Robolectric leaves out, shared by the start and the tests:
 * the stand-in server on the port that properties.xml names, the AccountLoginManager service created
 * and handed to PlatformManager's bindService, and a fresh set of the app's singletons for each start.
 * Test classes that use it carry @LazyApplication(LazyLoad.ON), so that the service is registered
 * before AppContext.onCreate binds it.
 */
public final class AppHost {

	/** The port of the <server> entry in assets/properties.xml (WebSocket on the next one). */
	public static final int PORT = 8080;

	public static StandInServer server;

	private AppHost() {
	}

	/** Starts the server once per JVM, then the app as Android starts it; returns the application. */
	public static AppContext start() throws Exception {
		if (server == null) {
			server = new StandInServer();
			server.start(PORT);
		}
		reset();
		AccountLoginManager service = new AccountLoginManager();
		Intent intent = new Intent().setComponent(new ComponentName("com.airon.airon", AccountLoginManager.class.getName()));
		ShadowInstrumentation instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
		Method bind = ShadowInstrumentation.class.getDeclaredMethod("setComponentNameAndServiceForBindServiceForIntent",
				Intent.class, ComponentName.class, IBinder.class);
		bind.setAccessible(true);
		bind.invoke(instrumentation, intent, intent.getComponent(), service.onBind(intent));
		ServiceController.of(service, intent).create().startCommand(0, 0);
		StandInDevice.bluetoothOn();
		idle();
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Signs an account up as SignUpActivity's last step does (one member), then logs in through LoginActivity
	 * and waits for MainPageActivity, which is returned created and resumed.
	 */
	public static MainPageActivity signUpAndLogIn(String email, String password) throws Exception {
		Account account = new Account();
		account.id = Tools.generateId();
		account.username = email;
		account.email = email;
		account.password = Md5.MD5(password);
		account.heightUnit = "m";
		account.weightUnit = "kg";
		account.bpUnit = "mmHg";
		account.app = ServerAPI.APPNAME;
		account.carrier = ServerAPI.CARRIER;
		Member member = new Member();
		member.id = Tools.generateId();
		member.accountId = account.id;
		member.name = "Alice";
		member.sex = 2;
		member.birthday = new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-01");
		member.age = Member.getAgeFromBirthday(member.birthday);
		member.height = 165;
		member.weight = 60;
		member.waist = 70;
		member.picture = "Default_Image";
		member.weightGoal = 60.0;
		final boolean[] done = new boolean[2];
		PlatformManager.getInstance().signup(account, null, new ArrayList<Member>(Arrays.asList(member)), new SignupCallBack() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onFail() {
				done[1] = true;
			}
		});
		waitFor("sign-up", 10000, () -> done[0] || done[1]);
		if (!done[0])
			throw new AssertionError("sign-up failed");
		return logIn(email, password);
	}

	/** Logs in through LoginActivity's fields and button; returns the MainPageActivity it opens. */
	public static MainPageActivity logIn(String email, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(email);
		((EditText) login.findViewById(R.id.et_psw)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the main page", 15000, () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(MainPageActivity.class, main).setup().get();
	}

	/**
	 * Opens the pairing screen, waits for the device's row and clicks it (for a pedometer, picks the first
	 * member UserListActivity offers); returns the screen once the pairing result has finished it.
	 */
	public static PairBleDeviceActivity pair(StandInDevice device) throws Exception {
		return pair(device, 0);
	}

	/** As pair(device), a pedometer for the member in row memberRow of UserListActivity. */
	public static PairBleDeviceActivity pair(StandInDevice device, int memberRow) throws Exception {
		PairBleDeviceActivity pairing = Robolectric.buildActivity(PairBleDeviceActivity.class).setup().get();
		ListView list = (ListView) pairing.findViewById(R.id.lv_blue_dev);
		final int[] row = { -1 };
		waitFor(device.name + " in the pairing list", 5000, () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (device.mac.equals(((LsDeviceInfo) list.getAdapter().getItem(i)).getMacAddress()))
					row[0] = i;
			return row[0] >= 0;
		});
		list.performItemClick(null, row[0], row[0]);
		if (device.type == 0x04) {
			UserListActivity users = Robolectric.buildActivity(UserListActivity.class, shadowOf(pairing).getNextStartedActivity()).setup().get();
			ListView members = (ListView) users.findViewById(R.id.lv_user);
			members.performItemClick(null, memberRow, memberRow);
		}
		waitFor("the pairing result", 5000, pairing::isFinishing);
		return pairing;
	}

	/**
	 * Starts the app again as after its process ended: the running app's sync thread, handler thread, WebSocket
	 * and receivers stop; with emptyData its databases, files and shared preferences are removed first, as on a
	 * second, empty install. Returns the application.
	 */
	public static AppContext restart(boolean emptyData) throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		PlatformManager old = PlatformManager.getInstance();
		if (old.serverThread != null) {
			old.serverThread.stopProcess(null);
			old.serverThread.join(10000);
		}
		((android.os.HandlerThread) field(old, "platformHandlerThread")).quit();
		AccountLoginManager service = (AccountLoginManager) field(old, "mAccountLoginManagerService");
		if (service != null)
			service.onDestroy();
		shadowOf(app).clearRegisteredReceivers();
		if (emptyData) {
			for (String db : app.databaseList())
				app.deleteDatabase(db);
			try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(app.getFilesDir().toPath())) {
				files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
			}
			java.io.File[] prefs = new java.io.File(app.getApplicationInfo().dataDir, "shared_prefs").listFiles();
			for (int i = 0; prefs != null && i < prefs.length; i++)
				app.getSharedPreferences(prefs[i].getName().replace(".xml", ""), 0).edit().clear().commit();
		}
		start();
		app.onCreate();
		idle();
		return app;
	}

	/** What the server keeps for the account, as another client downloads it all (ts 0) over HTTP. */
	public static org.json.JSONObject serverData(String email, String password) throws Exception {
		org.json.JSONObject login = http("/api/account/login",
				new org.json.JSONObject().put("username", email).put("password", Md5.MD5(password)));
		return http("/api/data/download?ts=0&sessionId=" + login.getString("sessionId") + "&accessToken="
				+ login.getString("accessToken"), null);
	}

	private static org.json.JSONObject http(String path, org.json.JSONObject body) throws Exception {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + PORT
				+ path).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
		}
		return new org.json.JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Runs what is posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread until the condition holds, failing after the timeout; the clock follows real time. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The app keeps its managers in statics; each Robolectric application starts from none. */
	private static void reset() throws Exception {
		Field ble = LsBleManager.class.getDeclaredField("instance");
		ble.setAccessible(true);
		if (ble.get(null) != null) {
			LsBleManager.newInstance().stopDataReceiveService();
			LsBleManager.newInstance().disconnectDevice();
		}
		// the previous test's app: its WebSocket would otherwise post its pushes into this one
		Field platform = PlatformManager.class.getDeclaredField("singleManger");
		platform.setAccessible(true);
		if (platform.get(null) != null) {
			AccountLoginManager old = (AccountLoginManager) field(platform.get(null), "mAccountLoginManagerService");
			if (old != null)
				old.onDestroy();
		}
		clear(PlatformManager.class, "singleManger");
		clear(DataFactory.class, "instence");
		clear(MyDBOpenHelper.class, "mInstance");
		clear(DevicePluginManager.class, "mDevicePluginManager");
		clear(LogFile.class, "logFile");
		clear(LsBleManager.class, "instance");
		clear(EventBus.class, "defaultInstance");
		AppContext.ACCOUNT = null;
		AppContext.CURRENT_MEMBER = null;
		// a new process: nobody logged in, no session, nothing queued
		PlatformManager.accountId = null;
		PlatformManager.loginState = 2;
		com.calrovia.platform.network.NetManager.sessionId = "";
		com.calrovia.platform.network.NetManager.accessToken = "";
		com.calrovia.platform.network.synchronous.BlockingQueue queue = com.calrovia.platform.network.synchronous.BlockingQueue.getInstance();
		while (queue.size() > 0)
			queue.dequeue();
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
