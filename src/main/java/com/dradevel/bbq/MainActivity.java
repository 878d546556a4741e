/*
 * Runs the app's main screen: a three-page pager with a bottom radio bar, a USB temperature reader
 * whose callbacks update the measuring pages, and an optional Wi-Fi link that either sends this
 * device's front camera or shows video received from a peer. Reader callbacks store readings in
 * TempSDKKit and post codes to myMessageHandler, which writes °C or °F text into whichever readout
 * views exist, swaps page 1 between WorkFragment and WorkFourFragment when the device mode
 * changes, and ends measurements on errors or unplugging. Much state is shared through public
 * static fields: the is_start_N flags, the views, and fields of TempSDKKit, Configkit,
 * ServerSocketKit, ClientSocketKit and the work screens. The wifi icon's tag holds the on/off
 * state, and other code turns the link off by calling wifi.performClick() only while that tag is
 * ic_wifi_5. onCreate builds the views in initView before initSdk installs the reader listener,
 * because the handlers read wifi's tag and viewPager.
 */
package com.dradevel.bbq;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dradevel.bbq.activity.WorkActivity;
import com.dradevel.bbq.fragment.ListFragment;
import com.dradevel.bbq.fragment.SetupFragment;
import com.dradevel.bbq.fragment.WorkFourFragment;
import com.dradevel.bbq.fragment.WorkFragment;
import com.dradevel.bbq.kit.ClientSocketKit;
import com.dradevel.bbq.kit.ClientThread;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.MyService;
import com.dradevel.bbq.kit.NetworkUtil;
import com.dradevel.bbq.kit.Playkit;
import com.dradevel.bbq.kit.ScreenRotationKit;
import com.dradevel.bbq.kit.ServerSocketKit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.manage.ActivityCollector;
import com.dradevel.bbq.models.RecordTimeModel;
import com.dradevel.bbq.receiver.WifiHotspotReceiver;
import com.dradevel.bbq.receiver.WifiReceiver;
import com.dradevel.bbq.utils.DecimalRandomNuber;
import com.dradevel.bbq.utils.FragmentViewPager;
import com.dradevel.bbq.utils.Method;
import com.dradevel.bbq.utils.MyFragmentPagerAdapter;
import com.dradevel.bbq.video.CameraManager;
import com.dradevel.bbq.video.ConnectionManager;
import com.dradevel.bbq.video.receive.ReceiveConnectionManager;
import com.telrezo.temp.UsbTemperatureReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager and radio-bar callbacks so the two stay in step, the surface callbacks that
 * drive the camera preview, the delegates of both network receivers, and the listeners of the
 * sending and receiving video managers.
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, SurfaceHolder.Callback, RadioGroup.OnCheckedChangeListener,
        WifiHotspotReceiver.WifiHotspotReceiverDelegate,
        WifiReceiver.WifiReceiverDelegate,
        CameraManager.CameraManagerListener, ConnectionManager.ConnectionListener, ReceiveConnectionManager.ConnectionListener,
        ReceiveConnectionManager.IOIOResponseListener
{
    /**
     * Application id passed to Bugly.init in initBuglySDK.
     */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Message codes for myMessageHandler. DECODE_MSG follows each batch of stored readings,
     * ERROR_MSG carries a reader status in obj, and TYPE_MSG carries a device mode in obj.
     */
    private static final int DECODE_MSG = 100;
    private static final int ERROR_MSG=101;
    private static final int TYPE_MSG=102;


    /**
     * Posted on USB attach and detach; the handler opens or shuts down the link and video on the
     * UI thread.
     */
    private static final int IS_INSERT=103;
    private static final int IS_OUTSERT=104;

    /**
     * Static so the reader's attach callback can move to the work page. Pages are 0 ListFragment,
     * 1 the work page, which the handlers replace by mode, and 2 SetupFragment.
     */
    public static FragmentViewPager viewPager;

    /** 双通道 */
    public static boolean is_start_1 = false;
    /**
     * Per-channel started flags for channels 1 to 4: a reading for a channel is stored and shown
     * only while its flag is true. A disconnect status (-1) and unplugging clear all four.
     */
    public static boolean is_start_2 = false;
    /** 四通道 */
    public static boolean is_start_3 = false;
    public static boolean is_start_4 = false;

    /**
     * textInfo shows the notice text and then the hotspot or Wi-Fi SSID while the link is on;
     * infoText gets short status text. Both start hidden in initView.
     */
    public static TextView infoText,textInfo;

    /**
     * The tag holds the drawable id shown, ic_wifi_4 while the link is off and ic_wifi_5 while on.
     * The cast (int) getTag() works because the tag is always set from an int id.
     */
    public static ImageView wifi;
    public static RelativeLayout _title;

    /**
     * True while the reader delivers readings or a device is attached, false after a status
     * report, a detach or ERROR_MSG. onNewIntent restarts the reader from the background only when
     * it is false.
     */
    public static boolean is_connected = false;


    /**
     * Local camera preview shown while this device sends video. Its tag is 0 for the small corner
     * box and 1 for full screen, and onBackPressed reads it.
     */
    public static SurfaceView surfacePreview;

    /**
     * ivCameraImage shows received frames and uses the same 0/1 size tag as surfacePreview;
     * startVideoView is the button that starts sending the camera.
     */
    public static ImageView ivCameraImage, startVideoView;

    private ConnectionManager connectionManager;
    private ReceiveConnectionManager receiveConnectionManager;
    private CameraManager cameraManager;
    /**
     * Created with the activity, registered at the start of onCreate and unregistered at the end
     * of onDestroy.
     */
    private WifiReceiver mWifiReceiver = new WifiReceiver();
    private WifiHotspotReceiver mWifiHotspotReceiver = new WifiHotspotReceiver();
    private RadioGroup navBar;
    /**
     * True while the Wi-Fi link is on; only the wifi icon's click handler changes it.
     */
    private boolean isShow = false;
    /**
     * Set in onStop and cleared in onResume; onNewIntent uses it to decide whether to reinitialize
     * the reader.
     */
    private boolean mIsBackground = false;
    /**
     * FULL_WAKE_LOCK created in onCreate, acquired in onResume and released in onPause, so the
     * screen stays on while the activity is in front.
     */
    PowerManager pm = null;
    PowerManager.WakeLock wakeLock = null;
    /**
     * Last device mode applied. Page 1 is only rebuilt when a new mode differs from it, and
     * IS_OUTSERT resets it to 0 so the first mode after replugging is applied even if it equals
     * the old one.
     */
    private int type=0;

    /**
     * Backing list of myAdapter. Index 1 is replaced in place and followed by notifyDataSetChanged
     * so the pager shows the new work page.
     */
    private ArrayList<Fragment> listFragment = new ArrayList<>();

    private List<RecordTimeModel> list = new ArrayList<>();
    MyFragmentPagerAdapter
            myAdapter;
    private int counter = 0;

    private SharedPreferences share;

    /**
     * Overlays for the video view; the code here only ever hides them, when the received video
     * shrinks or the link closes.
     */
    public static  TextView videoTempTextView1,videoTempTextView2,videoTempTextView3,videoTempTextView4;

    /**
     * One generator per channel, passed to randomOffset by the matching channel in the reader
     * callbacks.
     */
    private DecimalRandomNuber mDecimalRandomNumber1 = DecimalRandomNuber.decimalRandomNuber();
    private DecimalRandomNuber mDecimalRandomNumber2 = DecimalRandomNuber.decimalRandomNuber();
    private DecimalRandomNuber mDecimalRandomNumber3 = DecimalRandomNuber.decimalRandomNuber();
    private DecimalRandomNuber mDecimalRandomNumber4 = DecimalRandomNuber.decimalRandomNuber();

    /**
     * Ticks once a second while the link is on; cancelled and cleared by the icon's off path and
     * by _uninit.
     */
    private Timer client_timer;

    /**
     * Holds a 90-degree rotation, set at the end of onCreate; used to turn outgoing preview frames
     * and flipped incoming frames.
     */
    Matrix matrix;

    /**
     * Time of the previous back press, used for the exit check within 3000 ms; 0 until the first
     * press.
     */
    private long onBackPressedTimeMillis;

    /**
     * Thread running clientThread; started by mHandler code 111 and interrupted when the link
     * closes or _uninit runs.
     */
    private Thread mThread;

    /**
     * Network type from NetworkUtil.getAPNType, with 1 for Wi-Fi; refreshed on the icon click and
     * in refreshTitleSSID, and read by wifiReceiverCallback.
     */
    public static int mIsApnState;

    /**
     * Whether the hotspot is on, refreshed at the same points; read by hotspotReceiverCallback and
     * SetTextInfoAnim.
     */
    public static  boolean mIsWifiApState;

WifiManager wifiManager;

    /**
     * Delivers the sensor events set up in onCreate; its listener is registered in onResume and
     * unregistered in onPause.
     */
    ScreenRotationKit screenRotationKit = new ScreenRotationKit();

    /**
     * Index into the camera's supported preview sizes, chosen by initCameraPreviewSize and passed
     * to CameraManager; it stays 1 when no camera opens or the list is empty.
     */
    private int selectedPreviewSize = 1;

    /**
     * Converts dp to pixels, rounding to nearest: 100 dp at density 2.0 gives (int)(200.5) = 200,
     * and 43 dp at density 1.5 gives (int)(64.5 + 0.5) = 65.
     */
    @SuppressWarnings("deprecation")
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Base text size from the larger screen side, 4.5 per 320 px, with a floor of 15. A 1920x1080
     * screen gives 4.5 * 1920 / 320 = 27; an 800x480 screen gives 11.25, cut to 11 and raised to
     * 15.
     */
    public static int adjustFontSize(int widthPx, int heightPx) {
        int screenSize = widthPx;
        if (widthPx <= heightPx) {
            screenSize = heightPx;
            // 如果方向不一致 切换一下
        }
        int fontSize = (int) (4.5 * screenSize / 320); //可以自己定义最小显示的字体大小
        return (fontSize < 15) ? 15 : fontSize;
    }

    /**
     * Walks the view tree depth-first and sets text sizes in sp from adjustFontSize: buttons get
     * size + 2, the title size + 10, the four current-temperature views size + 15, and other text
     * views size; with size 27 a readout gets 42. The Button test must stay before the TextView
     * test because Button is a TextView subclass.
     */
    public static void changeViewSize(ViewGroup viewTree, int widthPx, int heightPx) {
        int size = adjustFontSize(widthPx, heightPx);
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                changeViewSize((ViewGroup) child, widthPx, heightPx);
            } else if (child instanceof Button) {
                ((Button) child).setTextSize(size + 2);
            } else if (child instanceof TextView) {
                if (child.getId() == R.id.title) {
                    ((TextView) child).setTextSize(size + 10);
                } else if (child.getId() == R.id.current_temperature_1) {
                    ((TextView) child).setTextSize(size + 15);
                } else if (child.getId() == R.id.current_temperature_2) {
                    ((TextView) child).setTextSize(size + 15);
                } else if (child.getId() == R.id.current_temperature_3) {
                    ((TextView) child).setTextSize(size + 15);
                } else if (child.getId() == R.id.current_temperature_4) {
                    ((TextView) child).setTextSize(size + 15);
                }else{
                    ((TextView) child).setTextSize(size);
                }
            }
        }
    }

    /**
     * Returns a new array without the first n entries, for systems below API 19, which lack
     * JSONArray.remove. Example: [a, b, c] with n 1 gives [b, c].
     */
    public static JSONArray parseoldData(JSONArray jsonArray, int n) {
        JSONArray newArray = new JSONArray();
        // When n is at or past the array's length the loop does not run and an empty array is
        // returned.
        for (int i = n; i < jsonArray.length(); i++) {
            newArray.put(jsonArray.opt(i));
        }
        return newArray;
    }

    /**
     * Created once per link from the address in mHandler code 111. While it is not null a later
     * code 111 starts no second client; only the icon's off path sets it back to null.
     */
    private ClientThread clientThread = null;
    /**
     * Created on the UI thread with the activity, so it runs on the main looper; reader callbacks
     * post here and only this handler writes to views.
     */
    Handler myMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DECODE_MSG:
                    // With the TEMP preference on, readings show in °F from getTempH. With it off,
                    // they show in °C from getTemp, formatted by formatOneDecimal.
                    if(App.me().getShare().getBoolean(Configkit.TEMP,false)){
                        // Mode 4 updates all four WorkFourFragment readouts. The damage test
                        // always compares the Celsius value from getTemp with deviceDamagedValueC,
                        // even though the °F value from getTempH is what is shown.
                        if (TempSDKKit.getState() == 4) {
                            if (is_start_1) {
                                if (TempSDKKit.getTemp(1) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_1.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_1.setText(TempSDKKit.getTempH(1) + "℉");
                                }
                            }

                            if (is_start_2) {
                                if (TempSDKKit.getTemp(2) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_2.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_2.setText(TempSDKKit.getTempH(2) + "℉");
                                }
                            }

                            if (is_start_3) {
                                if (TempSDKKit.getTemp(3) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_3.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_3.setText(TempSDKKit.getTempH(3) + "℉");
                                }
                            }

                            if (is_start_4) {
                                if (TempSDKKit.getTemp(4) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_4.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_4.setText(TempSDKKit.getTempH(4) + "℉");
                                }
                            }

                            // WorkActivity shows one channel, chosen by WorkActivity.current. A
                            // value outside 1..4 leaves channelStarted false, so nothing is written.
                            if (WorkActivity.currentTemperature != null) {
                                boolean channelStarted = false;
                                if (WorkActivity.current == 1) {
                                    channelStarted = is_start_1;
                                } else if (WorkActivity.current == 2) {
                                    channelStarted = is_start_2;
                                } else if (WorkActivity.current == 3) {
                                    channelStarted = is_start_3;
                                } else if (WorkActivity.current == 4) {
                                    channelStarted = is_start_4;
                                }

                                if (channelStarted) {
                                    if (TempSDKKit.getTemp(WorkActivity.current) > Configkit.deviceDamagedValueC) {
                                        Log.d("设置 WorkActivity温度","设置 WorkActivity温度");
                                        WorkActivity.currentTemperature.setText(TempSDKKit.getTempH(WorkActivity.current) + "");
                                    } else {
                                        WorkActivity.currentTemperature.setText(R.string.strDeviceDamagedTitle);
                                    }
                                }

                            }
                        } else if (TempSDKKit.getState() == 2) {
                            // Mode 2 shows only channels 1 and 2, with the number and the unit in
                            // separate views; the unit view is only rewritten when a valid reading
                            // arrives.
                            if (is_start_1) {
                                if (TempSDKKit.getTemp(1) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_1.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_1.setText(TempSDKKit.getTempH(1) + "");
                                    WorkFourFragment.tvOneTempSymbol.setText("℉");
                                }
                            }

                            if (is_start_2) {
                                if (TempSDKKit.getTemp(2) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_2.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_2.setText(TempSDKKit.getTempH(2) + "");
                                    WorkFourFragment.tvTwoTempSymbol.setText("℉");
                                }
                            }

                            // In mode 2 only channels 1 and 2 can count as started for
                            // WorkActivity; any other current value leaves channelStarted false.
                            if (WorkActivity.currentTemperature != null) {
                                boolean channelStarted = false;
                                if (WorkActivity.current == 1) {
                                    channelStarted = is_start_1;
                                } else if (WorkActivity.current == 2) {
                                    channelStarted = is_start_2;
                                }

                                if (channelStarted) {
                                    if (TempSDKKit.getTemp(WorkActivity.current) > Configkit.deviceDamagedValueC) {
                                        Log.d("设置 WorkActivity温度","设置 WorkActivity温度");
                                        WorkActivity.currentTemperature.setText(TempSDKKit.getTempH(WorkActivity.current) + "");
                                    } else {
                                        WorkActivity.currentTemperature.setText(R.string.strDeviceDamagedTitle);
                                    }
                                }
                            }

                        } else if (TempSDKKit.getState() == 1) {
                            // Mode 1 shows one reading in WorkFragment, read from channel
                            // WorkFragment.current but gated on is_start_1 alone. Nothing is
                            // written before that view exists.
                            if (WorkFragment.currentTemperature != null ) {
                                if ( is_start_1) {
                                    if (TempSDKKit.getTemp(WorkFragment.current) > Configkit.deviceDamagedValueC) {
                                        WorkFragment.currentTemperature.setText(TempSDKKit.getTempH(WorkFragment.current) + "");
                                    } else {
                                        WorkFragment.currentTemperature.setText(R.string.strDeviceDamagedTitle);
                                    }
                                }

                            }

                        }
                    }else{
                        // Celsius display. It mirrors the Fahrenheit branches above, except that
                        // the value goes through formatOneDecimal.
                        if (TempSDKKit.getState() == 4) {
                            // Mode 4 in °C: each shown value is the stored Celsius reading passed
                            // through formatOneDecimal with the ℃ sign appended.
                            if (is_start_1) {
                                if (TempSDKKit.getTemp(1) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_1.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_1.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(1)) + "℃");
                                }
                            }

                            if (is_start_2) {
                                if (TempSDKKit.getTemp(2) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_2.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_2.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(2)) + "℃");
                                }
                            }

                            if (is_start_3) {
                                if (TempSDKKit.getTemp(3) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_3.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_3.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(3))+"℃");
                                }
                            }

                            if (is_start_4) {
                                if (TempSDKKit.getTemp(4) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_4.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_4.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(4))+"℃");
                                }
                            }

                            if (WorkActivity.currentTemperature != null) {
                                boolean channelStarted = false;
                                if (WorkActivity.current == 1) {
                                    channelStarted = is_start_1;
                                } else if (WorkActivity.current == 2) {
                                    channelStarted = is_start_2;
                                } else if (WorkActivity.current == 3) {
                                    channelStarted = is_start_3;
                                } else if (WorkActivity.current == 4) {
                                    channelStarted = is_start_4;
                                }

                                if (channelStarted) {
                                    if (TempSDKKit.getTemp(WorkActivity.current) > Configkit.deviceDamagedValueC) {
                                        Log.d("设置 WorkActivity温度","设置 WorkActivity温度");
                                        WorkActivity.currentTemperature.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(WorkActivity.current)) + "");
                                    } else {
                                        WorkActivity.currentTemperature.setText(R.string.strDeviceDamagedTitle);
                                    }
                                }

                            }
                        } else if (TempSDKKit.getState() == 2) {
                            // Mode 2 in °C: the number goes to the readout and ℃ to the separate
                            // unit view, as in the °F branch.
                            if (is_start_1) {
                                if (TempSDKKit.getTemp(1) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_1.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_1.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(1)) + "");
                                    WorkFourFragment.tvOneTempSymbol.setText("℃");
                                }
                            }

                            if (is_start_2) {
                                if (TempSDKKit.getTemp(2) <= Configkit.deviceDamagedValueC) {
                                    WorkFourFragment.currentTemperature_2.setText(R.string.strDeviceDamagedTitle);
                                } else {
                                    WorkFourFragment.currentTemperature_2.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(2)) + "");
                                    WorkFourFragment.tvTwoTempSymbol.setText("℃");
                                }
                            }

                            if (WorkActivity.currentTemperature != null) {
                                boolean channelStarted = false;
                                if (WorkActivity.current == 1) {
                                    channelStarted = is_start_1;
                                } else if (WorkActivity.current == 2) {
                                    channelStarted = is_start_2;
                                }

                                if (channelStarted) {
                                    if (TempSDKKit.getTemp(WorkActivity.current) > Configkit.deviceDamagedValueC) {
                                        Log.d("设置 WorkActivity温度","设置 WorkActivity温度");
                                        WorkActivity.currentTemperature.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(WorkActivity.current)) + "");
                                    } else {
                                        WorkActivity.currentTemperature.setText(R.string.strDeviceDamagedTitle);
                                    }
                                }
                            }

                        } else if (TempSDKKit.getState() == 1) {
                            if (WorkFragment.currentTemperature != null ) {
                                if ( is_start_1) {
                                    if (TempSDKKit.getTemp(WorkFragment.current) > Configkit.deviceDamagedValueC) {
                                        WorkFragment.currentTemperature.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(WorkFragment.current)) + "");
                                    } else {
                                        WorkFragment.currentTemperature.setText(R.string.strDeviceDamagedTitle);
                                    }
                                }


                            }

                        }
                    }
                    break;
                // obj is the status from onStatus. Every status first ends running measurements
                // with end(true); -1 then shows the disconnect toast and clears all four channel
                // flags, and -2 shows the damaged toast.
                case ERROR_MSG:
                    is_connected=false;
                        end(true);
                    if (msg.obj.toString().equals("-1")) {
                        //设备断开
                        Toast.makeText(MainActivity.this, R.string.strToastWithSubConnectionFailed, Toast.LENGTH_SHORT)
                                .show();

                        is_start_1 = false;
                        is_start_2 = false;
                        is_start_3 = false;
                        is_start_4 = false;

                    } else if (msg.obj.toString().equals("-2")) { // 设备损坏

                        Toast.makeText(MainActivity.this, R.string.strToastWithSubDamaged, Toast.LENGTH_SHORT).show();

                    } else if (msg.obj.toString().equals("0")) { // 设备正常连接
                    }
                    // 不中断，状态值继续按 TYPE_MSG 处理
                case TYPE_MSG:
                    // obj must parse as an int, which both a mode and a status do, and work
                    // happens only when it differs from type. Example: with type 2, a status of -1
                    // sets type to -1 and STATE_SOCKET to 1 and ends measurements, so the next
                    // mode 2 is treated as new and rebuilds page 1.
                    if (type != Integer.parseInt(msg.obj.toString())) {
                        type = Integer.parseInt(msg.obj.toString());
                        // Stored before the page swap so that later DECODE_MSG and end() calls
                        // check the new mode.
                        TempSDKKit.setState(type);
                        if(type==-1){
                            Configkit.STATE_SOCKET=1;
                            is_connected=false;
                            end(true);
                        }
                        // Mode 1 uses WorkFragment, modes 2 and 4 WorkFourFragment; -1 and other
                        // values leave page 1 as it is.
                        if (type == 1) {
                            listFragment.set(1, new WorkFragment());
                            myAdapter.notifyDataSetChanged();

                        } else if (type == 2) {
                            listFragment.set(1, new WorkFourFragment());
                            myAdapter.notifyDataSetChanged();

                        } else if (type == 4) {
                            listFragment.set(1, new WorkFourFragment());
                            myAdapter.notifyDataSetChanged();

                        }
                  //停止所有的语音播放以免交叉播报
                        Playkit.player.stop();
                        Playkit.player.reset();

                        WorkFragment.closeOtgTip();
                    }
                    break;
                case IS_INSERT:
                    // Opens the serial port and starts reading after an attach.
                    UsbTemperatureReader.getInstance(MainActivity.this).openSerialPort();
                    UsbTemperatureReader.getInstance(MainActivity.this).startReading();
                    // While ServerSocketKit is running with the link on, clicking the icon turns
                    // the link off and closeCollectVideo stops both video directions.
                    if(ServerSocketKit.isRunning){
                        if((int)wifi.getTag()==R.drawable.ic_wifi_5){
                            wifi.performClick();
                            closeCollectVideo();
                        }
                    }
                    break;
                case IS_OUTSERT:
                    // Cleared so the first mode reported after replugging is applied; the link is
                    // then turned off if it is on.
                    type=0;
                    if((int)wifi.getTag()==R.drawable.ic_wifi_5){
                        wifi.performClick();
                        closeCollectVideo();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Passed to ServerSocketKit.myHandler in onCreate and to each ClientThread; created on the UI
     * thread, so its handling may touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 111 carries a peer address. The first time, it starts ClientThread on mThread
            // and receiveVideo on that address; every 111 also sets ServerSocketKit.isRunning to
            // false.
            if (msg.what == 111) {
                if (msg.obj.toString() != null) {
                    if(clientThread==null){
                        clientThread = new ClientThread(mHandler,msg.obj.toString());
                        //启动客户端线程
                        mThread = new Thread(clientThread);
                        mThread.start();
                        receiveVideo(msg.obj.toString());
                    }
                    // 关闭服务端监听
                    ServerSocketKit.isRunning = false;
                }

            } else if (msg.what == 0x12345) { // 接收视频数据

                // Each arrival builds a new ReceiveConnectionManager on the given address.
                receiveVideo(msg.obj.toString());

            }else if (msg.what == 0x12356) { // 根据客户端信息切换通道类型
                // Code 0x12356 carries JSON array text, saved under Client_info before parsing.
                // When its first object has index, its state is applied like a mode:
                // [{"index":0,"state":2}] sets type 2 and puts a WorkFourFragment on page 1. A
                // missing state or bad text throws JSONException, which is only logged.
                App.me().getShare().edit().putString("Client_info", msg.obj.toString()).apply();
                try {
                    JSONArray jsonArray = new JSONArray(msg.obj.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.has("index")){

                        if(type != jsonObject.getInt("state")){
                            type = jsonObject.getInt("state");
                            TempSDKKit.setState(type);

                            if ( jsonObject.getInt("state") == 1) {
                                listFragment.set(1, new WorkFragment());
                                myAdapter.notifyDataSetChanged();

                            } else if (jsonObject.getInt("state") == 4 || jsonObject.getInt("state") == 2) {
                                listFragment.set(1, new WorkFourFragment());
                                myAdapter.notifyDataSetChanged();

                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if(msg.what==0x1234567){
                // Code 0x1234567 turns the link off if it is on.
                if ((int) wifi.getTag() == R.drawable.ic_wifi_5) {
                    wifi.performClick();
                }
            }
        }
    };
    /**
     * Looks for a running service with the given class name among at most 30 that ActivityManager
     * reports. On newer Android versions this call lists only the app's own services, which covers
     * MyService.
     */
    private boolean isWorked(String className) {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = am
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(className)) {
                return true;
            }
        }
        return false;
    }
    //  每秒向客户端线程发送一次消息
    public void client_timer(){
        // Every second, after a 1 ms delay, sends message 837 with obj "123" to clientThread's
        // revHandler, but only while isOpenWifi is saved true, STATE_SOCKET is not 0 and
        // clientThread exists.
        client_timer = null;
        client_timer = new Timer();

        TimerTask client_Task = new TimerTask() {
            @Override
            public void run() {

                // Read from preferences on each tick, so saving isOpenWifi false stops the sends
                // even before the timer is cancelled.
                boolean isOpen = App.me().getShare().getBoolean("isOpenWifi", false);
                if(isOpen){
                    if(Configkit.STATE_SOCKET!=0){
                        if(clientThread!=null){
                            // Any failure to send is swallowed so the timer keeps ticking.
                            try {
                                Message msg = new Message();
                                msg.what = 837;
                                msg.obj = "123";
                                clientThread.revHandler.sendMessage(msg);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        };
        client_timer.schedule(client_Task, 1, 1000);

    }

    /**
     * Resets the configuration to defaults whenever the font scale differs from 1, so text sizes
     * ignore the system font-size setting; a scale of exactly 1 skips the update.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources only for its side effect of reapplying the default font scale after a
        // configuration change.
        if (   newConfig.fontScale!= 1)//非默认值
        {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wi-Fi broadcasts turn the link off when it is on, the last recorded network type was Wi-Fi
     * (1), and the receiver reports a connection.
     */
    @Override
    public void wifiReceiverCallback(Boolean isConnectedWifi) {
       closeWifiIcon(mIsApnState == 1, isConnectedWifi);

    }

    /**
     * Hotspot broadcasts turn the link off when it is on, the hotspot was recorded as on, and the
     * receiver reports a connection.
     */
    @Override
    public void hotspotReceiverCallback(Boolean isConnectedWifi) {
        closeWifiIcon(mIsWifiApState, isConnectedWifi);

    }

    /**
     * Counts the event with StatService, then starts a ReceiveConnectionManager to the address
     * with this activity as connection and response listener. ivCameraImage is reset to hidden and
     * small (tag 0); it becomes visible only when a frame arrives while page 1 is current.
     */
    private void receiveVideo(String url) {
        //统计次数
        StatService.onEvent(this, "ZLTcpVideoClient", "ZLTcpVideoClient", 1);
        receiveConnectionManager = new ReceiveConnectionManager(this, url, "1234");
        receiveConnectionManager.start();
        receiveConnectionManager.setConnectionListener(this);
        receiveConnectionManager.setResponseListener(this);
        ivCameraImage = (ImageView) findViewById(R.id.iv_camera_image);
        ivCameraImage.setVisibility(View.GONE);
        ivCameraImage.setTag(0);
        // Clicking the received image toggles between full screen and the small box, decided by
        // its tag.
        ivCameraImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if((int)v.getTag()==0){
                clientVideoShowState(true);
            }else{
                clientVideoShowState(false);
            }
        }
    });
}
    /**
     * Tag 1 is full screen (match parent, no margins). Tag 0 is a 70 x 100 dp box with a 43 dp top
     * margin and a 10 dp right margin, and it also hides the four video temperature overlays.
     */
    private void clientVideoShowState(Boolean isFull){
        if(isFull){
            RelativeLayout.LayoutParams surfParams  = (RelativeLayout.LayoutParams) ivCameraImage.getLayoutParams();
            surfParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            surfParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            surfParams.setMargins(0,0,0,0);
            ivCameraImage.setLayoutParams(surfParams);
            ivCameraImage.setTag(1);
        }else{
            RelativeLayout.LayoutParams surfParams  = (RelativeLayout.LayoutParams) ivCameraImage.getLayoutParams();
            surfParams.height = dip2px(MainActivity.this, 100);
            surfParams.width = dip2px(MainActivity.this,70);
            surfParams.setMargins(0,dip2px(MainActivity.this, 43),dip2px(MainActivity.this, 10),0);
            ivCameraImage.setLayoutParams(surfParams);
            ivCameraImage.setTag(0);

            videoTempTextView1.setVisibility(View.GONE);
            videoTempTextView2.setVisibility(View.GONE);
            videoTempTextView3.setVisibility(View.GONE);
            videoTempTextView4.setVisibility(View.GONE);
        }
    }
    /**
     * Starts the sending ConnectionManager; onPreviewTaken sends frames only while it reports a
     * connected device.
     */
    private void initService() {
        //socket服务初始化

        connectionManager = new ConnectionManager("1234");
        connectionManager.start();
        connectionManager.setConnectionListener(this);
    }

    /**
     * Sets up the USB reader singleton, registers its receiver and installs the listener below.
     * Called from onCreate and again from onNewIntent.
     */
    public void initSdk() {

        UsbTemperatureReader.getInstance(this).setupSerial();
        UsbTemperatureReader.getInstance(this).registerReceiver();

        UsbTemperatureReader.getInstance(this).setListener(new UsbTemperatureReader.Listener() {
            @Override
            public void onTwoTemperatures(String tempCh1, String tempCh2) {
                // Each channel is stored only when its flag is set and its string is not empty; a
                // non-numeric string makes Float.parseFloat throw. DECODE_MSG is posted even when
                // nothing was stored.
                Log.w("decoded(String s, String s1)", "s=" + tempCh1 + "s1=" + tempCh2);
                if (is_start_1 && (!tempCh1.equals("")) ) {

                    // The offset is taken before setTemp because randomOffset reads the channel's
                    // previously stored value.
                    float offset1 = randomOffset(mDecimalRandomNumber1, 1,Float.parseFloat(tempCh1));
                    // °F comes from the raw reading through ctof, and then the same offset is
                    // added. Example: 20.0 °C with offset 0.3 stores 68.3 °F and 20.3 °C.
                    TempSDKKit.setTempH(1,ctof(Float.parseFloat(tempCh1))+offset1);
                    TempSDKKit.setTemp(1, Float.parseFloat(tempCh1) + offset1);

                }

                if (is_start_2 && (!tempCh2.equals("")) ) {

                    float offset2 = randomOffset(mDecimalRandomNumber2, 2,Float.parseFloat(tempCh2));
                    TempSDKKit.setTempH(2,ctof(Float.parseFloat(tempCh2))+offset2);
                    TempSDKKit.setTemp(2, Float.parseFloat(tempCh2) + offset2);

                }
                    is_connected = true;

                Message msg = new Message();
                msg.what = DECODE_MSG;
                myMessageHandler.sendMessage(msg);

            }

            @Override
            public void onFourTemperatures(String tempCh1, String tempCh2, String tempCh3, String tempCh4) {
                // Same as the two-channel path, except that channel 2 is only stored while the
                // mode is 4.
                Log.w("decoded(String s, String s1, String s2, String s3) ", "s=" + tempCh1 + "s1=" + tempCh2 + "s2=" + tempCh3 + "s3=" + tempCh4);

                if (is_start_1 && (!tempCh1.equals("")) ) {
                    float offset1 = randomOffset(mDecimalRandomNumber1, 1,Float.parseFloat(tempCh1));
                    TempSDKKit.setTempH(1,ctof(Float.parseFloat(tempCh1))+offset1);
                    TempSDKKit.setTemp(1, Float.parseFloat(tempCh1) + offset1);

                }

                if (is_start_2 && (!tempCh2.equals("")) && type == 4) {
                    float offset2 = randomOffset(mDecimalRandomNumber2, 2,Float.parseFloat(tempCh2));
                    TempSDKKit.setTempH(2,ctof(Float.parseFloat(tempCh2))+offset2);
                    TempSDKKit.setTemp(2, Float.parseFloat(tempCh2) + offset2);

                }

                if (is_start_3 && (!tempCh3.equals("")) ) {
                    float offset3 = randomOffset(mDecimalRandomNumber3, 3,Float.parseFloat(tempCh3));
                    TempSDKKit.setTempH(3,ctof(Float.parseFloat(tempCh3))+offset3);
                    TempSDKKit.setTemp(3, Float.parseFloat(tempCh3)+offset3);

                }

                if (is_start_4 && (!tempCh4.equals("")) ) {
                    float offset4 = randomOffset(mDecimalRandomNumber4, 4,Float.parseFloat(tempCh4));
                    TempSDKKit.setTempH(4,ctof(Float.parseFloat(tempCh4))+offset4);
                    TempSDKKit.setTemp(4, Float.parseFloat(tempCh4)+offset4);
                }

                is_connected=true;

                Message msg = new Message();
                msg.what = DECODE_MSG;

                myMessageHandler.sendMessage(msg);

            }

            @Override
            public void onStatus(int status) {
                // The status reaches the UI thread through ERROR_MSG, which then continues into
                // the mode handling.
                is_connected=false;
                    Message msg = new Message();
                    msg.what = ERROR_MSG;
                    msg.obj = status;
                    myMessageHandler.sendMessage(msg);
            }

            @Override
            public void onAttachedChanged(boolean attached) {
                // On attach: STATE_SOCKET 0, IS_INSERT posted and the pager moved to the work
                // page. On detach: IS_OUTSERT posted, measurements ended, all flags cleared,
                // STATE_SOCKET 1 and reading stopped.
                if (attached) {
                    is_connected=true;
                    Configkit.STATE_SOCKET=0;
                    Toast.makeText(MainActivity.this, R.string.strToastWithUsbDeviceInsert, Toast.LENGTH_SHORT).show();

                    Message msg = new Message();
                    msg.what = IS_INSERT;

                    myMessageHandler.sendMessage(msg);

                    viewPager.setCurrentItem(1);
                } else {
                    Log.w("设备拔出","设备拔出");

                    // IS_OUTSERT is only posted here, so end(true) and the flag resets below run
                    // before the handler resets type.
                    Message msg = new Message();
                    msg.what = IS_OUTSERT;
                    myMessageHandler.sendMessage(msg);

                    is_connected = false;
                    end(true);
                    Toast.makeText(MainActivity.this, R.string.strToastWithUsbDeviceOutsert, Toast.LENGTH_SHORT).show();


                    is_start_1 = false;
                    is_start_2 = false;

                    is_start_3 = false;
                    is_start_4 = false;
                    Configkit.STATE_SOCKET=1;
                    UsbTemperatureReader.getInstance(MainActivity.this).stopReading();
                }

            }

            @Override
            public void onModeChanged(int mode) {
                // The mode travels to TYPE_MSG as an Integer in obj, which the handler turns back
                // into an int with toString and parseInt.
                Log.w("deviceType(int i)", mode + "");
                Message msg = new Message();
                msg.what = TYPE_MSG;
                msg.obj = mode;
                myMessageHandler.sendMessage(msg);
            }


        });
    }

    /**
     * Runs after setContentView and before initSdk, since the handlers and reader callbacks read
     * wifi's tag and viewPager.
     */
    public void initView() {
        videoTempTextView1 = (TextView)findViewById(R.id.videoTempTextView1);
        videoTempTextView2 = (TextView)findViewById(R.id.videoTempTextView2);
        videoTempTextView3 = (TextView)findViewById(R.id.videoTempTextView3);
        videoTempTextView4 = (TextView)findViewById(R.id.videoTempTextView4);

        wifi = (ImageView) findViewById(R.id.wifi);

        // The tag starts as ic_wifi_4, so the link counts as off.
        wifi.setTag(R.drawable.ic_wifi_4);

        infoText = (TextView) findViewById(R.id.info);
        infoText.setVisibility(View.GONE);

        textInfo = (TextView) findViewById(R.id.textinfo);
        textInfo.setVisibility(View.GONE);

        _title = (RelativeLayout) findViewById(R.id._title);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //监听wifi按钮
        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    // SetTextInfoAnim starts before the state fields and isShow are set; its
                    // second tick, 2 s later, reads them to pick the SSID text.
                    if (!isShow) {

                        SetTextInfoAnim();

                        mIsWifiApState = NetworkUtil.isWifiApEnabled(MainActivity.this); // 判断是否开启了热点模式
                        mIsApnState = NetworkUtil.getAPNType(MainActivity.this); // 网络类型，1 为wifi
                        // Turning on needs a hotspot or a Wi-Fi network; otherwise SetWifiAnim
                        // flashes the icon and calls _uninit.
                        if (mIsWifiApState || mIsApnState == 1) {
                            App.me().getShare().edit().putBoolean("isOpenWifi", true).apply();

                            // With STATE_SOCKET 0 (set on USB attach), ClientSocketKit broadcasts,
                            // MyService is started once, and startVideoView is offered to send the
                            // camera. Otherwise ServerSocketKit is set running and getServerIp is
                            // called.
                            if (Configkit.STATE_SOCKET == 0) {

                                ClientSocketKit.isRunning = true;

                                ClientSocketKit.startBroadcast();

                                    if (!isWorked("com.dradevel.bbq.kit.MyService")) {
                                        Intent intent = new Intent(MainActivity.this, MyService.class);
                                        startService(intent);
                                        Log.i("info", "新的服务");
                                    } else {
                                        Log.i("info", "服务已经启动了！！");
                                    }

                                startVideoView.setVisibility(View.VISIBLE);

                            } else {


                                    WorkFragment.closeOtgTip();

                                ServerSocketKit.isRunning = true;

                                ServerSocketKit.getServerIp();
                            }
                            //开启定时器

                            client_timer();

                            // The timer is started in both cases, but its ticks are only sent when
                            // STATE_SOCKET is not 0 and clientThread exists.
                            isShow = true;
                            wifi.setImageResource(R.drawable.ic_wifi_5);
                            wifi.setTag(R.drawable.ic_wifi_5);
                        } else {
                            // 没有可用网络，wifi 图标闪烁一次后复位
                            SetWifiAnim();
                        }
                    } else {

                        // Turning off clears both kits' run flags, stops the client thread and
                        // timer, saves isOpenWifi false, resets the icon and closes video in both
                        // directions.
                        ServerSocketKit.isRunning = false;
                        ClientSocketKit.isRunning = false;

                        if (mThread != null) {
                            mThread.interrupt();
                            mThread = null;
                        }
                        if (client_timer != null) {
                            client_timer.cancel();
                        }
                        client_timer = null;
                        clientThread =null;
                        App.me().getShare().edit().putBoolean("isOpenWifi", false).apply();

                        infoText.setText("连接关闭");
                        isShow = false;
                        wifi.setImageResource(R.drawable.ic_wifi_4);
                        wifi.setTag(R.drawable.ic_wifi_4);

                        textInfo.setVisibility(View.GONE);

                        closeCollectVideo();
                        videoTempTextView1.setVisibility(View.GONE);
                        videoTempTextView2.setVisibility(View.GONE);
                        videoTempTextView3.setVisibility(View.GONE);
                        videoTempTextView4.setVisibility(View.GONE);
                    }


            }
        });
        // The page order must match navBar's buttons, since onCheckedChanged and onPageSelected
        // map between them by child index.
        viewPager = (FragmentViewPager) findViewById(R.id.viewPager);

        listFragment.add(new ListFragment());
        listFragment.add(new WorkFragment());
        listFragment.add(new SetupFragment());

        myAdapter = new MyFragmentPagerAdapter(this,
                getSupportFragmentManager(), listFragment);

        viewPager.setAdapter(myAdapter);
        // With WORKACTIVITY saved true the pager opens on page 0, otherwise on the work page.
        if (App.me().getShare().getBoolean(Configkit.WORKACTIVITY, false)) {
            viewPager.setCurrentItem(0);
        }else{
            viewPager.setCurrentItem(1);
        }

        navBar = (RadioGroup) findViewById(R.id.navBar);

        viewPager.setDuration(300);

        // 设置ViewPager最大缓存的页面个数
        viewPager.setOffscreenPageLimit(2);

        // With three pages and an offscreen limit of 2, every page is kept from any position.
        viewPager.setSlidable(true);

        viewPager.addOnPageChangeListener(this);

        navBar.setOnCheckedChangeListener(this);

       RadioButton rb_mine = (RadioButton) findViewById(R.id.rb_menu);

       // Compound drawables need explicit bounds to show; the icons are sized 50, 55 and 50 dp.
       Drawable topDrawable = getResources().getDrawable(R.drawable.navbar_item_shopping_cart_icon);

       int iconSizePx=dip2px(this,50);
       topDrawable.setBounds(0, 0, iconSizePx,iconSizePx);
       rb_mine.setCompoundDrawables(null,topDrawable,null,null);


       RadioButton rb_home = (RadioButton) findViewById(R.id.rb_home);
       Drawable topDrawable2= getResources().getDrawable(R.drawable.navbar_item_main_icon);

       iconSizePx=dip2px(this,55);
       topDrawable2.setBounds(0, 0, iconSizePx,iconSizePx);

       rb_home.setCompoundDrawables(null,topDrawable2,null,null);



       RadioButton settings = (RadioButton) findViewById(R.id.rb_settings);
       Drawable topDrawable3= getResources().getDrawable(R.drawable.navbar_item_new_order_icon);

       iconSizePx=dip2px(this,50);
       topDrawable3.setBounds(0, 0, iconSizePx,iconSizePx);

       settings.setCompoundDrawables(null,topDrawable3,null,null);
    }


    /**
     * Opens the front camera, or the default one before API 9, only to read its supported preview
     * sizes, then releases it. If Camera.open throws, camera stays null and selectedPreviewSize
     * keeps its value.
     */
    public void initCameraPreviewSize() {
        Camera camera = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            camera = Camera.open();
        } else {
            try {
                camera = Camera.open(Method.FindFrontCamera());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (camera != null) {
            Camera.Parameters cameraParameters = camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
            // One size gives index 0. Otherwise index 1 if the first entry is narrower than the
            // second, else size - 2; for a list sorted by width either way, both picks are the
            // second narrowest. Example: five sizes listed widest first give 3.
            if (supportedPreviewSizes.size() == 1) {
                selectedPreviewSize = 0;
            } else {
                if(supportedPreviewSizes.size()>1){
                    if(supportedPreviewSizes.get(0).width < supportedPreviewSizes.get(1).width){
                        selectedPreviewSize = 1;
                    }else{
                        selectedPreviewSize = supportedPreviewSizes.size() - 2;
                    }
                }
            }
            camera.release();
        }
    }

    /**
     * Converts °C to °F, cutting toward zero to a whole degree before formatting with one decimal:
     * 21.7 °C gives 71.06, cut to 71, returned as 71.0. Locale.US keeps the decimal separator a
     * dot so parseFloat can read the text.
     */
    private float ctof(float c){
        int f=(int)(c*1.8+32);
        DecimalFormat df= new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        return Float.parseFloat(df.format((float)(f)));
    }

    /**
     * Gets an offset from generator using the channel's stored temperature and the new reading, both cut
     * to int.
     */
    private float randomOffset(DecimalRandomNuber generator,int channel,float reading){

        // Both values are cast to int first, so 20.9 stored and 21.4 read are passed as 20 and 21.
        return generator.randomNumber((int) TempSDKKit.getTemp(channel), (int) reading);
    }



    /**
     * The checked button's index among navBar's children selects the page, without the scroll
     * animation.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //滑动偏移量的改变
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Assumes navBar has one RadioButton per page in the same order; checking it calls
     * onCheckedChanged, which finds the page already current.
     */
    @Override
    public void onPageSelected(int position) {
        RadioButton selectedButton = (RadioButton) navBar.getChildAt(position);
        selectedButton.setChecked(true);
    }

    /**
     * Runs once camera permission is held: picks the preview size, sets this activity as the
     * surface callback, builds CameraManager and starts ConnectionManager. The surface is made
     * visible only after cameraManager exists, so surfaceCreated finds it.
     */
    private void startVideo() {
        infoText.setText("服务端开启");
        initCameraPreviewSize();
        surfacePreview = (SurfaceView) findViewById(R.id.surface_preview);
        // 预览
        surfacePreview.getHolder().addCallback(this);
        // This setting matters only on very old Android versions; newer ones ignore it.
        surfacePreview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        surfacePreview.setTag(0);

        cameraManager = new CameraManager(selectedPreviewSize);
        cameraManager.setCameraManagerListener(this);
        initService();

        // With the link on and STATE_SOCKET 0, the preview starts as the small corner box,
        // matching the tag 0 set above.
        if (Integer.parseInt(String.valueOf(wifi.getTag())) == R.drawable.ic_wifi_5) {
            if (surfacePreview != null) {
                if(Configkit.STATE_SOCKET==0){
                    surfacePreview.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams surfParams = (RelativeLayout.LayoutParams) surfacePreview.getLayoutParams();
                    surfParams.height = dip2px(MainActivity.this, 100);
                    surfParams.width = dip2px(MainActivity.this,70);
                    surfParams.setMargins(0,dip2px(MainActivity.this, 43),dip2px(MainActivity.this, 10),0);
                    surfacePreview.setLayoutParams(surfParams);

                }
            }
        }
        surfacePreview.setVisibility(View.VISIBLE);
        surfacePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((int)v.getTag()==0){
                    videoShowState(true);
                }else{
                    videoShowState(false);
                }
            }
        });

        // Sends a plain broadcast with this action when the video service starts.
        Intent intent = new Intent("com.dradevel.bbq.kit.ServiceThreada.MyBroadcastReceiver");
        sendBroadcast(intent); // 发送标准广播
    }
    /**
     * Same sizing as clientVideoShowState, applied to the local preview, without touching the
     * overlays.
     */
    private void videoShowState(Boolean isFull){
        if(isFull){
            RelativeLayout.LayoutParams surfParams  = (RelativeLayout.LayoutParams) surfacePreview.getLayoutParams();
            surfParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            surfParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            surfParams.setMargins(0,0,0,0);
            surfacePreview.setLayoutParams(surfParams);
            surfacePreview.setTag(1);
        }else{
            RelativeLayout.LayoutParams surfParams  = (RelativeLayout.LayoutParams) surfacePreview.getLayoutParams();
            surfParams.height = dip2px(MainActivity.this, 100);
            surfParams.width = dip2px(MainActivity.this,70);
            surfParams.setMargins(0,dip2px(MainActivity.this, 43),dip2px(MainActivity.this, 10),0);
            surfacePreview.setLayoutParams(surfParams);
            surfacePreview.setTag(0);
        }
    }
    /**
     * wifi 图标闪烁一次后复位并停止连接
     */
    private boolean wifiAnimFirstTick = true;

    /**
     * The first tick, after 1 ms, shows the lit icon; the second, a second later, restores the off
     * icon, cancels the timer and calls _uninit. For that second the tag reads ic_wifi_5 while
     * isShow stays false. Ticks run on a Timer thread and hop to the UI thread.
     */
    public void SetWifiAnim() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(wifiAnimFirstTick){
                            wifiAnimFirstTick = false;
                            wifi.setImageResource(R.drawable.ic_wifi_5);
                            wifi.setTag(R.drawable.ic_wifi_5);
                        }else{
                            wifiAnimFirstTick = true;
                            wifi.setImageResource(R.drawable.ic_wifi_4);
                            wifi.setTag(R.drawable.ic_wifi_4);
                            timer.cancel();
                            _uninit();
                        }
                    }
                });
            }
        }, 1, 1000);
    }

    /**
     * changeColor is used by SetTextAnim; textInfoAnimFirstTick by SetTextInfoAnim.
     */
    private boolean changeColor = true;
    private boolean textInfoAnimFirstTick = true;
    /**
     * Shows the notice text at once; 2 s later hides it and, if the link came on, shows the
     * hotspot SSID when the hotspot is on or the Wi-Fi SSID when the network is Wi-Fi (1).
     */
    public void SetTextInfoAnim() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(textInfoAnimFirstTick){
                            textInfoAnimFirstTick = false;

                            textInfo.setVisibility(View.VISIBLE);
                            textInfo.setText(R.string.notice_wifi);
                        }else{
                            textInfoAnimFirstTick = true;
                            textInfo.setVisibility(View.GONE);
                            timer.cancel();
                            if(mIsWifiApState){
                                if(isShow){
                                    textInfo.setVisibility(View.VISIBLE);
                                    textInfo.setText(getString(R.string.strHotspotTitleSSID) + NetworkUtil.getWifiApSSID(MainActivity.this));
                                }

                            }else if (mIsApnState == 1) {
                                if (isShow) {

                                    // 当前使用Wi-Fi网络
                                    textInfo.setVisibility(View.VISIBLE);
                                    textInfo.setText(getString(R.string.strWifiTitleSSID) +NetworkUtil.getConnectWifiSSID(MainActivity.this));

                                }

                            }
                        }
                    }
                });
            }
        }, 1, 2000);
    }

    /**
     * Greys the text on the first tick and again on the second, a second later, then cancels the
     * timer; end() applies it to readouts whose measurement just stopped.
     */
    public void SetTextAnim(TextView txt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(changeColor){
                            changeColor = false;
                            txt.setTextColor(Color.rgb(173, 173, 173));
                        }else{
                            changeColor = true;
                            txt.setTextColor(Color.rgb(173, 173, 173));
                            timer.cancel();
                        }
                    }
                });
            }
        }, 1, 1000);
    }

    /**
     * Returns 4 while page 1 is a WorkFourFragment (modes 2 and 4) and 1 otherwise, including
     * before initView fills the list.
     */
    public int currentWorkFragment(){

        if(listFragment.size()>2) {
            if (listFragment.get(1) instanceof WorkFourFragment) {
                return 4;
            } else {
                return 1;
            }
        }else {

            return 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 注册wifi and 热点切换广播
        registerWifiAndHotspotSwitchReceiver();
        // The receivers are registered and Configkit.setOTHER runs before super.onCreate.
        Configkit.setOTHER();
        super.onCreate(savedInstanceState);

        StatService.start(this);
        ActivityCollector.addActivity(this);

        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Only created here; onResume acquires it and onPause releases it.
        wakeLock = this.pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        setContentView(R.layout.activity_main);

        // isOpenWifi is saved false at each start, so the client timer sends nothing until the
        // icon turns the link on.
        App.me().getShare().edit().putBoolean("isOpenWifi", false).apply();
        // Gives ServerSocketKit this activity's mHandler.
        ServerSocketKit.myHandler = mHandler;
        initView();
        // Stored readings are cleared before initSdk installs the listener that fills them.
        TempSDKKit.clearData();

        initSdk();
        if (isSilentMode()) {
            App.me().toast(getString(R.string.strToastWithSoundOffTip));
        }

        initBuglySDK();


        Drawable drawable = new ColorDrawable(Color.rgb(221, 221, 221));
        getWindow().setBackgroundDrawable(drawable);
        /**
         * 开启重力感应
         */
        screenRotationKit.addScreenRotationKit(this, new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // values[1] is cut toward zero. At -7 or less with the system auto-rotate setting
                // on, the camera output is flipped; at 0 or more it is restored; -6 to -1 leaves
                // it as is. Example: -0.5 becomes 0 and restores.
                float y = sensorEvent.values[1];
                if ((int) y <= -7) {
                    int autoRotate = Settings.System.getInt(MainActivity.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    if (cameraManager != null) {
                        if (autoRotate == 1) {
                            cameraManager.flipScreen();
                        }
                    }
                }
                if ((int) y >= 0 ) {
                    if (cameraManager != null) {
                        cameraManager.restoreFlipScreen();
                    }
                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        });

        startVideoView = (ImageView) findViewById(R.id.startVideoView);
        startVideoView.setVisibility(View.GONE);

        // Hides the button, then starts sending if camera permission is held; otherwise hides the
        // preview, asks for permission and continues in onRequestPermissionsResult.
        startVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startVideoView.setVisibility(View.GONE);
                int cameraPermission  =  ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                if(cameraPermission == PackageManager.PERMISSION_GRANTED){
                    startVideo();

                }else{
                    if(surfacePreview != null){
                        surfacePreview.setVisibility(View.GONE);
                    }
                    ActivityCompat.requestPermissions(MainActivity.this,new String[]{Manifest.permission.CAMERA}, Configkit.REQUEST_CAMERA_PERMISSION_CODE);
                }
            }
        });

        matrix = new Matrix();
        matrix.postRotate(90);
    }
    /**
     * Installs the upgrade dialog listener before Bugly.init, then copies the app's texts into
     * Beta.
     */
    private void initBuglySDK(){

        // 设置监听
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                // A title or feature text containing a bar is split on it: part 0 is shown when
                // the device language is zh, part 1 otherwise. Text without a bar is left as the
                // dialog set it.
                if(upgradeInfo.title.contains("|")){
                    String[] parts = upgradeInfo.title.split("\\|");
                    TextView tView = (TextView) view.findViewWithTag("beta_title");
                    if(Locale.getDefault().getLanguage().equals("zh")){
                        tView.setText(parts[0]);
                    } else {
                        tView.setText(parts[1]);
                    }
                }
                if(upgradeInfo.newFeature.contains("|")){
                    String[] parts = upgradeInfo.newFeature.split("\\|");
                    TextView tView = (TextView) view.findViewWithTag("beta_upgrade_feature");
                    if(Locale.getDefault().getLanguage().equals("zh")){
                        tView.setText(parts[0]);
                    } else {
                        tView.setText(parts[1]);
                    }
                }

            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
            }
        };

        // 这里实现SDK初始化
        Bugly.init(getApplicationContext(), BUGLY_APP_ID, false);

        // 设置自定义升级提示框文字
        initCustomStr(MainActivity.this);
    }

    /**
     * Copies the app's string resources into Beta's dialog and notification texts so they follow
     * the app's locale. A missing resource stops the copying at that point and is only logged.
     */
    public static void initCustomStr(Context context) {
        try {

            Beta.strToastYourAreTheLatestVersion = context.getResources().getString(R.string.strToastYourAreTheLatestVersion);
            Beta.strToastCheckUpgradeError = context.getResources().getString(R.string.strToastCheckUpgradeError);
            Beta.strToastCheckingUpgrade = context.getResources().getString(R.string.strToastCheckingUpgrade);
            Beta.strNotificationDownloading = context.getResources().getString(R.string.strNotificationDownloading);
            Beta.strNotificationClickToView = context.getResources().getString(R.string.strNotificationClickToView);
            Beta.strNotificationClickToInstall = context.getResources().getString(R.string.strNotificationClickToInstall);
            Beta.strNotificationClickToRetry = context.getResources().getString(R.string.strNotificationClickToRetry);
            Beta.strNotificationDownloadSucc = context.getResources().getString(R.string.strNotificationDownloadSucc);
            Beta.strNotificationDownloadError = context.getResources().getString(R.string.strNotificationDownloadError);
            Beta.strNotificationHaveNewVersion = context.getResources().getString(R.string.strNotificationHaveNewVersion);
            Beta.strNetworkTipsMessage = context.getResources().getString(R.string.strNetworkTipsMessage);
            Beta.strNetworkTipsTitle = context.getResources().getString(R.string.strNetworkTipsTitle);
            Beta.strNetworkTipsConfirmBtn = context.getResources().getString(R.string.strNetworkTipsConfirmBtn);
            Beta.strNetworkTipsCancelBtn = context.getResources().getString(R.string.strNetworkTipsCancelBtn);
            Beta.strUpgradeDialogVersionLabel = context.getResources().getString(R.string.strUpgradeDialogVersionLabel);
            Beta.strUpgradeDialogFileSizeLabel = context.getResources().getString(R.string.strUpgradeDialogFileSizeLabel);
            Beta.strUpgradeDialogUpdateTimeLabel = context.getResources().getString(R.string.strUpgradeDialogUpdateTimeLabel);
            Beta.strUpgradeDialogFeatureLabel = context.getResources().getString(R.string.strUpgradeDialogFeatureLabel);
            Beta.strUpgradeDialogUpgradeBtn = context.getResources().getString(R.string.strUpgradeDialogUpgradeBtn);
            Beta.strUpgradeDialogInstallBtn = context.getResources().getString(R.string.strUpgradeDialogInstallBtn);
            Beta.strUpgradeDialogRetryBtn = context.getResources().getString(R.string.strUpgradeDialogRetryBtn);
            Beta.strUpgradeDialogContinueBtn = context.getResources().getString(R.string.strUpgradeDialogContinueBtn);
            Beta.strUpgradeDialogCancelBtn = context.getResources().getString(R.string.strUpgradeDialogCancelBtn);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Stops the reader, the link threads, both video managers and voice playback; the receivers
     * registered in onCreate are removed last, after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        UsbTemperatureReader.getInstance(this).stopReading();
        UsbTemperatureReader.getInstance(this).unregisterReceiver();

        TempSDKKit.clearData();
        _uninit();
        if (connectionManager != null) {
            connectionManager.stop();
        }
        if (receiveConnectionManager != null) {
            receiveConnectionManager.stop();
        }

        // Any failure while checking or stopping the player is ignored so teardown continues.
        try {
            if (Playkit.player.isPlaying()) {
                Playkit.player.stop();
                Playkit.player.reset();
            }

        } catch (Exception e) {

        }
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        logoutWifiAndHotspotSwitchReceiver();

    }
    /**
     * Must pair with registerWifiAndHotspotSwitchReceiver.
     */
    private void logoutWifiAndHotspotSwitchReceiver() {

        unregisterReceiver(mWifiHotspotReceiver);
        unregisterReceiver(mWifiReceiver);
    }

    /**
     * Reinitializes the reader when the activity was in front, and from the background only when
     * no reading is connected.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!mIsBackground) {

            initSdk();
        } else {
            if (!is_connected) {
                initSdk();
            }
        }

    }

    /**
     * True when the ringer is in silent or vibrate mode, or when music volume is 0; onCreate then
     * shows strToastWithSoundOffTip.
     */
    private boolean isSilentMode() {

        AudioManager audioManager = (AudioManager) MainActivity.this
                .getSystemService(Context.AUDIO_SERVICE);

        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL
                || volume == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only while a receiving device exists: scales the frame to 240 x 172, rotates it with matrix
     * to 172 x 240, compresses it as JPEG at quality 80 and sends the bytes on a new thread, which
     * calls toByteArray itself.
     */
    @Override
    public void onPreviewTaken(Bitmap bitmap) {
        if (connectionManager.isExistDevice()) {
            // 缩放、旋转后压缩为 JPEG
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap = Bitmap.createScaledBitmap(bitmap, 240, 172, false);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            if (connectionManager != null) {
                final ByteArrayOutputStream finalBaos = baos;
                new Thread() {
                    @Override
                    public void run() {
                        connectionManager.sendImageData(finalBaos.toByteArray());
                    }
                }.start();
            }
            // Only the rotated copy is recycled here; the scaled bitmap and the one passed in are
            // not.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onPictureTaken() {

    }

    /**
     * Shows incoming frames, making the view visible only while the work page is current; a frame
     * marked flipped is rotated 90 degrees first.
     */
    @Override
    public void onCameraImageIncoming(Bitmap bitmap, boolean isScreenFlipped) {
       if(ivCameraImage != null) {
           if(viewPager.getCurrentItem() == 1){
               ivCameraImage.setVisibility(View.VISIBLE);
           }
            if (isScreenFlipped) {
                Bitmap newBitImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,  true);
                ivCameraImage.setImageBitmap(newBitImg);
            } else {
                ivCameraImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onPictureTaken(String filename, String description) {

    }

    @Override
    public void onFlashUnavailable() {

    }

    /**
     * Running out of memory in the preview closes the activity.
     */
    @Override
    public void onPreviewOutOfMemory(OutOfMemoryError e) {
        e.printStackTrace();
        finish();
    }

    /**
     * Continues the start-video click after the camera permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request gives no results. A refusal with the rationale flag false is
        // one the user asked never to see again, so the user is sent to the app's settings screen.
        if(requestCode == Configkit.REQUEST_CAMERA_PERMISSION_CODE  && grantResults.length > 0){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVideo();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA)) {
                Log.d("权限被拒绝","监控摄像头将无法使用");
                App.me().toast(getResources().getString(R.string.strToastWithCameraOpenTipContent));
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                startActivity(i);
            }
        }
    }

    @Override
    public void onIOIOConnected() {
    }

    @Override
    public void onControllerConnected(Socket controllerSocket) {

    }

    @Override
    public void onControllerClosed() {
    }

    /**
     * Each of these receive-side failures finishes the activity, which then runs onDestroy.
     */
    @Override
    public void onConnectionFailed() {
        finish();
    }

    @Override
    public void onConnectionDown() {
        finish();
    }

    @Override
    public void onWrongPassword() {
        finish();
    }

    /**
     * Registers the rotation listener and takes the wake lock. If the link was on, a hotspot or
     * Wi-Fi still present refreshes the SSID check, otherwise a click turns the link off.
     */
    @Override
    protected void onResume() {

        screenRotationKit.registerListener();
        super.onResume();

        mIsBackground = false;

        wakeLock.acquire();
        if (isShow) {

            if (NetworkUtil.isWifiApEnabled(this)
                    || NetworkUtil.getAPNType(this) == 1) {
                refreshTitleSSID();
            } else {
                // 这里是以前开启过的wifi 然后在网络切换的时候关闭wifi
                wifi.performClick();
            }

        }
        // Lets the reader check for a device attached while the activity was not in front.
        UsbTemperatureReader.getInstance(this).checkDeviceAttached();

        Log.d("main", "Leave onResume");
    }

    /**
     * Releases the wake lock taken in onResume.
     */
    @Override
    protected void onPause() {

        screenRotationKit.unregisterListener();
        super.onPause();
        wakeLock.release();
    }

    /**
     * Marks the activity as in the background for onNewIntent.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mIsBackground = true;
    }

    /**
     * Opens the camera on the new surface once CameraManager exists.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (cameraManager != null) {
            cameraManager.createCameraInstance(holder);
        }
        Log.d("focus", "=========================surfaceCreated=");
    }

    /**
     * On every size change, including the first one after surfaceCreated, the preview is stopped,
     * parameters reapplied, orientation set to 0 and the preview restarted.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfacePreview != null && cameraManager != null) {
            cameraManager.stopCameraPreview();
            cameraManager.initCameraParameter();
            cameraManager.setCameraOrientation(0);
            cameraManager.startCameraPreview(surfacePreview);
        }
    }


    /**
     * Releases the camera when the surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (cameraManager != null) {
            cameraManager.destroyCameraInstance();
        }
    }

    /**
     * A full-screen preview or received image is shrunk first, and the back press ends there.
     */
    @Override
    public void onBackPressed() {
        if(surfacePreview != null){
            if((int)surfacePreview.getTag() == 1){
                videoShowState(false);
                return;
            }
        }
        if(ivCameraImage != null){
            if((int)ivCameraImage.getTag() == 1){
                clientVideoShowState(false);
                return;
            }
        }


        long millis = System.currentTimeMillis();
        // Two presses within 3 s close all activities and kill the process; a first press, or one
        // 3 s or more after the last, only shows the exit toast. Example: presses at 0 and 2500 ms
        // exit, at 0 and 3000 ms do not.
        if (onBackPressedTimeMillis == 0 || millis - onBackPressedTimeMillis >= 3000) {
                App.me().toast(getString(R.string.strToastWithExitTip));
        } else {
            ActivityCollector.finishAll();
            super.onBackPressed();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        onBackPressedTimeMillis = millis;

    }

    /**
     * Skipped while the notice text still shows. If the SSID shown no longer matches the current
     * hotspot or Wi-Fi, the click turns the link off; with neither network, nothing happens.
     */
    private void refreshTitleSSID() {
        if (!textInfo.getText().toString().equals(getString(R.string.notice_wifi))) {

            mIsWifiApState = NetworkUtil.isWifiApEnabled(this); // 判断是否开启了热点模式
            mIsApnState = NetworkUtil.getAPNType(this); // 网络类型，1 为wifi


            if (mIsWifiApState) {
                if (!textInfo.getText().equals(getString(R.string.strHotspotTitleSSID) + NetworkUtil.getWifiApSSID(MainActivity.this))) {
                    // 当前使用热点网络
                    wifi.performClick();

                }

            } else if (mIsApnState == 1) {
                if (!textInfo.getText().equals(getString(R.string.strWifiTitleSSID) +NetworkUtil.getConnectWifiSSID(MainActivity.this))) {

                    // 当前使用Wi-Fi网络
                    wifi.performClick();

                }
            }
        }
    }

    /**
     * Registers the hotspot state receiver and a receiver for network, Wi-Fi and connectivity
     * changes, then sets this activity as the delegate of both.
     */
    private void registerWifiAndHotspotSwitchReceiver() {

        IntentFilter hotspotIntentFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");//监听wifi热点开启与关闭广播
        registerReceiver(mWifiHotspotReceiver, hotspotIntentFilter);

        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiReceiver, wifiIntentFilter);
        mWifiReceiver.setDelegateObjectListener(this);
        mWifiHotspotReceiver.setWifiHotspotReceiverDelegateObjectListener(this);
    }

    /**
     * Turns the link off only if it is on, the recorded network flag is set and the receiver
     * reports a connection.
     */
    private void closeWifiIcon(Boolean WifiAndHotspotIsOpen, Boolean isConnectedWifi) {
        if (isShow) {
            if (WifiAndHotspotIsOpen) {
                if (isConnectedWifi) {
                    //关闭wifi图标
                    wifi.performClick();
                    closeCollectVideo();

                }
            }
        }
    }
    /**
     * Stops sending, meaning camera and ConnectionManager, if a CameraManager was ever built, and
     * stops receiving if a ReceiveConnectionManager was. The managers stay assigned, so later
     * calls stop them again.
     */
    private void closeCollectVideo() {
        if(startVideoView!=null){
            startVideoView.setVisibility(View.GONE);
        }

        if (cameraManager != null) {
            cameraManager.stopCameraPreview();
            cameraManager.destroyCameraInstance();
            connectionManager.stop();

            surfacePreview.setVisibility(View.GONE);
            videoShowState(false);

        }

        if (receiveConnectionManager != null) {
            //关闭视频服务
            receiveConnectionManager.stop();
            ivCameraImage.setVisibility(View.GONE);
            ivCameraImage.setTag(0);
            clientVideoShowState(false);
        }
    }

    /**
     * Clears both kits' run flags, interrupts and drops their threads, cancels the client timer
     * and interrupts mThread. clientThread is not cleared here, only in the icon's off path.
     */
    public void _uninit(){
        ServerSocketKit.isRunning = false;
        ClientSocketKit.isRunning = false;
        if(ServerSocketKit.thread!=null){
            ServerSocketKit.thread.interrupt();
        }
        ServerSocketKit.thread = null;
        if(ClientSocketKit.broadcastThread!=null){
            ClientSocketKit.broadcastThread.interrupt();
        }
        ClientSocketKit.broadcastThread = null;
        if (client_timer != null) {
            client_timer.cancel();
        }
        client_timer = null;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Ends every running measurement of the current mode, passing state on to endMeasure, and
     * greys the readout. Modes other than 1, 2 and 4, such as 0 or -1, end nothing.
     */
    private void end(boolean state) {

        if (TempSDKKit.getState() == 4 || TempSDKKit.getState() == 2) {
            // WorkActivity is only ended when its readout view exists. It goes first: its end
            // saves its probe's row and clears that probe's isStart_N, so the page saves no second.
            if (WorkActivity.currentTemperature != null) {
                WorkActivity.endMeasure(state);
                SetTextAnim(WorkActivity.currentTemperature);
                WorkActivity.isStart = false;
                WorkActivity.isOption = false;
            }

            if (WorkFourFragment.isStart_1) {
                WorkFourFragment.endMeasure(1,state);
                SetTextAnim(WorkFourFragment.currentTemperature_1);
                WorkFourFragment.isStart_1 = false;
            }

            if (WorkFourFragment.isStart_2) {
                WorkFourFragment.endMeasure(2,state);
                SetTextAnim(WorkFourFragment.currentTemperature_2);
                WorkFourFragment.isStart_2 = false;
            }
            if (WorkFourFragment.isStart_3) {
                WorkFourFragment.endMeasure(3,state);
                SetTextAnim(WorkFourFragment.currentTemperature_3);
                WorkFourFragment.isStart_3 = false;
            }

            if (WorkFourFragment.isStart_4) {
                WorkFourFragment.endMeasure(4,state);
                SetTextAnim(WorkFourFragment.currentTemperature_4);
                WorkFourFragment.isStart_4 = false;
            }

        } else if (TempSDKKit.getState() == 1) {
            // Mode 1 ends WorkFragment without checking whether it was running.
            WorkFragment.endMeasure(state);
            SetTextAnim(WorkFragment.currentTemperature);
            WorkFragment.isStart = false;

        }

    }


}
