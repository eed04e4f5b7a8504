package com.calrovia.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calrovia.ble.LsBleManager;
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
import java.util.concurrent.Callable;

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

	/** Runs what is posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread until the condition holds, failing after the timeout. */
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
		clear(PlatformManager.class, "singleManger");
		clear(DataFactory.class, "instence");
		clear(MyDBOpenHelper.class, "mInstance");
		clear(DevicePluginManager.class, "mDevicePluginManager");
		clear(LogFile.class, "logFile");
		clear(LsBleManager.class, "instance");
		clear(EventBus.class, "defaultInstance");
		AppContext.ACCOUNT = null;
		AppContext.CURRENT_MEMBER = null;
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
