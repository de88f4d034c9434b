/*
 * Wraps android.util.Log behind one compile-time switch. Each level has a one-argument form that
 * forwards to the two-argument form with the shared default tag. The two-argument form writes to
 * Log only when enabled is true.
 */
package com.tortetor.timelapse;

public class L {
	/**
	 * Because this is false, every call returns without logging, though callers still build their
	 * message strings before calling.
	 */
	protected final static boolean enabled = false;
	protected final static String tag = "MagicWindow";

	public static void d(String mesg) {
		if (enabled) {
			L.d(L.tag, mesg);
		}
	};

	public static void d(String tag, String mesg) {
		if (enabled) {
			android.util.Log.d(tag, mesg);
		}
	};

	public static void e(String mesg) {
		if (enabled) {
			L.e(L.tag, mesg);
		}
	};

	public static void e(String tag, String mesg) {
		if (enabled) {
			android.util.Log.e(tag, mesg);
		}
	};

	public static void i(String mesg) {
		if (enabled) {
			L.i(L.tag, mesg);
		}
	};

	public static void i(String tag, String mesg) {
		if (enabled) {
			android.util.Log.i(tag, mesg);
		}
	};

	public static void w(String mesg) {
		if (enabled) {
			L.w(L.tag, mesg);
		}
	};

	public static void w(String tag, String mesg) {
		if (enabled) {
			android.util.Log.w(tag, mesg);
		}
	};

	public static void v(String mesg) {
		if (enabled) {
			L.v(L.tag, mesg);
		}
	};

	public static void v(String tag, String mesg) {
		if (enabled) {
			android.util.Log.v(tag, mesg);
		}
	};

	public static void wtf(String mesg) {
		if (enabled) {
			L.wtf(L.tag, mesg);
		}
	};

	public static void wtf(String tag, String mesg) {
		if (enabled) {
			android.util.Log.wtf(tag, mesg);
		}
	};
}
