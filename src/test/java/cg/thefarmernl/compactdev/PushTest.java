/*
 * Robolectric tests of push registration: a LandingPage start is expected to register the device
 * with the PushServer started before each test and to send the personal ID as its alias, which the
 * tests read back from the server's devices map. Registration runs off the main thread, so
 * registered() polls. The device token is read from the private preferences file used by the push
 * client.
 */
package cg.thefarmernl.compactdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.lansavio.push.b.g;
import com.lansavio.server.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static PushServer server;

	@Before
	public void pushServer() throws Exception {
		server = PushServer.start();
	}

	static SharedPreferences client(Context context) {
		return context.getSharedPreferences("lansavio", Context.MODE_PRIVATE);
	}

	// waits until the push server holds the started page's device with an alias
	static PushServer.Device registered(LandingPage page) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, and waits for the alias, not just
		// the entry, since the alias can arrive after the device is added.
		String token = client(page).getString("device_token", null);
		for (int i = 0; i < 100; i++) {
			PushServer.Device device = server.devices.get(token);
			if (device != null && device.alias != null)
				return device;
			Thread.sleep(100);
		}
		throw new AssertionError("device not registered");
	}

	static List<Pair> params(String... keysAndValues) {
		// Integer division drops an odd trailing key: five strings make two pairs.
		Pair[] pairs = new Pair[keysAndValues.length / 2];
		for (int i = 0; i < pairs.length; i++)
			pairs[i] = new Pair<String, String>(keysAndValues[2 * i], keysAndValues[2 * i + 1]);
		return Arrays.asList(pairs);
	}

	@Test
	public void startRegistersAndSendsThePersonalId() throws Exception {
		LandingPage page = LandingPageTest.start();
		PushServer.Device device = registered(page);
		// With no personal_id saved, the alias is the placeholder text.
		assertEquals("ID not set", device.alias);
		assertEquals("compactdev", device.appId);
		assertTrue(client(page).getBoolean("registered_on_server", false));

		assertEquals("Farmer42", registered(LandingPageTest.start("personal_id", "Farmer42")).alias);
	}

	@Test
	public void otherCalls() throws Exception {
		LandingPage page = LandingPageTest.start();
		registered(page);
		String token = client(page).getString("device_token", null);

		// Each call is judged by what it changes in the server's devices map and the
		// registered_on_server flag, besides its return value.
		assertTrue(g.a(page, "debug", params("token", token, "platform", "android", "debug", "1")));
		assertTrue(server.devices.get(token).debug);
		assertTrue(g.a(page, "unregister", params("token", token)));
		assertNull(server.devices.get(token));
		assertFalse(client(page).getBoolean("registered_on_server", true));
		// the server refuses an alias for a token that it does not hold
		assertFalse(g.a(page, "alias", params("token", token, "alias", "Farmer42")));

		// The token is registered again so the next call has an entry to remove.
		assertTrue(g.a(page, params("appId", "compactdev", "platform", "android", "token", token)));
		assertNotNull(server.devices.get(token));
		assertTrue(g.b(page, params("token", token)));
		assertNull(server.devices.get(token));

		com.lansavio.push.b.a.a("a log line");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LansaVio");
		// Only the last line under the tag is checked, as the start may have logged earlier lines
		// under it.
		assertEquals("a log line", logs.get(logs.size() - 1).msg);
	}
}
