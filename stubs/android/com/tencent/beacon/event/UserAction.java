/*
 * Stand-in for the analytics SDK's UserAction (user statistics). The service isn't rebuilt here:
 * it only records that it was initialised.
 */
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {

	private static boolean initialised;

	public static boolean initUserAction(Context context) {
		initialised = true;
		return initialised;
	}
}
