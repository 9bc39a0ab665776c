package com.lorvavex.wifiSafe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocationManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sites.SiteServer;
import vendor.VendorServer;

/**
 * Each test gets a new application from Robolectric; the app's singletons, which on a phone live
 * as long as the process, are dropped so that they see it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String SSID = "HomeNet", BSSID = "a4:56:02:11:22:33";
	protected Application app;
	protected VendorServer vendor;
	protected SiteServer sites;

	@Before
	public void resetApp() throws Exception {
		for (Class<?> singleton : new Class<?>[] {WifiAdmin.class, UploadInfo.class, ConnectWIFI.class, TencentLocationManager.class}) {
			reset(singleton, "instance", null);
		}
		reset(Authorize.class, "sToken", null);
		reset(Authorize.class, "DESkey", null);
		reset(Authorize.class, "sTimeStamp", 0L);
		app = RuntimeEnvironment.getApplication();
		vendor = VendorServer.shared();
		sites = SiteServer.shared();
		sites.intercepting = false;
		sites.injecting = false;
		Files.copy(Paths.get("stubs/hosts"), hosts(), StandardCopyOption.REPLACE_EXISTING);
	}

	static Path hosts() {
		return Paths.get(System.getProperty("vendor.hosts"));
	}

	/** Takes the sites that the scan visits out of the stand-in DNS, as on a network that can't reach them. */
	public static void sitesUnreachable() throws IOException {
		List<String> lines = Files.readAllLines(hosts());
		lines.removeIf(line -> line.startsWith("127.0.0.2 "));
		Files.write(hosts(), lines);
	}

	static void reset(Class<?> owner, String field, Object value) throws ReflectiveOperationException {
		java.lang.reflect.Field staticField = owner.getDeclaredField(field);
		staticField.setAccessible(true);
		staticField.set(null, value);
	}

	/** Runs the main looper (without moving its clock) until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 30_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static int rowCount(MainActivity activity) {
		ListView list = activity.findViewById(R.id.report_list);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String buttonText(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.fuction_button)).getText().toString();
	}

	/** Presses Scan or Rescan and waits for the scan to end; the shadow WifiManager answers each Wi-Fi scan with its broadcast. */
	public static void scan(MainActivity activity) throws InterruptedException {
		activity.findViewById(R.id.fuction_button).performClick();
		waitFor(() -> rowCount(activity) == 6);
		idleFor(1000);
		waitFor(() -> buttonText(activity).equals("Rescan"));
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
