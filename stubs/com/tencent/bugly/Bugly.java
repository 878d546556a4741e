// Stand-in for the Tencent Bugly crash/upgrade SDK, whose servers can't be had here. init only
// keeps the context, which Beta needs for its toast.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

	public static Context applicationContext;

	public static void init(Context context, String appId, boolean isDebug) {
		applicationContext = context;
		Log.d("Bugly", "init " + appId);
	}
}
