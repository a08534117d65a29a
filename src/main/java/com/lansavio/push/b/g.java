package com.lansavio.push.b;

import android.content.Context;
import android.util.Pair;

import com.lansavio.push.n;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

public class g {
	private static final Random random = new Random();

	/**
	 * Send the request to LansaVio Server
	 * 
	 * @param context
	 *            the application context
	 * @param params
	 *            the parameters for the request
	 * @param Path
	 *            the API path, e.g. register
	 * @param Method
	 *            the HTTP method
	 * @throws IOException
	 */
	private static void a(final Context context,
			final List<Pair> params, String Path,String Method) throws IOException {
		HttpsURLConnection conn = null;
		try {
			URL url = new URL("https://api.lansavio.com/" + Path);
			StringBuilder bodyBuilder = new StringBuilder();
			a.c(Method+" Request : https://api.lansavio.com/"+Path);
			bodyBuilder.append("{");
			Iterator<Pair> iterator = params.iterator();
			// constructs the JSON body
			// using the list of parameters
			while (iterator.hasNext()) {
				Pair param = iterator.next();
				bodyBuilder.append('"').append((String) param.first).append("\":");
				bodyBuilder.append('"').append((String) param.second).append('"');
				if (iterator.hasNext()) {
					bodyBuilder.append(',');
				}
			}

			bodyBuilder.append("}");
			String body = bodyBuilder.toString();
			a.c("Body builder msg original ; " + body);

			// construct the URL connection
			conn = (HttpsURLConnection) url.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod(Method);
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			// Length comes from the same default-charset bytes written below; the two must match
			// or the write fails.
			conn.setFixedLengthStreamingMode(body.getBytes().length);

			// Set the content type to JSON
			conn.setRequestProperty("Content-Type", "application/json");
			// Every request carries the app ID header from n.a().p().
			conn.addRequestProperty("x-lansavio-appid", n
					.a().p());
			a.c("Request application ID :"
					+ n
							.a().p());

			// write the body to the connection
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes());
			os.flush();
			os.close();
			int status = conn.getResponseCode();
			// Only 200 and 201 count as success; anything else throws and skips the register or
			// unregister bookkeeping.
			if (status != HttpURLConnection.HTTP_OK
					&& status != HttpURLConnection.HTTP_CREATED) {
				a.c(Path + " Response: " + status + " : "
						+ conn.getResponseMessage());
				throw new IOException("Post failed with error code " + status);
			}else if(Path.equals("register")){
				com.lansavio.google.gcm.b.a(context, true);
				a.c("Registered on Lansavio successfully with appID: "
						+ n.a().p());
				a.c(Path + " Response: " + status + " : "
						+ conn.getResponseMessage());
			}else if(Path.equals("unregister")){
				com.lansavio.google.gcm.b.a(context, false);
				a.c("unRegistered from Lansavio appID:"
						+ n.a().p()+" successfully.");
				a.c(Path + " Response: " + status + " : "
						+ conn.getResponseMessage());
			}else if(Path.equals("debug")){
				a.c(Path + " Response: " + status + " : "
						+ conn.getResponseMessage());
				// Debug requests expect at least three params, with the flag third; values other
				// than "0" or "1" log no outcome.
				a.c((String) params.get(2).second);
				if(((String) params.get(2).second).equals("0")){
					a.c("Debug Disabled Successfully.");
				}else if(((String) params.get(2).second).equals("1")){
					a.c("Debug Enabled Successfully.");
				}
			}else{
				a.c(Path + " Response: " + status + " : "
						+ conn.getResponseMessage());
			}
		} finally {
			// Runs on both success and failure, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Send a PUT request to the given path.
	 * 
	 * @param context
	 *            the application context
	 * @param path
	 *            the API path
	 * @param params
	 *            the parameter for the request to be sent
	 * @return whether the request succeeded or not.
	 */
	public static boolean a(Context context, String path,
			final List<Pair> params) {

		// Single attempt without retry; the failure message is logged and false returned.
		try {
			a(context, params, path,"PUT");

		} catch (IOException e) {
			a.d(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Register this device with the server, retrying up to five times.
	 * 
	 * @param context
	 *            the application's context.
	 * @param params
	 *            the parameters for the register request
	 * @return whether the registration succeeded or not.
	 */
	public static boolean a(Context context, List<Pair> params) {
		// Random delay
		long backoff = 2000 + random.nextInt(1000);

		for (int i = 1; i <= 5; i++) {

			a.a("Attempt #" + i + " to register");
			try {
				a(context, params, "register","PUT");
				return true;
			} catch (IOException e) {
				a.d("Failed to register on attempt " + i + " "
						+ e.getMessage());
				// No sleep after the fifth failure; the loop exits and false is returned.
				if (i == 5) {
					break;
				}
				try {
					a.a("Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {

					a.a("Thread interrupted: abort remaining retries!");
					// Restore the interrupt flag so callers still see the interruption.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		return false;

	}


	/**
	 * Send the device token delete request.
	 * 
	 * @param context
	 *            the application's context.
	 * @param params
	 *            the parameters for the request
	 * @return whether succeeded or not.
	 */
	public static boolean b(Context context, List<Pair> params) {
		// Single attempt without retry; the failure message is logged and false returned.
		try {
			a(context, params, "deviceToken/del","PUT");

		} catch (IOException e) {
			a.d(e.getMessage());
			return false;
		}
		return true;
	}

}
