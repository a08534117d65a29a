package com.lansavio.push.b;

import com.lansavio.push.n;

public class a {
	 private static n client;
	
	/**
	 * get the logger object
	 * 
	 * @return the logger, or null if none is available
	 */
	private static b logger() {
		if (client == null)
			client = n.a();
		return (client != null) ? client.e() : null;
	}

	/**
	 * pass the message to the logger's a method
	 * 
	 * @param message
	 *            the message
	 */
	public static void a(String message) {
		b logger = logger();
		if (logger != null)
			logger.a(message);
	}

	/**
	 * pass the message to the logger's b method
	 * 
	 * @param message
	 *            the message
	 */
	public static void b(String message) {
		b logger = logger();
		if (logger != null)
			logger.b(message);
	}

	/**
	 * pass the message to the logger's c method
	 * 
	 * @param message
	 *            the message
	 */
	public static void c(String message) {
		b logger = logger();
		if (logger != null)
			logger.c(message);
	}

	/**
	 * pass the message to the logger's d method
	 * 
	 * @param message
	 *            the message
	 */
	public static void d(String message) {
		b logger = logger();
		if (logger != null)
			logger.d(message);
	}
}
