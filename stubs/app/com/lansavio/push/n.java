// Stand-in for the push service's client, written from its callers: one instance that registers
// this device with the push server and sends the user's alias, in order, off the main thread.
package com.lansavio.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.lansavio.push.b.b;
import com.lansavio.push.b.g;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class n {
	private static n instance;

	private final b logger = new b();
	private final ExecutorService requests = Executors.newSingleThreadExecutor();
	private Context context;
	private String appId;

	public static synchronized n a() {
		if (instance == null)
			instance = new n();
		return instance;
	}

	// keeps the application context, reads the app ID and registers this device
	public void a(Context context) {
		this.context = context.getApplicationContext();
		try {
			appId = this.context.getPackageManager().getApplicationInfo(
					this.context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("lansavio_app_id");
		} catch (PackageManager.NameNotFoundException e) {
			com.lansavio.push.b.a.d(e.getMessage());
		}
		final Context app = this.context;
		final List<Pair> params = new ArrayList<Pair>();
		params.add(new Pair<String, String>("appId", appId));
		params.add(new Pair<String, String>("platform", "android"));
		params.add(new Pair<String, String>("token", token(app)));
		requests.execute(new Runnable() {
			@Override
			public void run() {
				g.a(app, params);
			}
		});
	}

	// sends the alias of this device, after the registration
	public void a(String alias) {
		final Context app = context;
		final List<Pair> params = new ArrayList<Pair>();
		params.add(new Pair<String, String>("token", token(app)));
		params.add(new Pair<String, String>("alias", alias));
		requests.execute(new Runnable() {
			@Override
			public void run() {
				g.a(app, "alias", params);
			}
		});
	}

	public b e() {
		return logger;
	}

	public String p() {
		return appId;
	}

	// the device token, standing in for the messaging service's registration id: made once, kept
	private static synchronized String token(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("lansavio",
				Context.MODE_PRIVATE);
		String token = preferences.getString("device_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			preferences.edit().putString("device_token", token).commit();
		}
		return token;
	}
}
