/*
 * Stand-in for the crash-report SDK's CrashReport. The reporting service isn't rebuilt here: it
 * keeps its settings and reports nothing.
 */
package com.tencent.feedback.eup;

import android.content.Context;

public class CrashReport {

	private static boolean logAble;
	private static boolean initialised;

	public static void setLogAble(boolean isLogAble, boolean isDebug) {
		logAble = isLogAble;
	}

	public static boolean initCrashReport(Context context) {
		initialised = true;
		return initialised;
	}
}
