package com.dradevel.bbq;

import android.app.Application;
import android.content.SharedPreferences;

import com.dradevel.bbq.utils.ZLToastUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.Locale;

/**
 * The application object. Holds the one preferences store every class reads through
 * App.me().getShare(), and a few shared helpers.
 */
public class App extends Application {

    private static App app;

    private SharedPreferences share;

    private BitmapUtils bitmapUtils;

    public static App me() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        share = getSharedPreferences("bbq", MODE_PRIVATE);
    }

    public SharedPreferences getShare() {
        return share;
    }

    /**
     * Seconds as "HH:MM:SS", e.g. 0 gives "00:00:00" and 3725 gives "01:02:05".
     */
    public String time(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public void toast(String text) {
        ZLToastUtil.toast(this, text);
    }

    /**
     * Created on first use; the adapters ask for it in their field initialisers.
     */
    public BitmapUtils getBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this);
        }
        return bitmapUtils;
    }
}
