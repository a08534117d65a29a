// Stand-in for the push server behind https://api.lansavio.com/, run on this machine for the start
// and the tests: it keeps the devices that register, by token, with their app ID and alias, and
// forgets them on unregister. The test and start commands point that name here.
package com.lansavio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PushServer {
	private static final Pattern PARAM = Pattern.compile("\"([^\"]*)\":\"([^\"]*)\"");
	private static PushServer running;

	public static class Device {
		public final String appId;
		public String alias;
		public boolean debug;

		Device(String appId) {
			this.appId = appId;
		}

		@Override
		public String toString() {
			return "{appId=" + appId + ", alias=" + alias + ", debug=" + debug + "}";
		}
	}

	// the devices that are registered, by token
	public final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();

	// starts the server on 127.0.0.1:443 once, with the key that the build made; under Robolectric
	// from a test itself (not @BeforeClass), once the sandbox has put in its security providers
	public static synchronized PushServer start() throws Exception {
		if (running == null)
			running = new PushServer();
		return running;
	}

	private PushServer() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("push.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		// The JDK's TLS classes fail to start while Robolectric's Conscrypt provider comes first
		// (its EC parameters refuse some of the JDK's curves): they start once without it.
		Provider first = Security.getProviders()[0];
		Security.removeProvider(first.getName());
		try {
			ssl.createSSLEngine();
		} finally {
			Security.insertProviderAt(first, 1);
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		Matcher param = PARAM.matcher(body);
		while (param.find())
			params.put(param.group(1), param.group(2));
		String appId = exchange.getRequestHeaders().getFirst("x-lansavio-appid");
		String token = params.get("token");
		Device device = token == null ? null : devices.get(token);

		int status;
		if (appId == null || token == null) {
			status = 400;
		} else if (path.equals("register")) {
			devices.put(token, new Device(appId));
			status = 201;
		} else if (device == null || !device.appId.equals(appId)) {
			status = 404;
		} else if (path.equals("alias")) {
			device.alias = params.get("alias");
			status = 200;
		} else if (path.equals("debug")) {
			device.debug = "1".equals(params.get("debug"));
			status = 200;
		} else if (path.equals("unregister") || path.equals("deviceToken/del")) {
			devices.remove(token);
			status = 200;
		} else {
			status = 404;
		}
		System.out.println("push server: " + exchange.getRequestMethod() + " /" + path + " "
				+ body + " -> " + status);
		System.out.println("push server: devices " + devices);
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
