// Stand-in for Bugly Beta's upgrade-dialog listener (its SDK can't be had here).
package com.tencent.bugly.beta.ui;

import android.content.Context;
import android.view.View;

public interface UILifecycleListener<T> {
	void onCreate(Context context, View view, T t);
	void onStart(Context context, View view, T t);
	void onResume(Context context, View view, T t);
	void onPause(Context context, View view, T t);
	void onStop(Context context, View view, T t);
	void onDestroy(Context context, View view, T t);
}
