// Stand-in for the push client's logger: the four levels that the helper a passes on, written to
// android.util.Log.
package com.lansavio.push.b;

import android.util.Log;

public class b {
	private static final String TAG = "LansaVio";

	public void a(String message) {
		Log.d(TAG, message);
	}

	public void b(String message) {
		Log.w(TAG, message);
	}

	public void c(String message) {
		Log.i(TAG, message);
	}

	public void d(String message) {
		Log.e(TAG, message);
	}
}
