/*
 * Checks that neither the lock vendor's SDK nor the app's own BleUtil gets as far as a Bluetooth
 * unlock without an authorization list. relator keeps only the init result code in an
 * AtomicInteger that starts at -1, so a test can wait for any answer. The first test points the
 * SDK at two gateway paths and expects INIT_FAIL from both. The second test expects no init
 * answer, no toast and Bluetooth left off.
 */
package br.com.selnoro.carsharing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import br.com.selnoro.carsharing.AppTestBase;

import com.example.jimiblesdk.Code;
import com.example.jimiblesdk.Constant;
import com.example.jimiblesdk.IBleExcute;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The lock vendor's authorization stays in force: no lock is opened without it. */
public class BleLockTest extends AppTestBase {

	/**
	 * A listener that stores initDone's code and ignores success, failure and close events.
	 */
	static IBleExcute relator(AtomicInteger init) {
		return new IBleExcute() {
			public void initDone(int code) {
				init.set(code);
			}

			public void onSuccess(int type) {
			}

			public void onFail(int reason) {
			}

			public void onCloseLock() {
			}
		};
	}

	@Test
	public void theVendorSdkIsRefusedByTheListServerAndOpensNoLock() {
		Context app = RuntimeEnvironment.getApplication();
		AtomicInteger init = new AtomicInteger(-1);
		com.example.jimiblesdk.BleUtil sdk = com.example.jimiblesdk.BleUtil.getInstance();
		// A list that cannot be fetched fails the init too, and init can be called again.
		Constant.URL = gateway.getBaseUrl() + "semLista?factory=";
		sdk.init(app, "F1", relator(init));
		waitFor("the failed fetch", () -> init.get() != -1);
		assertEquals(Code.INIT_FAIL, init.get());
		// Reset to -1 so the next wait sees the second init's answer and not the first one's.
		init.set(-1);
		// This path does answer, but the init still ends in INIT_FAIL.
		Constant.URL = gateway.getBaseUrl() + "appMacsdk?factory=";
		sdk.init(app, "F1", relator(init));
		waitFor("the list server's answer", () -> init.get() != -1);
		assertEquals(Code.INIT_FAIL, init.get());
		sdk.unLock("AA:BB:CC:DD:EE:FF");
		// An adapter that is still disabled after unLock shows that the SDK never turned Bluetooth
		// on to reach the lock.
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void theAppsLockClassHasNoAuthorizationListAndOpensNoLock() {
		AtomicInteger init = new AtomicInteger(-1);
		BleUtil ble = BleUtil.getInstance();
		ble.init(RuntimeEnvironment.getApplication(), relator(init));
		ble.unLock("AA:BB:CC:DD:EE:FF");
		// Lets posted main-thread work run before checking that init never answered and that no
		// toast appeared.
		idleMain();
		assertEquals(-1, init.get());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}
}
