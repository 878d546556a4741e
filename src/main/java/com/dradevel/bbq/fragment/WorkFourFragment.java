/*
 * Runs a live cooking screen for up to four temperature probes, or two when TempSDKKit.getState()
 * is 2, each with a menu target, elapsed time, peak, sampled curve and alarm. Starting a probe
 * creates a one-second Timer whose ticks reach timehandler, which runs Voice() to test every
 * started probe through alarmtype and drive the shared Playkit player, then advances that probe's
 * counters. sendInfoTOClient stores each probe's JSON snapshot in the "Client_info" preference
 * array. A second one-second timer republishes those snapshots or, when Configkit.STATE_SOCKET is
 * not 0, feeds them to mHandler for redrawing. onCreateView must run first, since it resets the
 * shared static state and binds every view.
 */
package com.dradevel.bbq.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.dradevel.bbq.App;
import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.R;
import com.dradevel.bbq.activity.WorkActivity;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.Playkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.RecordTimeModel;
import com.dradevel.bbq.models.Temperature;
import com.dradevel.bbq.utils.CircleImageView_1;
import com.dradevel.bbq.utils.ZLImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 四路工作界面
 */
public class WorkFourFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated fragment_work_four layout; initView finds every child view through it,
     * so onCreateView assigns it before calling initView.
     */
    private View view;
    /**
     * Whole row of each probe; a tap opens WorkActivity with the probe number 1 to 4 as the
     * "workActivity" extra, after pausing that probe's tick timer.
     */
    private RelativeLayout first, second, third, forth;
    /**
     * Reading area of each probe; it is shown while a measurement runs or has a nonzero elapsed
     * time, and the matching start button is shown instead when nothing has been timed.
     */
    private RelativeLayout current_1, current_2, current_3, current_4;
    /**
     * Live reading text of each probe. These fields are static, so every instance shares them and
     * the last created view wins; RecordTime parses this text, endMeasure saves it as the last
     * temperature, and sendInfoTOClient sends it when the reading is at or below
     * Configkit.deviceDamagedValueC.
     */
    public static TextView currentTemperature_1;
    public static TextView currentTemperature_2;
    public static TextView currentTemperature_3;
    public static TextView currentTemperature_4;
    /**
     * Unit symbols beside the readings of probes 1 and 2, kept visible only in two-probe mode;
     * there the readings carry no unit of their own, so RecordTime reads the unit from these views
     * instead of from the reading text.
     */
    public static TextView tvOneTempSymbol;
    public static TextView tvTwoTempSymbol;
    /**
     * Circle backgrounds for probes 1 and 2, hidden by initView in four-probe mode.
     */
    private CircleImageView_1 ivOneCircleBackground;
    private CircleImageView_1 ivTwoCircleBackground;
    /**
     * Separator lines hidden by initView in two-probe mode, where only two rows remain.
     */
    private View vTwoBottomLine;
    private View vThreeBottomLine;
    /**
     * Target area of each probe; a tap, when no measurement runs, moves MainActivity.viewPager to
     * page 0 and stores the probe number with TempSDKKit.setCurrentChoose, which
     * setUserVisibleHint later turns into a handler message.
     */
    private LinearLayout target_1, target_2, target_3, target_4;
    /**
     * Elapsed-time text of each probe. Its reset value "00:00:00" is what endMeasure and the
     * option taps test to decide whether anything has been timed, so the text and the matching
     * recLen field must be kept in step.
     */
    public static TextView Time_1, Time_2, Time_3, Time_4;
    /**
     * Sound icons, static so the static endMeasure and setVoice can reach them; the image shows
     * whether the ring is on, and the blink timers toggle their visibility while an alarm is
     * active.
     */
    private static ZLImageView voice_1, voice_2, voice_3, voice_4;
    /**
     * Name of the menu entry chosen for each probe; RecordTime stores it in the history and
     * sendInfoTOClient puts it in the snapshot.
     */
    public static TextView name_1, name_2, name_3, name_4;
    /**
     * Target temperature text with its unit sign. The start tap refuses to begin while it is
     * empty, and sendInfoTOClient copies it verbatim into the snapshot's "temperature" field.
     */
    private static TextView temperature_1, temperature_2, temperature_3, temperature_4;
    /**
     * Pause and resume icons: ic_time_start while the tick timer runs, ic_time_play_1 while it is
     * paused or the measurement is over.
     */
    private static ImageView option_1, option_2, option_3, option_4;
    private TextView position_1, position_2, position_3, position_4;
    /**
     * Start buttons; a tap begins a measurement for that probe if a target is shown and
     * MainActivity.is_connected is true.
     */
    private ImageView start_1, start_2, start_3, start_4;
    private SharedPreferences share;
    private int position;//获取保存的温度对象的Position
    /**
     * Highest Celsius and Fahrenheit readings per probe since its start, updated on each tick
     * through TempSDKKit.getMaxTempValueC and getMaxTempValueF. They are passed to RecordTime when
     * the probe ends and reset to 0 at both start and end, so 0 means no peak yet.
     */
    private static float mMaxTempValue1C = 0;
    private static float mMaxTempValue1F = 0;
    private static float mMaxTempValue2C = 0;
    private static float mMaxTempValue2F = 0;
    private static float mMaxTempValue3C = 0;
    private static float mMaxTempValue3F = 0;
    private static float mMaxTempValue4C = 0;
    private static float mMaxTempValue4F = 0;
    /**
     * Reusable buffer for the cooking history; RecordTime clears it and reloads it from the
     * Configkit.RECORD_TIME preference on every save, so its contents between calls carry no
     * meaning.
     */
    private static List<RecordTimeModel> list = new ArrayList<RecordTimeModel>();
    /**
     * Local mirror of each probe's ring flag in TempSDKKit; a sound-icon tap flips it together
     * with the stored flag, and setVoice resynchronises it from TempSDKKit on resume.
     */
    private static boolean isPlay_1 = true;
    private static boolean isPlay_2 = true;
    private static boolean isPlay_3 = true;
    private static boolean isPlay_4 = true;
    /**
     * Whether each probe's sound icon is blinking; the row tap passes it to WorkActivity as the
     * "isVoiceAnim" extra. The snapshot uses the separate "isVoiceAnim_n" preference instead,
     * which Voice, endMeasure and the blink timers keep in step.
     */
    private static boolean isVoiceAnim_1 = false;
    private static boolean isVoiceAnim_2 = false;
    private static boolean isVoiceAnim_3 = false;
    private static boolean isVoiceAnim_4 = false;
    /**
     * True while a probe is measuring, whether its timer runs or is paused. Voice calls endMeasure
     * for every probe where this is false, and setIsStart copies these flags into TempSDKKit,
     * where sendInfoTOClient reads them.
     */
    public static boolean isStart_1 = false;//是否开始
    public static boolean isStart_2 = false;
    public static boolean isStart_3 = false;
    public static boolean isStart_4 = false;
    /**
     * Whether each probe's tick timer is running rather than paused; setIsStart stores them with
     * TempSDKKit.setOption, and the snapshot reports that stored value as "isTimeStart".
     */
    private static boolean option1 = false;
    private static boolean option2 = false;
    private static boolean option3 = false;
    private static boolean option4 = false;
    /**
     * Tick task of each probe, sending one message to timehandler per second; a null timer next to
     * it means the probe is not ticking.
     */
    static TimerTask task_1;
    static TimerTask task_2;
    static TimerTask task_3;
    static TimerTask task_4;
    /**
     * Tick timers; setTime and the option taps create one only when the field is null.
     * Timer.cancel() discards every scheduled task of that Timer, so a cancelled timer is never
     * reused and a new one is made for the next start.
     */
    static Timer timer_1;
    static Timer timer_2;
    static Timer timer_3;
    static Timer timer_4;
    /**
     * Publish timer, static so onCreateView can find and cancel one left by an earlier instance
     * before setSendinfo_timer makes a new one; endMeasure with true and onDestroy also cancel it.
     */
    public static Timer wffsendinfo_timer;

    /**
     * Elapsed seconds per probe. Ticks add one, choosing a target sets 0, onResume reloads it from
     * TempSDKKit.getTime, and mHandler overwrites it from the snapshot's "time";
     * TempSDKKit.setTime stores it back after each change.
     */
    private int recLen_1, recLen_2, recLen_3, recLen_4;
    /**
     * Menu entries used as targets: the entries parsed from Configkit.OTHER come first, then the
     * saved Configkit.Temperature list. A probe's choice is an index into it, and choice 0
     * together with a nonzero "editTempN" preference is treated as a custom target.
     */
    private List<Temperature> temperatureList = new ArrayList<>();
    /**
     * Sampled curve of each probe as objects {"X": elapsed time text, "Y": reading}; record_Temp
     * appends to it, trims it to Configkit.MAX_NUM entries and mirrors it through
     * TempSDKKit.setRecordTemp, and the start tap replaces it with an empty array.
     */
    public JSONArray TempList_1 = new JSONArray();
    public JSONArray TempList_2 = new JSONArray();
    public JSONArray TempList_3 = new JSONArray();
    public JSONArray TempList_4 = new JSONArray();
    /**
     * Blink timers of the sound icons, each stepping every 500 ms; null means the icon is not
     * blinking, and Voice, restoreVoiceAnim and mHandler create one only when it is null.
     */
    private static Timer timer_voice_1 = null;
    private static Timer timer_voice_2 = null;
    private static Timer timer_voice_3 = null;
    private static Timer timer_voice_4 = null;

    /**
     * Step flag for SetTextAnim's two-step greying. endMeasure sets it to false, which makes a
     * greying that has not yet run its first step finish after one step and leave the flag true
     * again.
     */
    private static boolean change = true;
    /**
     * True between onResume and onPause; the publish timer hands snapshots to mHandler only while
     * this is set, so no redraw is attempted while the fragment is paused.
     */
    public boolean isOnResume = false;
    /**
     * Set to true when mHandler receives message 333.
     */
    public boolean isConnectOK = false;

    /**
     * Public no-argument constructor, which the Android fragment framework needs in order to
     * recreate the fragment from saved state.
     */
    public WorkFourFragment() {
    }

    //选择菜单后发生改变
    final Handler handler = new Handler() {
        // Applies a probe's newly chosen menu entry; msg.what is the probe number 1 to 4, posted
        // from setUserVisibleHint after a target tap stored it with setCurrentChoose. Any other
        // value matches no case and only reloads the list.
        @Override
        public void handleMessage(Message msg) {
            // The list is rebuilt from Configkit.OTHER and the saved menu on every message so
            // edits to the menu take effect; when no menu is saved it keeps whatever Voice or an
            // earlier message loaded.
            String temperatureStr = App.me().getShare().getString(Configkit.Temperature, "");
            if (!temperatureStr.equals("")) {
                temperatureList.clear();
                temperatureList.addAll(JSON.parseArray(Configkit.OTHER, Temperature.class));
                temperatureList.addAll(JSON.parseArray(temperatureStr, Temperature.class));
            }
            // Each probe's chosen index is read from TempSDKKit, and all four are clamped even
            // though only the probe named by msg.what is updated below.
            int position1 = TempSDKKit.getChoose(1);
            int position2 = TempSDKKit.getChoose(2);
            int position3 = TempSDKKit.getChoose(3);
            int position4 = TempSDKKit.getChoose(4);
            // A choice is an index into temperatureList, and 10000 means nothing chosen;
            // onCreateView sets all four probes to 10000. A stored index past the end is moved
            // back to the last entry. Example: with 6 entries (0 to 5), a stored 6 or 7 becomes 5.
            if (position1 < 10000 && position1 > temperatureList.size() - 1) {
                position1 = temperatureList.size() - 1;
            }
            if (position2 < 10000 && position2 > temperatureList.size() - 1) {
                position2 = temperatureList.size() - 1;
            }
            if (position3 < 10000 && position3 > temperatureList.size() - 1) {
                position3 = temperatureList.size() - 1;
            }
            if (position4 < 10000 && position4 > temperatureList.size() - 1) {
                position4 = temperatureList.size() - 1;
            }
            // Every case follows the same steps for its probe: show the entry's name, show the
            // start button and hide the reading, zero the elapsed time, re-arm the ring if sound
            // is globally enabled, write the target in the display unit, apply a custom target,
            // then store the time and publish the snapshot.
            switch (msg.what) {
                case 1:
                    if (position1 < 10000) {
                        name_1.setText(temperatureList.get(position1).getName() + "");
                        start_1.setVisibility(View.VISIBLE);
                        current_1.setVisibility(View.GONE);
                        // The start tap does not reset recLen_1, so choosing a target here is
                        // where the count of a fresh measurement is set back to zero.
                        recLen_1 = 0;
                        currentTemperature_1.setTextColor(getResources().getColor(R.color.black));
                        Time_1.setText("00:00:00");

                        // With the global Configkit.IS_VOICE switch on (default true), picking a
                        // target turns the probe's ring back on even if it was muted earlier.
                        if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                            isPlay_1 = true;
                            TempSDKKit.setRing(1, true);
                            voice_1.setImageResource(R.drawable.ic_voice);
                        }
                        // Configkit.TEMP true selects Fahrenheit display. An entry whose
                        // getTemp_type() is false holds Celsius and goes through TempSDKKit.cTOf;
                        // a Fahrenheit entry shown in Celsius goes through TempSDKKit.fTOc;
                        // matching units are shown unchanged.
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            if (!temperatureList.get(position1).getTemp_type()) {//摄氏转换为华氏
                                temperature_1.setText(TempSDKKit.cTOf(temperatureList.get(position1).getTemperature()) + "℉");
                            } else {
                                temperature_1.setText(temperatureList.get(position1).getTemperature() + "℉");
                            }
                        } else {
                            if (!temperatureList.get(position1).getTemp_type()) {
                                temperature_1.setText(temperatureList.get(position1).getTemperature() + "℃");
                            } else {//华氏转换为摄氏
                                temperature_1.setText(TempSDKKit.fTOc(temperatureList.get(position1).getTemperature()) + "℃");
                            }


                        }
                        // Entry 0 with a nonzero "editTemp1" preference replaces the menu text
                        // with the "other" label and the entered value. The value gets the current
                        // unit sign without conversion, whereas setUserVisibleHint converts the
                        // same value according to "othet_TEMP1".
                        if (App.me().getShare().getInt("editTemp1", 0) != 0 && position1 == 0) {
                            name_1.setText(R.string.strMenuWithOther);
                            if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                                temperature_1.setText(App.me().getShare().getInt("editTemp1", 0) + "℉");
                            } else {
                                temperature_1.setText(App.me().getShare().getInt("editTemp1", 0) + "℃");
                            }
                        }

                        // The zero time is stored before sendInfoTOClient, which reads the time
                        // from TempSDKKit, so the published snapshot already shows no elapsed time
                        // for the new target.
                        TempSDKKit.setTime(1, recLen_1);
                        sendInfoTOClient(1);
                    }
                    break;
                // Same steps as case 1, for probe 2.
                case 2:
                    if (position2 < 10000) {
                        name_2.setText(temperatureList.get(position2).getName() + "");
                        start_2.setVisibility(View.VISIBLE);
                        current_2.setVisibility(View.GONE);
                        currentTemperature_2.setTextColor(getResources().getColor(R.color.black));

                        recLen_2 = 0;
                        Time_2.setText("00:00:00");
                        if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                            isPlay_2 = true;
                            TempSDKKit.setRing(2, true);
                            voice_2.setImageResource(R.drawable.ic_voice);
                        }
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            if (!temperatureList.get(position2).getTemp_type()) {
                                temperature_2.setText(TempSDKKit.cTOf(temperatureList.get(position2).getTemperature()) + "℉");
                            } else {
                                temperature_2.setText(temperatureList.get(position2).getTemperature() + "℉");
                            }
                        } else {
                            if (!temperatureList.get(position2).getTemp_type()) {
                                temperature_2.setText(temperatureList.get(position2).getTemperature() + "℃");
                            } else {
                                temperature_2.setText(TempSDKKit.fTOc(temperatureList.get(position2).getTemperature()) + "℃");
                            }


                        }
                        if (App.me().getShare().getInt("editTemp2", 0) != 0 && position2 == 0) {
                            name_2.setText(R.string.strMenuWithOther);
                            if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                                temperature_2.setText(App.me().getShare().getInt("editTemp2", 0) + "℉");
                            } else {
                                temperature_2.setText(App.me().getShare().getInt("editTemp2", 0) + "℃");
                            }
                        }
                        TempSDKKit.setTime(2, recLen_2);
                        sendInfoTOClient(2);
                    }
                    break;
                // Same steps as case 1, for probe 3; the reading colour is reset after the sound
                // handling, which has the same visible effect.
                case 3:
                    if (position3 < 10000) {
                        name_3.setText(temperatureList.get(position3).getName() + "");
                        start_3.setVisibility(View.VISIBLE);
                        current_3.setVisibility(View.GONE);


                        recLen_3 = 0;
                        Time_3.setText("00:00:00");

                        if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                            isPlay_3 = true;
                            TempSDKKit.setRing(3, true);
                            voice_3.setImageResource(R.drawable.ic_voice);
                        }
                        currentTemperature_3.setTextColor(getResources().getColor(R.color.black));

                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            if (!temperatureList.get(position3).getTemp_type()) {
                                temperature_3.setText(TempSDKKit.cTOf(temperatureList.get(position3).getTemperature()) + "℉");
                            } else {
                                temperature_3.setText(temperatureList.get(position3).getTemperature() + "℉");
                            }
                        } else {
                            if (!temperatureList.get(position3).getTemp_type()) {
                                temperature_3.setText(temperatureList.get(position3).getTemperature() + "℃");
                            } else {
                                temperature_3.setText(TempSDKKit.fTOc(temperatureList.get(position3).getTemperature()) + "℃");
                            }


                        }
                        if (App.me().getShare().getInt("editTemp3", 0) != 0 && position3 == 0) {
                            name_3.setText(R.string.strMenuWithOther);
                            if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                                // Probes 3 and 4 show the entered value with one decimal, so 90
                                // becomes "90.0℉" through formatOneDecimal or "90.0℃" through
                                // Double.valueOf. Probes 1 and 2 show the bare int, for example
                                // "90℉".
                                temperature_3.setText(formatOneDecimal(App.me().getShare().getInt("editTemp3", 0)) + "℉");
                            } else {
                                temperature_3.setText(Double.valueOf(App.me().getShare().getInt("editTemp3", 0)) + "℃");
                            }
                        }
                        TempSDKKit.setTime(3, recLen_3);
                        sendInfoTOClient(3);
                    }
                    break;
                // Same steps as case 1, for probe 4, with the custom target shown to one decimal
                // as for probe 3.
                case 4:
                    if (position4 < 10000) {
                        name_4.setText(temperatureList.get(position4).getName() + "");
                        start_4.setVisibility(View.VISIBLE);
                        current_4.setVisibility(View.GONE);
                        currentTemperature_4.setTextColor(getResources().getColor(R.color.black));
                        recLen_4 = 0;
                        Time_4.setText("00:00:00");
                        if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                            isPlay_4 = true;
                            TempSDKKit.setRing(4, true);
                            voice_4.setImageResource(R.drawable.ic_voice);
                        }
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            if (!temperatureList.get(position4).getTemp_type()) {
                                temperature_4.setText(TempSDKKit.cTOf(temperatureList.get(position4).getTemperature()) + "℉");
                            } else {
                                temperature_4.setText(temperatureList.get(position4).getTemperature() + "℉");
                            }
                        } else {
                            if (!temperatureList.get(position4).getTemp_type()) {
                                temperature_4.setText(temperatureList.get(position4).getTemperature() + "℃");
                            } else {
                                temperature_4.setText(TempSDKKit.fTOc(temperatureList.get(position4).getTemperature()) + "℃");
                            }

                        }
                        if (App.me().getShare().getInt("editTemp4", 0) != 0 && position4 == 0) {
                            name_4.setText(R.string.strMenuWithOther);
                            if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                                temperature_4.setText(formatOneDecimal(App.me().getShare().getInt("editTemp4", 0)) + "℉");
                            } else {
                                temperature_4.setText(Double.valueOf(App.me().getShare().getInt("editTemp4", 0)) + "℃");
                            }
                        }

                        TempSDKKit.setTime(4, recLen_4);
                        sendInfoTOClient(4);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and resets every probe in TempSDKKit before binding views, so a new
        // view always starts with no stored time, no alarm, no chosen target and no running
        // measurement, whatever an earlier instance left behind.
        view = inflater.inflate(R.layout.fragment_work_four, container, false);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);//获取屏幕宽、高用
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // Stored times are zeroed here; onResume later reloads the recLen fields from these
        // values, so an elapsed time from before this view was created is not carried over.
        TempSDKKit.setTime(1, 0);
        TempSDKKit.setTime(2, 0);
        TempSDKKit.setTime(3, 0);
        TempSDKKit.setTime(4, 0);

        // Alarms start off, so sound-icon taps do nothing until alarmtype next reports an alarm.
        TempSDKKit.setAlarm(1, false);
        TempSDKKit.setAlarm(2, false);
        TempSDKKit.setAlarm(3, false);
        TempSDKKit.setAlarm(4, false);

        // Each probe's ring starts equal to the global Configkit.IS_VOICE switch.
        if (!App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
            TempSDKKit.setRing(1, false);
            TempSDKKit.setRing(2, false);
            TempSDKKit.setRing(3, false);
            TempSDKKit.setRing(4, false);
        } else {
            TempSDKKit.setRing(1, true);
            TempSDKKit.setRing(2, true);
            TempSDKKit.setRing(3, true);
            TempSDKKit.setRing(4, true);
        }

        TempSDKKit.setChoose(1, 10000);
        TempSDKKit.setChoose(2, 10000);
        TempSDKKit.setChoose(3, 10000);
        TempSDKKit.setChoose(4, 10000);

        // Static start and option flags are cleared so nothing from an earlier instance counts as
        // running; the first setIsStart call copies them into TempSDKKit.
        isStart_1 = false;
        isStart_2 = false;
        isStart_3 = false;
        isStart_4 = false;

        option1 = false;
        option2 = false;
        option3 = false;
        option4 = false;

        // initView needs the rings set above, since it picks each icon from TempSDKKit.getRing,
        // and it reloads the curves through restoreRecordTemp.
        initView();
        // The publish timer is static and may still run from an earlier instance; cancelling it
        // first leaves one publisher, tied to this instance's isOnResume and mHandler.
        if (wffsendinfo_timer != null) {
            wffsendinfo_timer.cancel();
        }
        wffsendinfo_timer = null;
        setSendinfo_timer();
        return view;
    }

    /**
     * Binds every view, adapts the layout to two-probe or four-probe mode, registers this fragment
     * as click listener for all tappable views and restores icons and curves; it relies on view
     * having been inflated.
     */
    public void initView() {
        position_1 = (TextView) view.findViewById(R.id.position_1);
        position_2 = (TextView) view.findViewById(R.id.position_2);
        position_3 = (TextView) view.findViewById(R.id.position_3);
        position_4 = (TextView) view.findViewById(R.id.position_4);
        name_1 = (TextView) view.findViewById(R.id.name_1);
        name_2 = (TextView) view.findViewById(R.id.name_2);
        name_3 = (TextView) view.findViewById(R.id.name_3);
        name_4 = (TextView) view.findViewById(R.id.name_4);
        temperature_1 = (TextView) view.findViewById(R.id.temperature_1);
        temperature_2 = (TextView) view.findViewById(R.id.temperature_2);
        temperature_3 = (TextView) view.findViewById(R.id.temperature_3);
        temperature_4 = (TextView) view.findViewById(R.id.temperature_4);
        currentTemperature_1 = (TextView) view.findViewById(R.id.current_temperature_1);
        currentTemperature_2 = (TextView) view.findViewById(R.id.current_temperature_2);
        currentTemperature_3 = (TextView) view.findViewById(R.id.current_temperature_3);
        currentTemperature_4 = (TextView) view.findViewById(R.id.current_temperature_4);

        tvOneTempSymbol = (TextView) view.findViewById(R.id.oneTempSymbol);
        tvTwoTempSymbol = (TextView) view.findViewById(R.id.twoTempSymbol);

        ivOneCircleBackground = (CircleImageView_1) view.findViewById(R.id.oneCircleBackground);
        ivTwoCircleBackground = (CircleImageView_1) view.findViewById(R.id.twoCircleBackground);

        vTwoBottomLine = view.findViewById(R.id.twoBottomLine);
        vThreeBottomLine = view.findViewById(R.id.threeBottomLine);

        Time_1 = (TextView) view.findViewById(R.id.time_1);
        Time_2 = (TextView) view.findViewById(R.id.time_2);
        Time_3 = (TextView) view.findViewById(R.id.time_3);
        Time_4 = (TextView) view.findViewById(R.id.time_4);
        voice_1 = (ZLImageView) view.findViewById(R.id.voice_1);
        voice_2 = (ZLImageView) view.findViewById(R.id.voice_2);
        voice_3 = (ZLImageView) view.findViewById(R.id.voice_3);
        voice_4 = (ZLImageView) view.findViewById(R.id.voice_4);
        option_1 = (ImageView) view.findViewById(R.id.option_1);
        option_2 = (ImageView) view.findViewById(R.id.option_2);
        option_3 = (ImageView) view.findViewById(R.id.option_3);
        option_4 = (ImageView) view.findViewById(R.id.option_4);
        start_1 = (ImageView) view.findViewById(R.id.start_1);
        start_2 = (ImageView) view.findViewById(R.id.start_2);
        start_3 = (ImageView) view.findViewById(R.id.start_3);
        start_4 = (ImageView) view.findViewById(R.id.start_4);
        target_1 = (LinearLayout) view.findViewById(R.id.target_1);
        target_2 = (LinearLayout) view.findViewById(R.id.target_2);
        target_3 = (LinearLayout) view.findViewById(R.id.target_3);
        target_4 = (LinearLayout) view.findViewById(R.id.target_4);
        current_1 = (RelativeLayout) view.findViewById(R.id.current_1);
        current_2 = (RelativeLayout) view.findViewById(R.id.current_2);
        current_3 = (RelativeLayout) view.findViewById(R.id.current_3);
        current_4 = (RelativeLayout) view.findViewById(R.id.current_4);
        first = (RelativeLayout) view.findViewById(R.id.first);
        second = (RelativeLayout) view.findViewById(R.id.second);
        third = (RelativeLayout) view.findViewById(R.id.third);
        forth = (RelativeLayout) view.findViewById(R.id.forth);

        /**
         * 判断工作状态(二路状态还是四路状态)
         */
        if (TempSDKKit.getState() == 2) {
            ////二路状态
            third.setVisibility(View.GONE);
            forth.setVisibility(View.GONE);
            // Two-probe mode (getState() 2) hides probes 3 and 4 and enlarges the start buttons to
            // 70 dp. The unit moves into the separate symbol views, which the readings then rely
            // on.
            start_1.getLayoutParams().width = dip2px(getActivity(), 70);
            start_1.getLayoutParams().height = dip2px(getActivity(), 70);
            start_2.getLayoutParams().width = dip2px(getActivity(), 70);
            start_2.getLayoutParams().height = dip2px(getActivity(), 70);

            vTwoBottomLine.setVisibility(View.GONE);
            vThreeBottomLine.setVisibility(View.GONE);

            if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                tvOneTempSymbol.setText("℉");
                tvTwoTempSymbol.setText("℉");
            } else {
                tvOneTempSymbol.setText("℃");
                tvTwoTempSymbol.setText("℃");
            }

            // Reports a "OneToTwo" event with count 1 through Baidu Mobile Statistics'
            // StatService; the four-probe branch reports "OneToFour".
            StatService.onEvent(getActivity(), "OneToTwo", "OneToTwo", 1);
        } else {////默认为四路工作状态
            // Four-probe mode hides the circle backgrounds and unit symbol views; readings then
            // carry their unit in their own text, which RecordTime and mHandler rely on.
            ivOneCircleBackground.setVisibility(View.GONE);
            ivTwoCircleBackground.setVisibility(View.GONE);
            tvOneTempSymbol.setVisibility(View.GONE);
            tvTwoTempSymbol.setVisibility(View.GONE);
            StatService.onEvent(getActivity(), "OneToFour", "OneToFour", 1);
        }


        // One onClick serves all these views and dispatches on the view id, so every listener
        // registered here needs a matching case there.
        target_1.setOnClickListener(this);
        target_2.setOnClickListener(this);
        target_3.setOnClickListener(this);
        target_4.setOnClickListener(this);

        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);
        forth.setOnClickListener(this);

        voice_1.setOnClickListener(this);
        voice_2.setOnClickListener(this);
        voice_3.setOnClickListener(this);
        voice_4.setOnClickListener(this);

        option_1.setOnClickListener(this);
        option_2.setOnClickListener(this);
        option_3.setOnClickListener(this);
        option_4.setOnClickListener(this);

        start_1.setOnClickListener(this);
        start_2.setOnClickListener(this);
        start_3.setOnClickListener(this);
        start_4.setOnClickListener(this);

        currentTemperature_1.setOnClickListener(this);
        currentTemperature_2.setOnClickListener(this);
        currentTemperature_3.setOnClickListener(this);
        currentTemperature_4.setOnClickListener(this);

        // Muted probes get the crossed icon; the rings were just set from the single global
        // switch, so either all four show it or none.
        if (!TempSDKKit.getRing(1)) {
            voice_1.setImageResource(R.drawable.ic_voice_2);
        }
        if (!TempSDKKit.getRing(2)) {
            voice_2.setImageResource(R.drawable.ic_voice_2);
        }
        if (!TempSDKKit.getRing(3)) {
            voice_3.setImageResource(R.drawable.ic_voice_2);
        }
        if (!TempSDKKit.getRing(4)) {
            voice_4.setImageResource(R.drawable.ic_voice_2);
        }

        // Curves saved through TempSDKKit.setRecordTemp are loaded back into the TempList fields
        // so sampling continues on the stored arrays.
        restoreRecordTemp();
    }

    //设置温度对象(菜单或其他)
    private void setTemperature(int index) {
        List<Temperature> list = new ArrayList<Temperature>();
        share = App.me().getShare();
        String temperatureStr = share.getString(Configkit.Temperature, "");
        position = TempSDKKit.getChoose(index);
        TextView temperatureView = null;
        if (index == 1) {
            temperatureView = WorkFourFragment.temperature_1;
        } else if (index == 2) {
            temperatureView = WorkFourFragment.temperature_2;
        } else if (index == 3) {
            temperatureView = WorkFourFragment.temperature_3;
        } else if (index == 4) {
            temperatureView = WorkFourFragment.temperature_4;
        }
        if (temperatureStr.length() == 0) {
            WorkFourFragment.temperature_1.setText(R.string.strMenuWithPleaseChoose);
            WorkFourFragment.temperature_2.setText(R.string.strMenuWithPleaseChoose);
            WorkFourFragment.temperature_3.setText(R.string.strMenuWithPleaseChoose);
            WorkFourFragment.temperature_4.setText(R.string.strMenuWithPleaseChoose);
        } else {
            list.clear();
            list.addAll(JSON.parseArray(Configkit.OTHER, Temperature.class));
            list.addAll(JSON.parseArray(temperatureStr, Temperature.class));
            //设置其他温度
            list.set(0, new Temperature(0, "", getString(R.string.strMenuWithOther),
                    Float.valueOf(App.me().getShare().getInt("editTemp" + index, 0)),
                    App.me().getShare().getBoolean(Configkit.TEMP, false)));
            if (position < 10000) {
                if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                    if (!temperatureList.get(position).getTemp_type()) {
                    }
                } else if (!temperatureList.get(position).getTemp_type()) {
                }
                //判断是否为其他
                if (App.me().getShare().getInt("editTemp" + index, 0) != 0 && position == 0) {
                    if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                        if (App.me().getShare().getBoolean("othet_TEMP" + index, false)) {
                        }
                    } else if (App.me().getShare().getBoolean("othet_TEMP" + index, false)) {
                    }

                }

            }
        }

    }

    /**
     * Formats with at least one integer digit and exactly one decimal, using US symbols so the
     * separator is always a dot and the result parses back with Float.parseFloat in any locale.
     * DecimalFormat rounds half-even by default: 85.26 gives "85.3", 7 gives "7.0", 0.04 gives
     * "0.0".
     */
    public static String formatOneDecimal(float value) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        return decimalFormat.format(value);
    }

    /**
     * Ends one probe's measurement: if it has really been timing, it stops audio, blinking and
     * ticking, saves a history entry and the last reading, and resets the peaks. In every case it
     * then pushes the flags to TempSDKKit, publishes the snapshot and clears the alarm; the
     * publish timer is cancelled only when isCancelWffSendInfoTime is true. Voice calls it on
     * every tick for each probe that is not started.
     */
    public static void endMeasure(int probe, boolean isCancelWffSendInfoTime) {
        switch (probe) {
            case 1:
                // A probe whose time still reads "00:00:00" or which is not started skips the
                // teardown, so the repeated calls from Voice for idle probes only republish their
                // snapshot and clear their alarm.
                if (!Time_1.getText().toString().trim().equals("00:00:00") && isStart_1) {
                    option_1.setImageResource(R.drawable.ic_time_play_1);
                    isStart_1 = false;
                    option1 = false;

                    isVoiceAnim_1 = false;
                    // Playkit.player is shared by all probes, so ending one probe silences every
                    // alarm; Voice starts playback again on the next tick if another probe is
                    // still alarming with its ring on.
                    Playkit.player.stop();//停止音频的播放
                    Playkit.player.reset();//停止音频文件的播放后
                    // The snapshot reads the blinking state from this preference, so it is cleared
                    // together with the field.
                    App.me().getShare().edit().putBoolean("isVoiceAnim_1", false).apply();
                    if (timer_voice_1 != null) {
                        // When a blink timer exists, change is also set to false, so a SetTextAnim
                        // greying started by the same tap ends after one step.
                        change = false;
                        timer_voice_1.cancel();
                        change = false;
                        timer_voice_1 = null;
                    }
                    // The blink may have left the icon hidden, so it is shown again once the blink
                    // timer is gone.
                    voice_1.setVisibility(View.VISIBLE);

                    // cancel() discards the timer's scheduled task, so both references are dropped
                    // and a later start creates a new Timer.
                    if (timer_1 != null) {
                        task_1 = null;
                        timer_1.cancel();///取消计时器任务
                        timer_1 = null;
                        Log.d("结束", "结束");
                    }

                    // Only a reading above Configkit.deviceDamagedValueC produces a history entry
                    // and a saved last temperature; lower values leave both untouched.
                    if (TempSDKKit.getTemp(1) > Configkit.deviceDamagedValueC) {
                        RecordTime(name_1, currentTemperature_1, Time_1, mMaxTempValue1C, mMaxTempValue1F);
                        TempSDKKit.saveLastTemperature(1, currentTemperature_1.getText().toString());
                    }
                    mMaxTempValue1C = 0;
                    mMaxTempValue1F = 0;
                    // MainActivity keeps its own started flag per probe, set by the start tap and
                    // cleared here.
                    MainActivity.is_start_1 = false;

                }

                saveVoicAnim();
                // setIsStart must come before sendInfoTOClient, which takes isStart and
                // isTimeStart from TempSDKKit rather than from the fields.
                setIsStart();
                sendInfoTOClient(1);
                break;
            // Same teardown as case 1, for probe 2; the tick timer is cancelled before the icon is
            // shown, which has the same effect.
            case 2:
                if (!Time_2.getText().toString().trim().equals("00:00:00") && isStart_2) {
                    option_2.setImageResource(R.drawable.ic_time_play_1);
                    isStart_2 = false;
                    option2 = false;

                    isVoiceAnim_2 = false;
                    Playkit.player.stop();//停止音频的播放
                    Playkit.player.reset();//停止音频文件的播放后
                    App.me().getShare().edit().putBoolean("isVoiceAnim_2", false).apply();
                    if (timer_voice_2 != null) {
                        change = false;
                        timer_voice_2.cancel();
                        change = false;
                        timer_voice_2 = null;
                    }
                    if (timer_2 != null) {
                        task_2 = null;
                        timer_2.cancel();
                        timer_2 = null;
                        Log.d("暂停", "暂停");
                    }

                    voice_2.setVisibility(View.VISIBLE);

                    if (TempSDKKit.getTemp(2) > Configkit.deviceDamagedValueC) {
                        RecordTime(name_2, currentTemperature_2, Time_2, mMaxTempValue2C, mMaxTempValue2F);
                        TempSDKKit.saveLastTemperature(2, currentTemperature_2.getText().toString());
                    }
                    mMaxTempValue2C = 0;
                    mMaxTempValue2F = 0;
                    MainActivity.is_start_2 = false;

                }


                saveVoicAnim();
                setIsStart();
                sendInfoTOClient(2);
                break;
            // Same teardown as case 2, for probe 3.
            case 3:
                if (!Time_3.getText().toString().trim().equals("00:00:00") && isStart_3) {
                    option_3.setImageResource(R.drawable.ic_time_play_1);
                    isStart_3 = false;
                    option3 = false;

                    isVoiceAnim_3 = false;
                    Playkit.player.stop();//停止音频的播放
                    Playkit.player.reset();//停止音频文件的播放后
                    App.me().getShare().edit().putBoolean("isVoiceAnim_3", false).apply();
                    if (timer_voice_3 != null) {
                        change = false;
                        timer_voice_3.cancel();
                        change = false;
                        timer_voice_3 = null;
                    }
                    if (timer_3 != null) {
                        task_3 = null;
                        timer_3.cancel();
                        timer_3 = null;
                        Log.d("暂停", "暂停");
                    }

                    voice_3.setVisibility(View.VISIBLE);
                    if (TempSDKKit.getTemp(3) > Configkit.deviceDamagedValueC) {
                        RecordTime(name_3, currentTemperature_3, Time_3, mMaxTempValue3C, mMaxTempValue3F);
                        TempSDKKit.saveLastTemperature(3, currentTemperature_3.getText().toString());
                    }
                    mMaxTempValue3C = 0;
                    mMaxTempValue3F = 0;
                    MainActivity.is_start_3 = false;

                }


                saveVoicAnim();
                setIsStart();
                sendInfoTOClient(3);
                break;
            // Same teardown as case 2, for probe 4.
            case 4:
                if (!Time_4.getText().toString().trim().equals("00:00:00") && isStart_4) {
                    option_4.setImageResource(R.drawable.ic_time_play_1);
                    isStart_4 = false;
                    option4 = false;

                    isVoiceAnim_4 = false;
                    Playkit.player.stop();//停止音频的播放
                    Playkit.player.reset();//停止音频文件的播放后
                    App.me().getShare().edit().putBoolean("isVoiceAnim_4", false).apply();

                    if (timer_voice_4 != null) {
                        change = false;
                        timer_voice_4.cancel();
                        change = false;
                        timer_voice_4 = null;
                    }
                    if (timer_4 != null) {
                        task_4 = null;
                        timer_4.cancel();
                        timer_4 = null;
                        Log.d("暂停", "暂停");
                    }

                    voice_4.setVisibility(View.VISIBLE);
                    if (TempSDKKit.getTemp(4) > Configkit.deviceDamagedValueC) {
                        RecordTime(name_4, currentTemperature_4, Time_4, mMaxTempValue4C, mMaxTempValue4F);
                        TempSDKKit.saveLastTemperature(4, currentTemperature_4.getText().toString());
                    }

                    mMaxTempValue4C = 0;
                    mMaxTempValue4F = 0;
                    MainActivity.is_start_4 = false;
                }


                saveVoicAnim();
                setIsStart();
                sendInfoTOClient(4);
                break;
        }

        // The alarm flag is cleared on every call, so a later sound-icon tap on this probe does
        // nothing until alarmtype raises it again.
        TempSDKKit.setAlarm(probe, false);
        // Voice passes false so publishing continues; a caller passing true stops the snapshot
        // loop until setSendinfo_timer runs again.
        if (isCancelWffSendInfoTime && null != wffsendinfo_timer) {
            wffsendinfo_timer.cancel();
            wffsendinfo_timer = null;
        }

    }

    /**
     * Copies the four start flags and option flags into TempSDKKit; sendInfoTOClient, setTime and
     * the row taps read the stored values, so this must follow any change to the fields.
     */
    public static void setIsStart() {
        TempSDKKit.setIsStart(1, isStart_1);
        TempSDKKit.setIsStart(2, isStart_2);
        TempSDKKit.setIsStart(3, isStart_3);
        TempSDKKit.setIsStart(4, isStart_4);

        TempSDKKit.setOption(1, option1);
        TempSDKKit.setOption(2, option2);
        TempSDKKit.setOption(3, option3);
        TempSDKKit.setOption(4, option4);
    }


    //保存时间
    public static void RecordTime(TextView name, TextView temperature, TextView time, float maxC, float maxF) {
        // Adds a history entry for a finished probe: it strips the unit from the reading, picks
        // unit and peak (from the symbol views in two-probe mode, from the reading text
        // otherwise), returns without saving below Configkit.maxSaveTempF or maxSaveTempC, and
        // appends date, name, peak with unit and elapsed time to the Configkit.RECORD_TIME list.
        // maxC and maxF are copies, so changes here never reach the callers' peaks.
        String text = temperature.getText().toString();
        String celsiusSign = "℃";//摄氏度
        String fahrenheitSign = "℉";//华氏度
        String unitSign = "";
        double number = 0;
        // Both unit signs are removed so the rest can be parsed as a float; neither sign is a
        // regular-expression metacharacter, so replaceAll treats them literally.
        if ((text).contains(celsiusSign)) {
            text = text.replaceAll("℃", "");
        }
        if ((text).contains(fahrenheitSign)) {
            text = text.replaceAll("℉", "");
        }

        // In two-probe mode the reading text has no unit, so the unit comes from tvOneTempSymbol
        // and tvTwoTempSymbol rather than from the reading.
        if (TempSDKKit.getState() == 2) {
            if (tvOneTempSymbol.getText().toString().contains(fahrenheitSign)) {
                // Fahrenheit example: reading "212.5" with maxF 210 gives maxF 212.5 and number
                // 212.5; with the second symbol not ℃, maxC becomes 212.5 and the entry is saved
                // as "212.5℉".
                if (Float.valueOf(text) > maxF) {
                    maxF = Float.valueOf(text);
                }
                number = maxF;
                unitSign = fahrenheitSign;
                if (number < Configkit.maxSaveTempF) return;
            } else {
                maxF = 0;
                unitSign = "";
            }
            // Only this Celsius branch catches NumberFormatException; an unparsable reading then
            // keeps the previous peak.
            if (tvTwoTempSymbol.getText().toString().contains(celsiusSign)) {
                try {
                    if (Float.valueOf(text) > maxC) {
                        maxC = Float.valueOf(text);
                    }
                } catch (NumberFormatException e) {
                }


                // Celsius example: reading "85.3" with maxC 80 gives maxC 85.3; if that is at
                // least Configkit.maxSaveTempC the entry is saved as "85.3℃".
                number = maxC;
                unitSign = celsiusSign;
                if (number < Configkit.maxSaveTempC) return;
            } else {
                // Without ℃ on the second symbol, the Fahrenheit peak is copied into maxC, because
                // the save below keys on maxC and writes maxC followed by unitSign.
                maxC = maxF;
            }
        } else {
            // In four-probe mode the unit sign in the reading itself selects the branch. number,
            // the larger of reading and stored peak, is only compared with the save threshold; the
            // value saved is maxC, or maxF copied into it when the reading has no ℃.
            if (temperature.getText().toString().contains(fahrenheitSign)) {
                unitSign = fahrenheitSign;
                if (Float.valueOf(text) > maxF) {
                    number = Float.valueOf(text);
                } else {
                    number = maxF;
                }
                if (number < Configkit.maxSaveTempF) return;
            } else {
                maxF = 0;
            }
            if (temperature.getText().toString().contains(celsiusSign)) {
                unitSign = celsiusSign;
                if (Float.valueOf(text) > maxC) {
                    number = Float.valueOf(text);
                } else {
                    number = maxC;
                }
                if (number < Configkit.maxSaveTempC) return;
            } else {
                maxC = maxF;
            }
        }


        // A zero peak means no peak was collected, so nothing is stored.
        if (maxC != 0) {
            String recordTimeString = App.me().getShare().getString(Configkit.RECORD_TIME, "");
            list.clear();
            // An empty or missing history starts a fresh list.
            if (!recordTimeString.equals("")) {
                list.addAll(JSON.parseArray(recordTimeString, RecordTimeModel.class));
            }
            if ((maxC + unitSign).contains("损坏") || (maxC + unitSign).contains("Damage")) {
                return;
            }
            // With the history at Configkit.recordTimeCount entries, the oldest, at index 0, is
            // dropped before appending; if the count were 20, 20 stored entries would still be 20
            // after the save.
            if (list.size() >= Configkit.recordTimeCount) {
                list.remove(0);
            }
            // The date uses the default locale and time zone and carries no time of day; the
            // elapsed time is stored separately as the time view's text.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(new Date());
            list.add((new RecordTimeModel(today, name.getText().toString(), maxC + unitSign, time.getText().toString())));

            // The whole list is written back as a JSON array with fastjson; apply() stores it
            // asynchronously.
            App.me().getShare().edit().putString(Configkit.RECORD_TIME, JSON.toJSONString(list)).apply();
            Log.d("插入数据", "插入数据");
        }

    }

    public static void saveVoicAnim() {
    }

    /**
     * Resynchronises every sound icon and isPlay flag from TempSDKKit's ring flags; onResume calls
     * it after restoring the probes.
     */
    public static void setVoice() {
        if (!TempSDKKit.getRing(1)) {
            voice_1.setImageResource(R.drawable.ic_voice_2);
            isPlay_1 = false;
        } else {
            voice_1.setImageResource(R.drawable.ic_voice);
            isPlay_1 = true;
        }
        if (!TempSDKKit.getRing(2)) {
            voice_2.setImageResource(R.drawable.ic_voice_2);
            isPlay_2 = false;
        } else {
            voice_2.setImageResource(R.drawable.ic_voice);
            isPlay_2 = true;
        }
        if (!TempSDKKit.getRing(3)) {
            voice_3.setImageResource(R.drawable.ic_voice_2);
            isPlay_3 = false;
        } else {
            voice_3.setImageResource(R.drawable.ic_voice);
            isPlay_3 = true;
        }
        if (!TempSDKKit.getRing(4)) {
            voice_4.setImageResource(R.drawable.ic_voice_2);
            isPlay_4 = false;
        } else {
            voice_4.setImageResource(R.drawable.ic_voice);
            isPlay_4 = true;
        }
    }

    /**
     * 记录温度数据
     */
    private void record_Temp(int index, String time, float temp) {

        // Appends one curve point for a probe and saves the whole curve; temp arrives already
        // rounded to one decimal by timehandler.
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put rejects NaN and infinite numbers with JSONException; the point is then
        // appended with only its "X" field.
        try {
            jsonObject.put("X", time);
            jsonObject.put("Y", temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (index == 1) {
            TempList_1.put(jsonObject);
            // When a curve exceeds Configkit.MAX_NUM points, the oldest is dropped with
            // JSONArray.remove, which exists from API 19; older systems hand the array to
            // MainActivity.parseoldData. With MAX_NUM 100, the 101st point brings the length to
            // 101 and removal returns it to 100.
            if (TempList_1.length() > Configkit.MAX_NUM) {
                if (Build.VERSION.SDK_INT < 19) {
                    TempList_1 = MainActivity.parseoldData(TempList_1, 1);
                } else {
                    TempList_1.remove(0);
                }
            }
            // The curve is stored as a string through TempSDKKit so restoreRecordTemp and the
            // snapshot's "recordTemp" field can read it.
            TempSDKKit.setRecordTemp(index, TempList_1.toString());
        } else if (index == 2) {
            TempList_2.put(jsonObject);
            if (TempList_2.length() > Configkit.MAX_NUM) {
                if (Build.VERSION.SDK_INT < 19) {
                    TempList_2 = MainActivity.parseoldData(TempList_2, 1);
                } else {
                    TempList_2.remove(0);
                }
            }
            TempSDKKit.setRecordTemp(index, TempList_2.toString());
        } else if (index == 3) {
            TempList_3.put(jsonObject);
            if (TempList_3.length() > Configkit.MAX_NUM) {
                if (Build.VERSION.SDK_INT < 19) {
                    TempList_3 = MainActivity.parseoldData(TempList_3, 1);
                } else {
                    TempList_3.remove(0);
                }
            }
            TempSDKKit.setRecordTemp(index, TempList_3.toString());
        } else if (index == 4) {
            TempList_4.put(jsonObject);
            if (TempList_4.length() > Configkit.MAX_NUM) {
                if (Build.VERSION.SDK_INT < 19) {
                    TempList_4 = MainActivity.parseoldData(TempList_4, 1);
                } else {
                    TempList_4.remove(0);
                }
            }
            TempSDKKit.setRecordTemp(index, TempList_4.toString());
        }

    }

    /**
     * 发送信息给客户端
     */
    public static synchronized void sendInfoTOClient(int index) {
        // Builds one probe's snapshot and stores it at slot index minus one of the "Client_info"
        // preference array. It is synchronized on the class because the publish timer thread and
        // the UI thread both call it and each does a read, modify and write of that preference;
        // text fields come from the probe's views, flags from TempSDKKit and the blinking state
        // from "isVoiceAnim_n".
        JSONObject jsonObject = new JSONObject();
        // time, ring, start and option come from TempSDKKit, so callers store changed values with
        // setTime, setRing or setIsStart before calling this.
        int time = TempSDKKit.getTime(index);

        Boolean isVoice = TempSDKKit.getRing(index);
        Boolean isVoiceAnim = App.me().getShare().getBoolean("isVoiceAnim_" + index, false);
        Boolean isStart = TempSDKKit.getIsStart(index);
        Boolean isTimeStart = TempSDKKit.getOption(index);
        String currentTempText = null;
        String name = null;
        String temperature = null;
        // An index outside 1 to 4 leaves name and temperature null, and JSONObject.put with a null
        // value removes the key instead of storing it.
        if (index == 1) {
            name = name_1.getText().toString();
            temperature = temperature_1.getText().toString();
        } else if (index == 2) {
            name = name_2.getText().toString();
            temperature = temperature_2.getText().toString();
        } else if (index == 3) {
            name = name_3.getText().toString();
            temperature = temperature_3.getText().toString();
        } else if (index == 4) {
            name = name_4.getText().toString();
            temperature = temperature_4.getText().toString();
        }
        // The reading is sent as a one-decimal number string in the display unit without a unit
        // sign; mHandler adds the sign or sets the symbol view.
        boolean isFahrenheit = App.me().getShare().getBoolean(Configkit.TEMP, false);
        if (isFahrenheit) {
            currentTempText = formatOneDecimal(TempSDKKit.getTempH(index));
        } else {
            currentTempText = formatOneDecimal(TempSDKKit.getTemp(index));
        }

        try {
            jsonObject.put("state", TempSDKKit.getState());
            jsonObject.put("index", index);
            jsonObject.put("name", name);
            jsonObject.put("temperature", temperature);
            jsonObject.put("time", time);
            jsonObject.put("temp_type", App.me().getShare().getBoolean(Configkit.TEMP, false));
            jsonObject.put("isVoice", isVoice);
            jsonObject.put("isVoiceAnim", isVoiceAnim);
            jsonObject.put("isStart", isStart);
            jsonObject.put("isTimeStart", isTimeStart);
            // At or below Configkit.deviceDamagedValueC the numeric value is replaced by whatever
            // the probe's reading view currently shows.
            if (TempSDKKit.getTemp(index) > Configkit.deviceDamagedValueC) {
                jsonObject.put("CuurTemp", currentTempText);
            } else {
                if (index == 1) {
                    jsonObject.put("CuurTemp", currentTemperature_1.getText().toString());
                } else if (index == 2) {
                    jsonObject.put("CuurTemp", currentTemperature_2.getText().toString());
                } else if (index == 3) {
                    jsonObject.put("CuurTemp", currentTemperature_3.getText().toString());
                } else if (index == 4) {
                    jsonObject.put("CuurTemp", currentTemperature_4.getText().toString());
                }
            }
            // is_playing lets the screen that redraws from snapshots start or stop its own alarm
            // audio to match, as mHandler does.
            jsonObject.put("is_playing", Playkit.player.isPlaying());
            //发送记录温度数据
            jsonObject.put("recordTemp", TempSDKKit.getRecordTemp(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or unparsable "Client_info" value starts an empty array.
        String clientInfo = App.me().getShare().getString("Client_info", null);
        JSONArray jsonArray = new JSONArray();
        if (null != clientInfo) {
            try {
                jsonArray = new JSONArray(clientInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // JSONArray.put(int, Object) pads missing slots with null: for an empty array and probe 3,
        // slot 2 is filled and slots 0 and 1 become null.
        index = index -1;
        try {
            jsonArray.put(index, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once through the preferences' memory copy.
        App.me().getShare().edit().putString("Client_info", jsonArray.toString()).apply();
        Log.d("jsonArray=", "" + App.me().getShare().getString("Client_info", null));
    }

    /**
     * 隐藏声音图标或显示声音图标、且改变对象
     */
    public void setvoiceAnima(int index) {


        // Starts a 500 ms blink of one probe's sound icon; each step runs on the UI thread through
        // runOnUiThread. The first step hides the icon when the voice_change flag is true, and the
        // step that finds the probe no longer started cancels the timer, clears the
        // "isVoiceAnim_n" preference and leaves the icon visible. Every caller creates it only
        // when the timer field is null.
        if (index == 1) {
            TimerTask task;
            timer_voice_1 = null;
            timer_voice_1 = new Timer();
            task = new TimerTask() {
                public void run() {
                    /**
                     * UI操作要在线程外面定义
                     */
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stop case: voice_change_1 is forced false, so the toggle below sets
                            // it true and makes the icon visible; the blink ends with the icon
                            // shown.
                            if (!isStart_1) {
                                App.me().getShare().edit().putBoolean("isVoiceAnim_1", false).apply();
                                if (timer_voice_1 != null) {
                                    timer_voice_1.cancel();
                                    timer_voice_1 = null;
                                }
                                voice_change_1 = false;
                            }
                            if (voice_change_1) {
                                voice_change_1 = false;
                                voice_1.setVisibility(View.GONE);
                            } else {
                                voice_change_1 = true;
                                voice_1.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

            };

            // First step after 1 ms, then one every 500 ms, so the icon spends half a second
            // hidden and half a second shown.
            timer_voice_1.schedule(task, 1, 500);
        } else if (index == 2) {
            // Same blink as for probe 1, for probe 2.
            TimerTask task;
            timer_voice_2 = null;
            timer_voice_2 = new Timer();
            task = new TimerTask() {
                public void run() {
                    /**
                     * UI操作要在线程外面定义
                     */
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isStart_2) {
                                App.me().getShare().edit().putBoolean("isVoiceAnim_2", false).apply();
                                if (timer_voice_2 != null) {
                                    timer_voice_2.cancel();
                                    timer_voice_2 = null;
                                }
                                voice_change_2 = false;
                            }
                            if (voice_change_2) {
                                voice_change_2 = false;
                                voice_2.setVisibility(View.GONE);
                            } else {
                                voice_change_2 = true;
                                voice_2.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }

            };

            timer_voice_2.schedule(task, 1, 500);
        } else if (index == 3) {
            // Same blink as for probe 1, for probe 3.
            TimerTask task;
            timer_voice_3 = null;
            timer_voice_3 = new Timer();
            task = new TimerTask() {
                public void run() {
                    /**
                     * UI操作要在线程外面定义
                     */
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isStart_3) {
                                App.me().getShare().edit().putBoolean("isVoiceAnim_3", false).apply();
                                if (timer_voice_3 != null) {
                                    timer_voice_3.cancel();
                                    timer_voice_3 = null;
                                }
                                voice_change_3 = false;
                            }
                            if (voice_change_3) {
                                voice_change_3 = false;
                                voice_3.setVisibility(View.GONE);
                            } else {
                                voice_change_3 = true;
                                voice_3.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

            };

            timer_voice_3.schedule(task, 1, 500);
        } else if (index == 4) {
            // Same blink as for probe 1, for probe 4.
            TimerTask task;
            timer_voice_4 = null;
            timer_voice_4 = new Timer();
            task = new TimerTask() {
                public void run() {
                    /**
                     * UI操作要在线程外面定义
                     */
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isStart_4) {
                                App.me().getShare().edit().putBoolean("isVoiceAnim_4", false).apply();
                                if (timer_voice_4 != null) {
                                    timer_voice_4.cancel();
                                    timer_voice_4 = null;
                                }
                                voice_change_4 = false;
                            }
                            if (voice_change_4) {
                                voice_change_4 = false;
                                voice_4.setVisibility(View.GONE);
                            } else {
                                voice_change_4 = true;
                                voice_4.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

            };

            timer_voice_4.schedule(task, 1, 500);
        }
    }


    /**
     * Starts the one-second publish loop. While the "isOpenWifi" preference is true it either
     * rewrites all four snapshots (Configkit.STATE_SOCKET 0) or, in any other socket state and
     * only while resumed, posts the stored "Client_info" string to mHandler as message 0x1234.
     * onCreateView cancels any earlier loop before calling this.
     */
    public void setSendinfo_timer() {
        wffsendinfo_timer = null;
        wffsendinfo_timer = new Timer();
        TimerTask task = new TimerTask() {


            @Override
            public void run() {
                // With "isOpenWifi" false nothing is published or redrawn; the loop keeps running
                // and checks again every second.
                if (App.me().getShare().getBoolean("isOpenWifi", false)) {

                    if (Configkit.STATE_SOCKET == 0) {


                        // All four probes are published even in two-probe mode, so slots 0 to 3 of
                        // the array are filled.
                        sendInfoTOClient(1);
                        sendInfoTOClient(2);
                        sendInfoTOClient(3);
                        sendInfoTOClient(4);
                    } else {
                        if (isOnResume) {
                            // The Message goes through mHandler so the redraw runs on the thread
                            // that created mHandler rather than on the timer thread.
                            Message msg = new Message();
                            msg.what = 0x1234;
                            msg.obj = App.me().getShare().getString("Client_info", null);
                            mHandler.sendMessage(msg);
                        }

                    }

                }


            }
        };
        // First run after 1 ms, then every 1000 ms.
        wffsendinfo_timer.schedule(task, 1, 1000);
    }


    /**
     * 结束测量时将温度文字置灰
     */
    public void SetTextAnim(final TextView tv) {

        // Greys a reading when a measurement is ended by tapping it. Both steps set the same grey
        // (173, 173, 173); the static change flag only decides when the timer stops: starting
        // true, the first step sets it false and the second, 500 ms later, sets it true and
        // cancels. If change is false at the first step, the timer stops after that one step.
        final Timer greyTimer = new Timer();
        greyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (change) {
                            change = false;
                            tv.setTextColor(Color.rgb(173, 173, 173));

                        } else {
                            change = true;

                            tv.setTextColor(Color.rgb(173, 173, 173));

                            greyTimer.cancel();
                        }
                    }
                });
            }
        }, 1, 500);
    }

    /**
     * 恢复记录的温度数据
     */
    private void restoreRecordTemp() {
        // Reloads the four curves from TempSDKKit; a null string keeps the current array, and
        // unparsable JSON is logged and also leaves it unchanged.
        String recordTemp_1 = TempSDKKit.getRecordTemp(1);
        String recordTemp_2 = TempSDKKit.getRecordTemp(2);
        String recordTemp_3 = TempSDKKit.getRecordTemp(3);
        String recordTemp_4 = TempSDKKit.getRecordTemp(4);
        Log.d("setRecordTemp=", "" + TempSDKKit.getRecordTemp(2));
        if (null != recordTemp_1) {
            try {
                TempList_1 = new JSONArray(recordTemp_1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null != recordTemp_2) {
            try {
                TempList_2 = new JSONArray(recordTemp_2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null != recordTemp_3) {
            try {
                TempList_3 = new JSONArray(recordTemp_3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null != recordTemp_4) {
            try {
                TempList_4 = new JSONArray(recordTemp_4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds one probe's screen after resume from TempSDKKit's start and option flags and the
     * recLen field, which onResume loads first. A started probe gets its reading area and, if its
     * option flag is set, a tick timer when none exists; a stopped probe loses its timer and, with
     * a nonzero time, keeps its finished look. Probes are handled in the order 1, 3, 2, 4, each
     * independent of the others.
     */
    public void setTime(int index) {
        if (index == 1) {
            Log.d("getIsStart11==", "" + TempSDKKit.getIsStart(1));
            if (TempSDKKit.getIsStart(1)) {
                start_1.setVisibility(View.GONE);
                current_1.setVisibility(View.VISIBLE);
                // The option flag says whether the timer was running or paused when the screen was
                // left.
                if (TempSDKKit.getOption(1)) {
                    option_1.setImageResource(R.drawable.ic_time_start);
                    option1 = true;
                    if (timer_1 == null) {
                        // Timer(true) runs its thread as a daemon, so it does not keep the process
                        // alive.
                        timer_1 = new Timer(true);
                        task_1 = new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                // A tick from a task that outlives the start flag sends 5 instead
                                // of 1; timehandler has no case for 5 to 8, so such a tick only
                                // runs Voice.
                                if (isStart_1) {
                                    message.what = 1;
                                } else {
                                    message.what = 5;
                                }
                                timehandler.sendMessage(message);
                            }
                        };
                        Log.d("timer_1===", "开始任务");
                        // First tick one second after creation, then one per second, so the count
                        // resumes a second after the screen is shown.
                        timer_1.schedule(task_1, 1000, 1000);
                    }
                } else {
                    option_1.setImageResource(R.drawable.ic_time_play_1);
                    option1 = false;
                    if (timer_1 != null) {
                        task_1 = null;
                        timer_1.cancel();
                        timer_1 = null;
                    }
                }
                Time_1.setText("" + App.me().time(recLen_1));
                // isStart_1 is set after the timer is made; the task reads it only on its first
                // tick, a second later.
                isStart_1 = true;
            } else {
                // Not started: the probe's timer is removed and the pause icon reset; with zero
                // time nothing else changes.
                isStart_1 = false;
                option1 = false;
                if (timer_1 != null) {
                    task_1 = null;
                    timer_1.cancel();
                    timer_1 = null;
                }
                Log.d("timer_1===", "" + timer_1);
                option_1.setImageResource(R.drawable.ic_time_play_1);
                // A stopped probe with counted time is a finished run: its time stays on screen
                // and the reading is shown in the content colour instead of black.
                if (recLen_1 != 0) {
                    Time_1.setText("" + App.me().time(recLen_1));
                    start_1.setVisibility(View.GONE);
                    current_1.setVisibility(View.VISIBLE);
                    currentTemperature_1.setTextColor(getResources().getColor(R.color.content));
                }
            }
        }
        // Same restore as for probe 1, for probe 3; its ticks send 3, or 7 once the probe is no
        // longer started.
        if (index == 3) {
            Log.d("WorkFour getIsStart==", "" + TempSDKKit.getIsStart(3));
            if (TempSDKKit.getIsStart(3)) {
                start_3.setVisibility(View.GONE);
                current_3.setVisibility(View.VISIBLE);
                if (TempSDKKit.getOption(3)) {
                    option_3.setImageResource(R.drawable.ic_time_start);
                    option3 = true;
                    if (timer_3 == null) {
                        timer_3 = new Timer(true);
                        task_3 = new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                if (isStart_3) {
                                    message.what = 3;
                                } else {
                                    message.what = 7;
                                }
                                timehandler.sendMessage(message);
                            }
                        };
                        Log.d("timer_1===", "开始任务");
                        timer_3.schedule(task_3, 1000, 1000);
                    }
                } else {
                    option_3.setImageResource(R.drawable.ic_time_play_1);
                    option3 = false;
                    if (timer_3 != null) {
                        task_3 = null;
                        timer_3.cancel();
                        timer_3 = null;

                    }
                }
                Time_3.setText("" + App.me().time(recLen_3));
                isStart_3 = true;
            } else {
                Log.d("TempSDKKitgetTime3", "" + TempSDKKit.getTime(3));

                isStart_3 = false;
                option3 = false;
                if (timer_3 != null) {
                    task_3 = null;
                    timer_3.cancel();
                    timer_3 = null;
                }
                Log.d("timer_1===", "" + timer_1);
                option_3.setImageResource(R.drawable.ic_time_play_1);
                if (recLen_3 != 0) {
                    Time_3.setText("" + App.me().time(recLen_3));
                    start_3.setVisibility(View.GONE);
                    current_3.setVisibility(View.VISIBLE);
                    currentTemperature_3.setTextColor(getResources().getColor(R.color.content));
                }

            }
        }

        // Same restore as for probe 1, for probe 2; its ticks send 2, or 6 once the probe is no
        // longer started.
        if (index == 2) {
            Log.d("WorkFour getIsStart==", "" + TempSDKKit.getIsStart(1));
            if (TempSDKKit.getIsStart(2)) {
                start_2.setVisibility(View.GONE);
                current_2.setVisibility(View.VISIBLE);
                if (TempSDKKit.getOption(2)) {
                    option_2.setImageResource(R.drawable.ic_time_start);
                    option2 = true;
                    if (timer_2 == null) {
                        timer_2 = new Timer(true);
                        task_2 = new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                if (isStart_2) {
                                    message.what = 2;
                                } else {
                                    message.what = 6;
                                }
                                timehandler.sendMessage(message);
                            }
                        };
                        Log.d("timer_1===", "开始任务");
                        timer_2.schedule(task_2, 1000, 1000);
                    }
                } else {
                    option_2.setImageResource(R.drawable.ic_time_play_1);
                    option2 = false;
                    if (timer_2 != null) {
                        task_2 = null;
                        timer_2.cancel();
                        timer_2 = null;
                    }
                }
                Time_2.setText("" + App.me().time(recLen_2));
                isStart_2 = true;
            } else {
                isStart_2 = false;
                option2 = false;
                if (timer_2 != null) {
                    task_2 = null;
                    timer_2.cancel();
                    timer_2 = null;
                }
                Log.d("timer_1===", "" + timer_1);
                option_2.setImageResource(R.drawable.ic_time_play_1);
                if (recLen_2 != 0) {
                    Time_2.setText("" + App.me().time(recLen_2));
                    start_2.setVisibility(View.GONE);
                    current_2.setVisibility(View.VISIBLE);
                    currentTemperature_2.setTextColor(getResources().getColor(R.color.content));
                }

            }
        }
        // Same restore as for probe 1, for probe 4; its ticks send 4, or 8 once the probe is no
        // longer started.
        if (index == 4) {
            if (TempSDKKit.getIsStart(4)) {
                start_4.setVisibility(View.GONE);
                current_4.setVisibility(View.VISIBLE);
                if (TempSDKKit.getOption(4)) {
                    option_4.setImageResource(R.drawable.ic_time_start);
                    option4 = true;
                    if (timer_4 == null) {
                        timer_4 = new Timer(true);
                        task_4 = new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                if (isStart_4) {
                                    message.what = 4;
                                } else {
                                    message.what = 8;
                                }
                                timehandler.sendMessage(message);
                            }

                        };
                        Log.d("timer_1===", "开始任务");
                        timer_4.schedule(task_4, 1000, 1000);
                    }
                } else {
                    option_4.setImageResource(R.drawable.ic_time_play_1);
                    option4 = false;
                    if (timer_4 != null) {
                        task_4 = null;
                        timer_4.cancel();
                        timer_4 = null;
                    }
                }
                Time_4.setText("" + App.me().time(recLen_4));
                isStart_4 = true;
            } else {
                isStart_4 = false;
                option4 = false;
                if (timer_4 != null) {
                    task_4 = null;
                    timer_4.cancel();
                    timer_4 = null;
                }
                Log.d("timer_1===", "" + timer_1);
                option_4.setImageResource(R.drawable.ic_time_play_1);
                if (recLen_4 != 0) {
                    Time_4.setText("" + App.me().time(recLen_4));
                    start_4.setVisibility(View.GONE);
                    current_4.setVisibility(View.VISIBLE);
                    currentTemperature_4.setTextColor(getResources().getColor(R.color.content));
                }
            }
        }
    }


    /**
     * Reloads the four option flags from TempSDKKit without touching timers or icons.
     */
    public void setOption() {
        option1 = TempSDKKit.getOption(1);
        option2 = TempSDKKit.getOption(2);
        option3 = TempSDKKit.getOption(3);
        option4 = TempSDKKit.getOption(4);
    }

    /**
     * dp 转换为像素
     */
    public int dip2px(Context context, float dp) {
        // Converts dp to pixels by multiplying by the display density and adding 0.5 before
        // truncating, which rounds to the nearest pixel: at density 1.5, 43 dp gives 64.5 + 0.5 =
        // 65 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    final Handler timehandler = new Handler() {
        // Every tick message first runs Voice, which checks alarms and ends idle probes for all
        // four probes, then advances only the probe named by msg.what. With two probes ticking,
        // Voice therefore runs twice a second; values 5 to 8 match no case and only trigger Voice.
        @Override
        public void handleMessage(Message msg) {
            /**
             * 判断是否需要打开声音
             */
            Voice();
            switch (msg.what) {


                // Case 0 shows a "0" toast; a tick task built by the option taps posts what 0 when
                // its probe is no longer started.
                case 0:
                    App.me().toast("0");
                    break;
                case 1:
                    recLen_1++;
                    // Peaks are carried forward through TempSDKKit.getMaxTempValueC and
                    // getMaxTempValueF, which receive the previous peak.
                    mMaxTempValue1C = TempSDKKit.getMaxTempValueC(1, mMaxTempValue1C);
                    mMaxTempValue1F = TempSDKKit.getMaxTempValueF(1, mMaxTempValue1F);
                    // A curve point is taken every Configkit.TempInterval seconds: with an
                    // interval of 5, at seconds 5, 10, 15 and so on; second 0 is never sampled
                    // because the counter is incremented first.
                    if (recLen_1 % Configkit.TempInterval == 0) {
                        // The reading is formatted by formatOneDecimal and parsed back, which rounds
                        // the sample to one decimal, so 85.26 is stored as 85.3.
                        record_Temp(1, App.me().time(recLen_1), Float.parseFloat(formatOneDecimal(TempSDKKit.getTemp(1))));
                    }
                    // The time is shown, stored and then published, so the snapshot already
                    // carries the new second.
                    Time_1.setText("" + App.me().time(recLen_1));
                    TempSDKKit.setTime(1, recLen_1);
                    sendInfoTOClient(1);
                    break;
                // Same tick handling as case 1, for probe 2; cases 3 and 4 follow the same pattern
                // for their probes.
                case 2:
                    recLen_2++;
                    mMaxTempValue2C = TempSDKKit.getMaxTempValueC(2, mMaxTempValue2C);
                    mMaxTempValue2F = TempSDKKit.getMaxTempValueF(2, mMaxTempValue2F);
                    if (recLen_2 % Configkit.TempInterval == 0) {
                        record_Temp(2, App.me().time(recLen_2), Float.parseFloat(formatOneDecimal(TempSDKKit.getTemp(2))));
                    }
                    Time_2.setText("" + App.me().time(recLen_2));
                    TempSDKKit.setTime(2, recLen_2);
                    sendInfoTOClient(2);
                    break;
                case 3:
                    recLen_3++;
                    mMaxTempValue3C = TempSDKKit.getMaxTempValueC(3, mMaxTempValue3C);
                    mMaxTempValue3F = TempSDKKit.getMaxTempValueF(3, mMaxTempValue3F);
                    if (recLen_3 % Configkit.TempInterval == 0) {
                        record_Temp(3, App.me().time(recLen_3), Float.parseFloat(formatOneDecimal(TempSDKKit.getTemp(3))));
                    }
                    Time_3.setText("" + App.me().time(recLen_3));
                    TempSDKKit.setTime(3, recLen_3);
                    sendInfoTOClient(3);
                    break;
                case 4:
                    recLen_4++;
                    mMaxTempValue4C = TempSDKKit.getMaxTempValueC(4, mMaxTempValue4C);
                    mMaxTempValue4F = TempSDKKit.getMaxTempValueF(4, mMaxTempValue4F);
                    if (recLen_4 % Configkit.TempInterval == 0) {
                        record_Temp(4, App.me().time(recLen_4), Float.parseFloat(formatOneDecimal(TempSDKKit.getTemp(4))));
                    }
                    Time_4.setText("" + App.me().time(recLen_4));
                    TempSDKKit.setTime(4, recLen_4);
                    sendInfoTOClient(4);
                    break;
            }
        }
    };

    /**
     * 判断温度是否达到报警值
     */
    public boolean alarmtype(int probe) {
        // Decides whether a started probe has reached its target and stores the answer with
        // TempSDKKit.setAlarm. The difference is reading minus target in the display unit, with a
        // custom target replacing the menu value when the saved position is 0; the alarm fires
        // when difference plus the Configkit.DIFFERENCE offset is at least 0. With no saved
        // position (10000) the answer is false.
        boolean isAlarm = false;
        boolean isFahrenheit = App.me().getShare().getBoolean(Configkit.TEMP, false);//是否选择华氏 false:摄氏 true:华氏
        // The saved "POSITION" preference only gates the check and selects the custom branch; the
        // menu entry itself is looked up through TempSDKKit.getChoose, so both must describe the
        // same choice.
        int savedPosition = App.me().getShare().getInt("POSITION" + probe, 10000);
        if (savedPosition < 10000) {
            // temperatureList must already hold the menu, which Voice reloads just before calling
            // this.
            float difference = 0;
            if (isFahrenheit) {
                if (!temperatureList.get(TempSDKKit.getChoose(probe)).getTemp_type()) {//判断温度对象类型--摄氏
                    difference = TempSDKKit.getTempH(probe) - Float.parseFloat(TempSDKKit.cTOf(temperatureList.get(TempSDKKit.getChoose(probe)).getTemperature()));
                } else {//对应对象为华氏
                    difference = TempSDKKit.getTempH(probe) - Float.valueOf(temperatureList.get(TempSDKKit.getChoose(probe)).getTemperature());
                }
            } else {
                if (!temperatureList.get(TempSDKKit.getChoose(probe)).getTemp_type()) {//判断温度对象类型--摄氏
                    difference = TempSDKKit.getTemp(probe) - Float.valueOf(temperatureList.get(TempSDKKit.getChoose(probe)).getTemperature());
                } else {//对应对象为华氏
                    difference = TempSDKKit.getTemp(probe) - Float.parseFloat(TempSDKKit.fTOc(temperatureList.get(TempSDKKit.getChoose(probe)).getTemperature()));
                }
            }

            // For a custom target, "othet_TEMPn" false means the entered value is Celsius and true
            // means Fahrenheit; it is converted to the display unit before subtracting.
            if (savedPosition == 0) {//判断是否为其他
                if (isFahrenheit) {
                    if (!App.me().getShare().getBoolean("othet_TEMP" + probe, false)) {
                        difference = TempSDKKit.getTempH(probe) - Float.valueOf(TempSDKKit.cTOf(Float.valueOf(App.me().getShare().getInt("editTemp" + probe, 0))));
                    } else {
                        difference = TempSDKKit.getTempH(probe) - Float.valueOf(App.me().getShare().getInt("editTemp" + probe, 0));
                    }
                } else {
                    if (!App.me().getShare().getBoolean("othet_TEMP" + probe, false)) {
                        difference = TempSDKKit.getTemp(probe) - Float.valueOf(App.me().getShare().getInt("editTemp" + probe, 0));
                    } else {
                        difference = TempSDKKit.getTemp(probe) - Float.valueOf(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp" + probe, 0)));
                    }
                }
            }
            // The offset preference is a string parsed as a float, defaulting to "0"; a positive
            // offset fires the alarm before the target is reached.
            float triggerOffset = Float.valueOf(App.me().getShare().getString(Configkit.DIFFERENCE, "0"));

            // Celsius example: target 63, reading 60 and offset "5" give -3 + 5 = 2, so the alarm
            // fires; with offset "0" it would not.
            if (difference + triggerOffset >= 0) {
                isAlarm = true;
            } else if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                switch (probe) {
                    case 1:
                        if (!TempSDKKit.getRing(1)) {
                            voice_1.performClick();
                        }
                        break;
                    case 2:
                        if (!TempSDKKit.getRing(2)) {
                            voice_2.performClick();
                        }
                        break;
                    case 3:
                        if (!TempSDKKit.getRing(3)) {
                            voice_3.performClick();
                        }
                        break;
                    case 4:
                        if (!TempSDKKit.getRing(4)) {
                            voice_4.performClick();
                        }
                        break;
                }

            }
        }
        // The flag is written after the simulated tap so that tap sees the previous alarm state.
        TempSDKKit.setAlarm(probe, isAlarm);
        return isAlarm;
    }

    /**
     * 是否打开声音(全局)
     */
    public void Voice() {
        // Runs once per tick message: silences the player when every ring of the current mode is
        // off, refreshes all icons, reloads the menu, then for each probe either evaluates its
        // alarm or, when not started, calls endMeasure. It finishes by stopping the player when no
        // probe of the mode has an audible alarm.
        boolean alarm1 = false;
        boolean alarm2 = false;
        boolean alarm3 = false;
        boolean alarm4 = false;
        // Only probes 1 and 2 count in two-probe mode; a state other than 2 or 4 skips both this
        // check and the final one.
        if (TempSDKKit.getState() == 2) {
            if (!TempSDKKit.getRing(1) && !TempSDKKit.getRing(2)) {
                Playkit.player.stop();//停止音频的播放
                Playkit.player.reset();//停止音频文件的播放后
                Log.d("关闭声音", "关闭声音");
            }
        } else if (TempSDKKit.getState() == 4) {
            if (!TempSDKKit.getRing(1) && !TempSDKKit.getRing(2) && !TempSDKKit.getRing(3) && !TempSDKKit.getRing(4)) {
                Playkit.player.stop();//停止音频的播放
                Playkit.player.reset();//停止音频文件的播放后
                Log.d("关闭声音", "关闭声音");
            }
        }


        if (TempSDKKit.getRing(1)) {
            voice_1.setImageResource(R.drawable.ic_voice);
        } else {
            voice_1.setImageResource(R.drawable.ic_voice_2);
        }
        if (TempSDKKit.getRing(2)) {
            voice_2.setImageResource(R.drawable.ic_voice);
        } else {
            voice_2.setImageResource(R.drawable.ic_voice_2);
        }

        if (TempSDKKit.getRing(3)) {
            voice_3.setImageResource(R.drawable.ic_voice);
        } else {
            voice_3.setImageResource(R.drawable.ic_voice_2);
        }

        if (TempSDKKit.getRing(4)) {
            voice_4.setImageResource(R.drawable.ic_voice);
        } else {
            voice_4.setImageResource(R.drawable.ic_voice_2);
        }

        // The menu is reloaded every tick so alarmtype compares against current entries; an empty
        // saved menu leaves the list as it was.
        String temperatureStr = App.me().getShare().getString(Configkit.Temperature, "");
        if (!temperatureStr.equals("")) {
            temperatureList.clear();
            temperatureList.addAll(JSON.parseArray(Configkit.OTHER, Temperature.class));
            temperatureList.addAll(JSON.parseArray(temperatureStr, Temperature.class));
        }
        // Started probe: alarmtype decides; the blinking icon and the "isVoiceAnim_1" preference
        // follow the alarm, and the audible part depends on the ring.
        if (isStart_1) {//判断计时器是否开始
            alarm1 = alarmtype(1);
            if (alarm1) {
                if (timer_voice_1 == null) {
                    setvoiceAnima(1);//设置声音图标动画
                }
                App.me().getShare().edit().putBoolean("isVoiceAnim_1", true).apply();
                // alarm1 ends up true only when the alarm is also audible, so the final check
                // stops the player when every alarming probe is muted.
                if (TempSDKKit.getRing(1)) {
                    alarm1 = true;
                    // Playback starts only if not already playing, since all probes share one
                    // player.
                    if (!Playkit.player.isPlaying()) {
                        Playkit.startAlarm(getActivity());
                    }
                } else {
                    alarm1 = false;
                }
            } else {
                // No alarm: the blink stops and the icon is shown; with voice_change_1 false, a
                // later blink's first step shows the icon and the second hides it.
                if (timer_voice_1 != null) {
                    voice_change_1 = false;//默认声音取反为true所以变false不显示
                    timer_voice_1.cancel();
                    timer_voice_1 = null;
                }
                voice_1.setVisibility(View.VISIBLE);
                App.me().getShare().edit().putBoolean("isVoiceAnim_1", false).apply();
            }

        } else {
            // A probe that is not started is ended again on every tick; endMeasure's guard turns
            // this into a snapshot republish and an alarm reset.
            endMeasure(1, false);
        }
        // Same handling as probe 1, for probe 2; probes 3 and 4 follow the same pattern.
        if (isStart_2) {//判断计时器是否开始
            alarm2 = alarmtype(2);
            if (alarm2) {
                if (timer_voice_2 == null) {
                    setvoiceAnima(2);//设置声音图标动画
                }
                App.me().getShare().edit().putBoolean("isVoiceAnim_2", true).apply();
                if (TempSDKKit.getRing(2)) {
                    alarm2 = true;
                    if (!Playkit.player.isPlaying()) {
                        Playkit.startAlarm(getActivity());
                    }

                } else {
                    alarm2 = false;
                }
            } else {
                if (timer_voice_2 != null) {
                    voice_change_2 = false;//默认声音取反为true所以变false不显示
                    timer_voice_2.cancel();
                    timer_voice_2 = null;
                }
                voice_2.setVisibility(View.VISIBLE);
                App.me().getShare().edit().putBoolean("isVoiceAnim_2", false).apply();
            }
        } else {
            endMeasure(2, false);
        }
        if (isStart_3) {//判断计时器是否开始
            alarm3 = alarmtype(3);
            if (alarm3) {
                if (timer_voice_3 == null) {
                    setvoiceAnima(3);//设置声音图标动画
                }
                App.me().getShare().edit().putBoolean("isVoiceAnim_3", true).apply();
                if (TempSDKKit.getRing(3)) {
                    alarm3 = true;
                    if (!Playkit.player.isPlaying()) {
                        Playkit.startAlarm(getActivity());
                    }

                } else {
                    alarm3 = false;
                }
            } else {
                if (timer_voice_3 != null) {
                    voice_change_3 = false;//默认声音取反为true所以变false不显示
                    timer_voice_3.cancel();
                    timer_voice_3 = null;
                }
                voice_3.setVisibility(View.VISIBLE);
                App.me().getShare().edit().putBoolean("isVoiceAnim_3", false).apply();
            }
        } else {
            endMeasure(3, false);
        }

        if (isStart_4) {//判断计时器是否开始
            alarm4 = alarmtype(4);
            if (alarm4) {
                if (timer_voice_4 == null) {
                    setvoiceAnima(4);//设置声音图标动画
                }
                App.me().getShare().edit().putBoolean("isVoiceAnim_4", true).apply();
                if (TempSDKKit.getRing(4)) {
                    alarm4 = true;
                    if (!Playkit.player.isPlaying()) {
                        Playkit.startAlarm(getActivity());
                    }

                } else {
                    alarm4 = false;
                }
            } else {
                if (timer_voice_4 != null) {
                    voice_change_4 = false;//默认声音取反为true所以变false不显示
                    timer_voice_4.cancel();
                    timer_voice_4 = null;
                }
                voice_4.setVisibility(View.VISIBLE);
                App.me().getShare().edit().putBoolean("isVoiceAnim_4", false).apply();
            }
        } else {

            endMeasure(4, false);
        }
        // Final stop: with no audible alarm in the current mode, the shared player is stopped and
        // reset.
        if (TempSDKKit.getState() == 2) {
            if (!alarm1 && !alarm2) {
                Playkit.player.stop();//停止音频的播放
                Playkit.player.reset();//停止音频文件的播放后
                Log.d("关闭声音", "关闭声音");
            }
        } else if (TempSDKKit.getState() == 4) {
            if (!alarm1 && !alarm2 && !alarm3 && !alarm4) {
                Playkit.player.stop();//停止音频的播放
                Playkit.player.reset();//停止音频文件的播放后
                Log.d("关闭声音", "关闭声音");
            }
        }

    }

    /**
     * 取反声音动画
     */
    private boolean voice_change_1 = true;
    /**
     * Blink phase of each probe from 1 to 4: true means the next blink step hides the icon, false
     * means it shows it; code that stops a blink sets it to false.
     */
    private boolean voice_change_2 = true;
    private boolean voice_change_3 = true;
    private boolean voice_change_4 = true;
    private TimerTask task_voice_1 = null;
    private TimerTask task_voice_2 = null;
    private TimerTask task_voice_3 = null;
    private TimerTask task_voice_4 = null;

    /**
     * 判断是否有声音动画
     */
    public void restoreVoiceAnim() {

        // Brings each icon's blinking back in line with its "isVoiceAnim_n" preference after
        // resume: a false flag stops any blink and shows the icon, a true flag restarts the blink
        // only for a started probe without one, and the isVoiceAnim field copies the preference in
        // either case.
        if (!App.me().getShare().getBoolean("isVoiceAnim_1", false)) {
            if (timer_voice_1 != null) {
                voice_change_1 = false;//默认声音取反为true所以变false不显示
                timer_voice_1.cancel();
                voice_change_1 = false;//默认声音取反为true所以变false不显示
                timer_voice_1 = null;
            }
            voice_1.setVisibility(View.VISIBLE);
            isVoiceAnim_1 = false;
        } else {

            if (isStart_1) {
                if (timer_voice_1 == null) {
                    setvoiceAnima(1);//设置声音图标动画
                }
            }
            isVoiceAnim_1 = true;
        }


        if (!App.me().getShare().getBoolean("isVoiceAnim_2", false)) {
            if (timer_voice_2 != null) {
                voice_change_2 = false;//默认声音取反为true所以变false不显示
                timer_voice_2.cancel();
                voice_change_2 = false;//默认声音取反为true所以变false不显示
                timer_voice_2 = null;
            }
            voice_2.setVisibility(View.VISIBLE);
            isVoiceAnim_2 = false;
        } else {
            if (isStart_2) {
                if (timer_voice_2 == null) {
                    setvoiceAnima(2);//设置声音图标动画
                }
            }
            isVoiceAnim_2 = true;
        }


        if (!App.me().getShare().getBoolean("isVoiceAnim_3", false)) {
            if (timer_voice_3 != null) {
                voice_change_3 = false;//默认声音取反为true所以变false不显示
                timer_voice_3.cancel();
                voice_change_3 = false;//默认声音取反为true所以变false不显示
                timer_voice_3 = null;
            }
            voice_3.setVisibility(View.VISIBLE);
            isVoiceAnim_3 = false;
        } else {
            if (isStart_3) {
                if (timer_voice_3 == null) {
                    setvoiceAnima(3);//设置声音图标动画
                }
            }
            isVoiceAnim_3 = true;
        }

        if (!App.me().getShare().getBoolean("isVoiceAnim_4", false)) {
            if (timer_voice_4 != null) {
                voice_change_4 = false;//默认声音取反为true所以变false不显示
                timer_voice_4.cancel();
                voice_change_4 = false;//默认声音取反为true所以变false不显示
                timer_voice_4 = null;
            }
            voice_4.setVisibility(View.VISIBLE);
            isVoiceAnim_4 = false;
        } else {
            if (isStart_4) {
                if (timer_voice_4 == null) {
                    setvoiceAnima(4);//设置声音图标动画
                }
            }
            isVoiceAnim_4 = true;
        }


    }

    /**
     * 进入该界面时状态显示
     */
    @Override
    public void onResume() {
        // Marks the fragment resumed for the publish timer. When ENTER_HOME was set by
        // onSaveInstanceState and STATE_SOCKET is 0, it reloads elapsed times and rebuilds each
        // probe, curve, ring and blink; otherwise it writes ENTER_HOME false. The restore branch
        // leaves ENTER_HOME set.
        super.onResume();
        isOnResume = true;
        Log.d("onResume", "onResume");
        if (App.me().getShare().getBoolean(Configkit.ENTER_HOME, false)) {
            if (Configkit.STATE_SOCKET == 0) {
                // The recLen fields must be loaded before setTime, which displays them and uses a
                // nonzero value to give a stopped probe its finished look.
                recLen_1 = TempSDKKit.getTime(1);
                recLen_2 = TempSDKKit.getTime(2);
                recLen_3 = TempSDKKit.getTime(3);
                recLen_4 = TempSDKKit.getTime(4);
                setTime(1);
                setTime(2);
                setTime(3);
                setTime(4);
                restoreRecordTemp();
                setVoice();
                restoreVoiceAnim();
            }

        } else {
            App.me().getShare().edit().putBoolean(Configkit.ENTER_HOME, false).apply();
        }
    }

    @Override
    public void onPause() {
        // From here until onResume the publish timer no longer posts redraws to mHandler.
        super.onPause();
        isOnResume = false;
        Log.d("onPause", "onPause" + isOnResume);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records that the screen was left with state saved; onStop then stores elapsed times and
        // the next onResume restores from them.
        super.onSaveInstanceState(outState);
        App.me().getShare().edit().putBoolean(Configkit.ENTER_HOME, true).apply();
    }

    @Override
    public void onStop() {
        // Saves the four elapsed times into TempSDKKit only when ENTER_HOME is set, the same flag
        // onResume checks before reading them back.
        super.onStop();
        Log.d("onStop", "onStop");
        if (App.me().getShare().getBoolean(Configkit.ENTER_HOME, false)) {
            TempSDKKit.setTime(1, recLen_1);
            TempSDKKit.setTime(2, recLen_2);
            TempSDKKit.setTime(3, recLen_3);
            TempSDKKit.setTime(4, recLen_4);
        }


    }

    /**
     * Stops every timer this screen holds, the four tick timers, the four blink timers and the
     * static publish timer, so none of their tasks is scheduled again after destruction.
     */
    @Override
    public void onDestroy() {
        if (task_1 != null) {
            timehandler.removeCallbacks(task_1);
        }
        if (task_2 != null) {
            timehandler.removeCallbacks(task_2);
        }
        if (task_3 != null) {
            timehandler.removeCallbacks(task_3);
        }
        if (task_4 != null) {
            timehandler.removeCallbacks(task_4);
        }
        Log.d("onDestroy", "onDestroy");
        if (timer_1 != null) {
            timer_1.cancel();
            timer_1 = null;
        }
        if (timer_2 != null) {
            timer_2.cancel();
            timer_2 = null;
        }
        if (timer_3 != null) {
            timer_3.cancel();
            timer_3 = null;
        }
        if (timer_4 != null) {
            timer_4.cancel();
            timer_4 = null;
        }
        if (timer_voice_1 != null) {
            timer_voice_1.cancel();
            timer_voice_1 = null;
        }
        if (timer_voice_2 != null) {
            timer_voice_2.cancel();
            timer_voice_2 = null;
        }
        if (timer_voice_3 != null) {
            timer_voice_3.cancel();
            timer_voice_3 = null;
        }
        if (timer_voice_4 != null) {
            timer_voice_4.cancel();
            timer_voice_4 = null;
        }

        if (null != wffsendinfo_timer) {
            wffsendinfo_timer.cancel();
            wffsendinfo_timer = null;
        }
        super.onDestroy();
    }


    /**
     * Called by the pager adapter when this page's visibility changes, possibly before
     * onCreateView. It first adjusts MainActivity's wifi icon, camera preview and info text; when
     * visible it refreshes the unit symbols, applies a pending menu choice and, if "enterStep" is
     * set, redraws targets and readings, then clears that flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        MainActivity.wifi.setVisibility(View.VISIBLE);
        // The wifi icon's tag is parsed as an integer and compared with R.drawable.ic_wifi_5; only
        // on a match are the preview, video button and info text shown.
        if (Integer.parseInt(String.valueOf(MainActivity.wifi.getTag())) == R.drawable.ic_wifi_5) {
            if (MainActivity.surfacePreview != null) {
                if (Configkit.STATE_SOCKET == 0) {
                    if (getActivity() != null) {
                        MainActivity.surfacePreview.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams para;
                        para = (RelativeLayout.LayoutParams) MainActivity.surfacePreview.getLayoutParams();

                        // The preview is made 70 dp wide and 100 dp high, 43 dp from the top and
                        // 10 dp from the right.
                        para.height = dip2px(getActivity(), 100);
                        para.width = dip2px(getActivity(), 70);
                        para.setMargins(0, dip2px(getActivity(), 43), dip2px(getActivity(), 10), 0);
                        MainActivity.surfacePreview.setLayoutParams(para);
                    }
                }
            }

            if (MainActivity.startVideoView != null) {
                if (Configkit.STATE_SOCKET == 0) {
                    MainActivity.startVideoView.setVisibility(View.VISIBLE);
                }
            }
            // The info text is shown unless it holds the notice_wifi string.
            if (!MainActivity.textInfo.getText().toString().equals(MainActivity.textInfo.getContext().getString(R.string.notice_wifi))) {
                MainActivity.textInfo.setVisibility(View.VISIBLE);
            }

        }


        if (isVisibleToUser) {
            Log.d("进入UserVisibleHint", "进入UserVisibleHint");


            // The symbol views stay null until initView has run; each is refreshed in two-probe
            // mode or whenever it is visible.
            if (tvOneTempSymbol != null && ((TempSDKKit.getState() == 2) || tvOneTempSymbol.getVisibility() == View.VISIBLE)) {
                if (tvOneTempSymbol == null) {
                    return;
                }
                if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                    tvOneTempSymbol.setText("℉");
                } else {
                    tvOneTempSymbol.setText("℃");
                }
            }
            if (tvTwoTempSymbol != null && ((TempSDKKit.getState() == 2) || tvTwoTempSymbol.getVisibility() == View.VISIBLE)) {
                if (tvTwoTempSymbol == null) {
                    return;
                }
                if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                    tvTwoTempSymbol.setText("℉");
                } else {
                    tvTwoTempSymbol.setText("℃");
                }
            }


            //设置后菜单立即改变
            if (TempSDKKit.getCurrentChoose() != 0) {
                // A nonzero value is the probe number stored by a target tap; it is applied once
                // through handler and then reset to 0.
                Message msg = new Message();
                msg.what = TempSDKKit.getCurrentChoose();
                handler.sendMessage(msg);
                TempSDKKit.setCurrentChoose(0);
            }


            //控制自动进入下一步（首页）
            if (App.me().getShare().getBoolean("enterStep", false)) {
                // "enterStep" requests a redraw of the targets of all probes with a choice, and of
                // their readings above Configkit.deviceDamagedValueC. Probes go in the order 3, 1,
                // 2, 4; an empty temperatureList returns at the first chosen probe, before
                // "enterStep" is cleared, so the flag stays set for the next visit.
                Log.d("enterStep===", "" + App.me().getShare().getBoolean("enterStep", false));
                int position1 = TempSDKKit.getChoose(1);
                int position2 = TempSDKKit.getChoose(2);
                int position3 = TempSDKKit.getChoose(3);
                int position4 = TempSDKKit.getChoose(4);
                Log.d("position1===", "" + position1);

                // Probe 3 has no symbol view, so its reading always gets the unit appended.
                if (position3 < 10000) {
                    if (temperatureList.size() <= 0) {
                        return;
                    }
                    if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                        if (!temperatureList.get(position3).getTemp_type()) {//摄氏转换为华氏
                            temperature_3.setText(TempSDKKit.cTOf(temperatureList.get(position3).getTemperature()) + "℉");
                        } else {
                            temperature_3.setText(temperatureList.get(position3).getTemperature() + "℉");
                        }

                        // Readings at or below the damaged threshold keep their current text.
                        if (TempSDKKit.getTemp(3) > Configkit.deviceDamagedValueC) {
                            currentTemperature_3.setText(TempSDKKit.getTempH(3) + "℉");
                        }

                    } else {
                        if (!temperatureList.get(position3).getTemp_type()) {
                            temperature_3.setText(temperatureList.get(position3).getTemperature() + "℃");
                        } else {//华氏转换为摄氏
                            temperature_3.setText(TempSDKKit.fTOc(temperatureList.get(position3).getTemperature()) + "℃");
                        }

                        if (TempSDKKit.getTemp(3) > Configkit.deviceDamagedValueC) {
                            currentTemperature_3.setText(formatOneDecimal(TempSDKKit.getTemp(3)) + "℃");
                        }
                    }
                    // Custom target: "othet_TEMP3" true means the value was entered in Fahrenheit,
                    // so it is shown as is in Fahrenheit and converted with fTOc for Celsius;
                    // false means Celsius, converted with cTOf for Fahrenheit.
                    if (App.me().getShare().getInt("editTemp3", 0) != 0 && position3 == 0) {

                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            if (App.me().getShare().getBoolean("othet_TEMP3", false)) {
                                temperature_3.setText(formatOneDecimal(App.me().getShare().getInt("editTemp3", 0)) + "℉");
                            } else {
                                temperature_3.setText(TempSDKKit.cTOf(App.me().getShare().getInt("editTemp3", 0)) + "℉");
                            }
                        } else {
                            if (App.me().getShare().getBoolean("othet_TEMP3", false)) {
                                temperature_3.setText(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp3", 0)) + "℃");
                            } else {
                                temperature_3.setText(formatOneDecimal(App.me().getShare().getInt("editTemp3", 0)) + "℃");
                            }
                        }
                    }
                }
                // Probe 1 gets the same target handling as probe 3, while its reading follows the
                // symbol view rules below.
                if (position1 < 10000) {
                    if (temperatureList.size() <= 0) {
                        return;
                    }
                    if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                        if (!temperatureList.get(position1).getTemp_type()) {//摄氏转换为华氏
                            temperature_1.setText(TempSDKKit.cTOf(temperatureList.get(position1).getTemperature()) + "℉");
                        } else {
                            temperature_1.setText(temperatureList.get(position1).getTemperature() + "℉");
                        }
                        // When the symbol view carries the unit, in two-probe mode or while it is
                        // visible, the reading is written as a bare number and the symbol is set;
                        // otherwise the unit is appended to the reading.
                        if ((TempSDKKit.getState() == 2) || tvOneTempSymbol.getVisibility() == View.VISIBLE) {
                            if (TempSDKKit.getTemp(1) > Configkit.deviceDamagedValueC) {
                                currentTemperature_1.setText("" + TempSDKKit.getTempH(1));
                            }
                            tvOneTempSymbol.setText("℉");
                        } else {
                            if (TempSDKKit.getTemp(1) > Configkit.deviceDamagedValueC) {
                                currentTemperature_1.setText(TempSDKKit.getTempH(1) + "℉");
                            }
                        }
                    } else {
                        if (!temperatureList.get(position1).getTemp_type()) {
                            temperature_1.setText(temperatureList.get(position1).getTemperature() + "℃");
                        } else {//华氏转换为摄氏
                            temperature_1.setText(TempSDKKit.fTOc(temperatureList.get(position1).getTemperature()) + "℃");
                        }

                        if ((TempSDKKit.getState() == 2) || tvOneTempSymbol.getVisibility() == View.VISIBLE) {
                            if (TempSDKKit.getTemp(1) > Configkit.deviceDamagedValueC) {
                                currentTemperature_1.setText("" + TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(1)));
                            }
                            tvOneTempSymbol.setText("℃");
                        } else {
                            if (TempSDKKit.getTemp(1) > Configkit.deviceDamagedValueC) {
                                currentTemperature_1.setText(TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(1)) + "℃");
                            }
                        }
                    }

                    if (App.me().getShare().getInt("editTemp1", 0) != 0 && position1 == 0) {
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            if (App.me().getShare().getBoolean("othet_TEMP1", false)) {
                                temperature_1.setText(formatOneDecimal(App.me().getShare().getInt("editTemp1", 0)) + "℉");
                            } else {
                                temperature_1.setText(TempSDKKit.cTOf(App.me().getShare().getInt("editTemp1", 0)) + "℉");
                            }
                        } else {
                            if (App.me().getShare().getBoolean("othet_TEMP1", false)) {
                                temperature_1.setText(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp1", 0)) + "℃");
                            } else {
                                temperature_1.setText(formatOneDecimal(App.me().getShare().getInt("editTemp1", 0)) + "℃");
                            }
                        }
                    }
                }
                // Probe 2 repeats probe 1 with tvTwoTempSymbol.
                if (position2 < 10000) {
                    if (temperatureList.size() <= 0) {
                        return;
                    }
                    if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                        if (!temperatureList.get(position2).getTemp_type()) {//摄氏转换为华氏
                            temperature_2.setText(TempSDKKit.cTOf(temperatureList.get(position2).getTemperature()) + "℉");
                        } else {
                            temperature_2.setText(temperatureList.get(position2).getTemperature() + "℉");
                        }
                        if ((TempSDKKit.getState() == 2) || tvTwoTempSymbol.getVisibility() == View.VISIBLE) {
                            if (TempSDKKit.getTemp(2) > Configkit.deviceDamagedValueC) {
                                currentTemperature_2.setText("" + TempSDKKit.getTempH(2));
                            }
                            tvTwoTempSymbol.setText("℉");
                        } else {
                            if (TempSDKKit.getTemp(2) > Configkit.deviceDamagedValueC) {
                                currentTemperature_2.setText(TempSDKKit.getTempH(2) + "℉");
                            }
                        }
                    } else {
                        if (!temperatureList.get(position2).getTemp_type()) {
                            temperature_2.setText(temperatureList.get(position2).getTemperature() + "℃");
                        } else {//华氏转换为摄氏
                            temperature_2.setText(TempSDKKit.fTOc(temperatureList.get(position2).getTemperature()) + "℃");
                        }

                        if ((TempSDKKit.getState() == 2) || tvTwoTempSymbol.getVisibility() == View.VISIBLE) {
                            if (TempSDKKit.getTemp(2) > Configkit.deviceDamagedValueC) {
                                currentTemperature_2.setText("" + formatOneDecimal(TempSDKKit.getTemp(2)));
                            }
                            tvTwoTempSymbol.setText("℃");
                        } else {
                            if (TempSDKKit.getTemp(2) > Configkit.deviceDamagedValueC) {
                                currentTemperature_2.setText(formatOneDecimal(TempSDKKit.getTemp(2)) + "℃");
                            }
                        }
                    }

                    if (App.me().getShare().getInt("editTemp2", 0) != 0 && position2 == 0) {
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            if (App.me().getShare().getBoolean("othet_TEMP2", false)) {
                                temperature_2.setText(formatOneDecimal(App.me().getShare().getInt("editTemp2", 0)) + "℉");
                            } else {
                                temperature_2.setText(TempSDKKit.cTOf(App.me().getShare().getInt("editTemp2", 0)) + "℉");
                            }
                        } else {
                            if (App.me().getShare().getBoolean("othet_TEMP2", false)) {
                                temperature_2.setText(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp2", 0)) + "℃");
                            } else {
                                temperature_2.setText(formatOneDecimal(App.me().getShare().getInt("editTemp2", 0)) + "℃");
                            }
                        }
                    }
                }
                // Probe 4 repeats probe 3: without a symbol view, its reading always carries the
                // unit.
                if (position4 < 10000) {
                    if (temperatureList.size() <= 0) {
                        return;
                    }
                    if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {

                        if (!temperatureList.get(position4).getTemp_type()) {//摄氏转换为华氏
                            temperature_4.setText(TempSDKKit.cTOf(temperatureList.get(position4).getTemperature()) + "℉");
                        } else {
                            temperature_4.setText(temperatureList.get(position4).getTemperature() + "℉");
                        }

                        if (TempSDKKit.getTemp(4) > Configkit.deviceDamagedValueC) {
                            currentTemperature_4.setText(formatOneDecimal(TempSDKKit.getTempH(4)) + "℉");
                        }

                    } else {
                        if (!temperatureList.get(position4).getTemp_type()) {
                            temperature_4.setText(temperatureList.get(position4).getTemperature() + "℃");
                        } else {//华氏转换为摄氏
                            temperature_4.setText(TempSDKKit.fTOc(temperatureList.get(position4).getTemperature()) + "℃");
                        }

                        if (TempSDKKit.getTemp(4) > Configkit.deviceDamagedValueC) {
                            currentTemperature_4.setText(formatOneDecimal(TempSDKKit.getTemp(4)) + "℃");
                        }
                    }
                    if (App.me().getShare().getInt("editTemp4", 0) != 0 && position4 == 0) {
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            if (App.me().getShare().getBoolean("othet_TEMP4", false)) {
                                temperature_4.setText(formatOneDecimal(App.me().getShare().getInt("editTemp4", 0)) + "℉");
                            } else {
                                temperature_4.setText(TempSDKKit.cTOf(App.me().getShare().getInt("editTemp4", 0)) + "℉");
                            }
                        } else {
                            if (App.me().getShare().getBoolean("othet_TEMP4", false)) {
                                temperature_4.setText(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp4", 0)) + "℃");
                            } else {
                                temperature_4.setText(formatOneDecimal(App.me().getShare().getInt("editTemp4", 0)) + "℃");
                            }
                        }

                    }
                }

            }
            // Cleared after a full pass so each request redraws once.
            App.me().getShare().edit().putBoolean("enterStep", false).apply();

        }

    }

    /***************************  WIFI   **********************************/
    public Handler mHandler = new Handler() {

        // Runs on the looper of the thread that created the fragment. Message 333 marks the
        // connection and shows its bundle in MainActivity.infoText. Message 0x1234 carries the
        // "Client_info" array; while "isOpenWifi" is set, each element redraws its probe, local
        // alarm audio follows the snapshots' "is_playing" flags, and readings are mirrored onto
        // MainActivity's video overlay.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONArray jsonArray = null;
            switch (msg.what) {
                case 333:
                    Bundle data = msg.getData();
                    isConnectOK = true;
                    MainActivity.infoText.setText("信息:" + data.toString() + "\n");
                    break;
                case 0x1234://返回的数据
                    if (App.me().getShare().getBoolean("isOpenWifi", false)) {
                        try {
                            // A null payload becomes an empty string, which JSONArray rejects with
                            // JSONException, so nothing is drawn.
                            String clientInfo = "";
                            if (msg.obj != null) {
                                clientInfo = msg.obj.toString();
                            }
                            jsonArray = new JSONArray(clientInfo);
                            Log.d("返回的数据==", "" + msg.obj.toString());
                            boolean isPlaying1 = false;
                            boolean isPlaying2 = false;
                            boolean isPlaying3 = false;
                            boolean isPlaying4 = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jb = jsonArray.getJSONObject(i);
                                // An element without "index" ends the whole message, skipping
                                // later elements and the final audio stop.
                                if (!jb.has("index")) return;
                                // Here isTwoProbe means two-probe mode (state 2), not the unit. The
                                // unit comes from the snapshot's own temp_type flag, read through
                                // getValue.
                                boolean isTwoProbe = (jb.getInt("state") == 2);
                                // Probe 1: name and target are copied, the time is shown from the
                                // snapshot's seconds, and the icons follow "isVoice",
                                // "isVoiceAnim" and "isTimeStart".
                                if (jb.getInt("index") == 1) {
                                    if (jb.has("name") && jb.getString("name") != null) {
                                        name_1.setText(jb.getString("name"));
                                    }
                                    if (jb.has("temperature") && jb.getString("temperature") != null) {
                                        temperature_1.setText(jb.getString("temperature"));
                                    }
                                    Time_1.setText("" + App.me().time(jb.getInt("time")));
                                    if (getValue("isVoice", jb.toString())) {
                                        voice_1.setImageResource(R.drawable.ic_voice);
                                    } else {
                                        voice_1.setImageResource(R.drawable.ic_voice_2);
                                    }
                                    if (getValue("isVoiceAnim", jb.toString())) {
                                        if (timer_voice_1 == null) {
                                            setvoiceAnima(1);//设置声音图标动画
                                        }
                                        isVoiceAnim_1 = true;
                                    } else {
                                        if (timer_voice_1 != null) {
                                            voice_change_1 = false;//默认声音取反为true所以变false不显示
                                            timer_voice_1.cancel();
                                            voice_change_1 = false;//默认声音取反为true所以变false不显示
                                            timer_voice_1 = null;
                                        }
                                        voice_1.setVisibility(View.VISIBLE);
                                        isVoiceAnim_1 = false;
                                    }
                                    if (getValue("isTimeStart", jb.toString())) {
                                        option_1.setImageResource(R.drawable.ic_time_start);
                                    } else {
                                        option_1.setImageResource(R.drawable.ic_time_play_1);
                                    }
                                    // A playing snapshot starts local audio if it is silent; the
                                    // flag collected here lets the check after the loop stop audio
                                    // when no probe plays.
                                    if (getValue("is_playing", jb.toString())) {
                                        isPlaying1 = true;
                                        if (!Playkit.player.isPlaying()) {
                                            Playkit.startAlarm(getActivity());
                                        }
                                    } else {
                                        isPlaying1 = false;
                                    }
                                    // Started: black reading with the unit taken from "temp_type".
                                    // Not started with time 0: start button shown. Not started
                                    // with counted time: finished look in the content colour.
                                    if (getValue("isStart", jb.toString())) {

                                        currentTemperature_1.setTextColor(getResources().getColor(R.color.black));
                                        current_1.setVisibility(View.VISIBLE);
                                        // In two-probe mode the number goes into the reading and
                                        // the unit into tvOneTempSymbol, matching how readings are
                                        // written locally in that mode.
                                        if (isTwoProbe) {
                                            if (getValue("temp_type", jb.toString())) {
                                                currentTemperature_1.setText(jb.getString("CuurTemp"));
                                                tvOneTempSymbol.setText("℉");
                                            } else {
                                                currentTemperature_1.setText(jb.getString("CuurTemp"));
                                                tvOneTempSymbol.setText("℃");
                                            }
                                        } else {
                                            if (getValue("temp_type", jb.toString())) {
                                                currentTemperature_1.setText(jb.getString("CuurTemp") + "℉");
                                            } else {
                                                currentTemperature_1.setText(jb.getString("CuurTemp") + "℃");
                                            }
                                        }
                                        start_1.setVisibility(View.GONE);
                                    } else {
                                        if (jb.getInt("time") == 0) {
                                            current_1.setVisibility(View.GONE);
                                            start_1.setVisibility(View.VISIBLE);
                                        } else {
                                            current_1.setVisibility(View.VISIBLE);
                                            start_1.setVisibility(View.GONE);
                                            if (isTwoProbe) {
                                                if (getValue("temp_type", jb.toString())) {
                                                    currentTemperature_1.setText(jb.getString("CuurTemp"));
                                                    tvOneTempSymbol.setText("℉");
                                                } else {
                                                    currentTemperature_1.setText(jb.getString("CuurTemp"));
                                                    tvOneTempSymbol.setText("℃");
                                                }
                                            } else {
                                                if (getValue("temp_type", jb.toString())) {
                                                    currentTemperature_1.setText(jb.getString("CuurTemp") + "℉");
                                                } else {
                                                    currentTemperature_1.setText(jb.getString("CuurTemp") + "℃");
                                                }
                                            }
                                            currentTemperature_1.setTextColor(getResources().getColor(R.color.content));
                                        }
                                    }


                                    // The local start flag and seconds follow the snapshot, so
                                    // Voice and later ticks work on the mirrored state.
                                    isStart_1 = getValue("isStart", jb.toString());
                                    recLen_1 = jb.getInt("time");
                                } else if (jb.getInt("index") == 2) {
                                    if (jb.has("name") && jb.getString("name") != null) {
                                        name_2.setText(jb.getString("name"));
                                    }
                                    if (jb.has("temperature") && jb.getString("temperature") != null) {
                                        temperature_2.setText(jb.getString("temperature"));
                                    }
                                    Time_2.setText("" + App.me().time(jb.getInt("time")));
                                    if (getValue("isVoice", jb.toString())) {
                                        voice_2.setImageResource(R.drawable.ic_voice);
                                    } else {
                                        voice_2.setImageResource(R.drawable.ic_voice_2);
                                    }
                                    if (getValue("isVoiceAnim", jb.toString())) {
                                        if (timer_voice_2 == null) {
                                            setvoiceAnima(2);//设置声音图标动画
                                        }
                                        isVoiceAnim_2 = true;
                                    } else {
                                        if (timer_voice_2 != null) {
                                            voice_change_2 = false;//默认声音取反为true所以变false不显示
                                            timer_voice_2.cancel();
                                            voice_change_2 = false;//默认声音取反为true所以变false不显示
                                            timer_voice_2 = null;
                                        }
                                        voice_2.setVisibility(View.VISIBLE);
                                        isVoiceAnim_2 = false;
                                    }
                                    if (getValue("isTimeStart", jb.toString())) {
                                        option_2.setImageResource(R.drawable.ic_time_start);
                                    } else {
                                        option_2.setImageResource(R.drawable.ic_time_play_1);
                                    }
                                    if (getValue("is_playing", jb.toString())) {
                                        isPlaying2 = true;
                                        if (!Playkit.player.isPlaying()) {
                                            Playkit.startAlarm(getActivity());
                                        }
                                    } else {
                                        isPlaying2 = false;
                                    }
                                    if (getValue("isStart", jb.toString())) {

                                        currentTemperature_2.setTextColor(getResources().getColor(R.color.black));
                                        current_2.setVisibility(View.VISIBLE);
                                        if (isTwoProbe) {
                                            if (getValue("temp_type", jb.toString())) {
                                                currentTemperature_2.setText(jb.getString("CuurTemp"));
                                                tvTwoTempSymbol.setText("℉");
                                            } else {
                                                currentTemperature_2.setText(jb.getString("CuurTemp"));
                                                tvTwoTempSymbol.setText("℃");
                                            }
                                        } else {
                                            if (getValue("temp_type", jb.toString())) {
                                                currentTemperature_2.setText(jb.getString("CuurTemp") + "℉");
                                            } else {
                                                currentTemperature_2.setText(jb.getString("CuurTemp") + "℃");
                                            }
                                        }

                                        start_2.setVisibility(View.GONE);
                                    } else {
                                        if (jb.getInt("time") == 0) {
                                            current_2.setVisibility(View.GONE);
                                            start_2.setVisibility(View.VISIBLE);
                                        } else {
                                            current_2.setVisibility(View.VISIBLE);
                                            start_2.setVisibility(View.GONE);
                                            if (isTwoProbe) {
                                                if (getValue("temp_type", jb.toString())) {
                                                    currentTemperature_2.setText(jb.getString("CuurTemp"));
                                                    tvTwoTempSymbol.setText("℉");
                                                } else {
                                                    currentTemperature_2.setText(jb.getString("CuurTemp"));
                                                    tvTwoTempSymbol.setText("℃");
                                                }
                                            } else {
                                                if (getValue("temp_type", jb.toString())) {
                                                    currentTemperature_2.setText(jb.getString("CuurTemp") + "℉");
                                                } else {
                                                    currentTemperature_2.setText(jb.getString("CuurTemp") + "℃");
                                                }
                                            }
                                            currentTemperature_2.setTextColor(getResources().getColor(R.color.content));
                                        }
                                    }


                                    isStart_2 = getValue("isStart", jb.toString());
                                    recLen_2 = jb.getInt("time");
                                } else if (jb.getInt("index") == 3) {
                                    if (jb.has("name") && jb.getString("name") != null) {
                                        name_3.setText(jb.getString("name"));
                                    }
                                    if (jb.has("temperature") && jb.getString("temperature") != null) {
                                        temperature_3.setText(jb.getString("temperature"));
                                    }
                                    Time_3.setText("" + App.me().time(jb.getInt("time")));
                                    if (getValue("isVoice", jb.toString())) {
                                        voice_3.setImageResource(R.drawable.ic_voice);
                                    } else {
                                        voice_3.setImageResource(R.drawable.ic_voice_2);
                                    }
                                    if (getValue("isVoiceAnim", jb.toString())) {
                                        if (timer_voice_3 == null) {
                                            setvoiceAnima(3);//设置声音图标动画
                                        }
                                        isVoiceAnim_3 = true;
                                    } else {
                                        if (timer_voice_3 != null) {
                                            voice_change_3 = false;//默认声音取反为true所以变false不显示
                                            timer_voice_3.cancel();
                                            voice_change_3 = false;//默认声音取反为true所以变false不显示
                                            timer_voice_3 = null;
                                        }
                                        voice_3.setVisibility(View.VISIBLE);
                                        isVoiceAnim_3 = false;
                                    }
                                    if (getValue("isTimeStart", jb.toString())) {
                                        option_3.setImageResource(R.drawable.ic_time_start);
                                    } else {
                                        option_3.setImageResource(R.drawable.ic_time_play_1);
                                    }
                                    if (getValue("is_playing", jb.toString())) {
                                        isPlaying3 = true;
                                        if (!Playkit.player.isPlaying()) {
                                            Playkit.startAlarm(getActivity());
                                        }
                                    } else {
                                        isPlaying3 = false;
                                    }
                                    if (getValue("isStart", jb.toString())) {

                                        currentTemperature_3.setTextColor(getResources().getColor(R.color.black));
                                        current_3.setVisibility(View.VISIBLE);
                                        if (getValue("temp_type", jb.toString())) {
                                            currentTemperature_3.setText(jb.getString("CuurTemp") + "℉");
                                        } else {
                                            currentTemperature_3.setText(jb.getString("CuurTemp") + "℃");
                                        }

                                        start_3.setVisibility(View.GONE);
                                    } else {
                                        if (jb.getInt("time") == 0) {
                                            current_3.setVisibility(View.GONE);
                                            start_3.setVisibility(View.VISIBLE);
                                        } else {
                                            current_3.setVisibility(View.VISIBLE);
                                            start_3.setVisibility(View.GONE);
                                            if (getValue("temp_type", jb.toString())) {
                                                currentTemperature_3.setText(jb.getString("CuurTemp") + "℉");
                                            } else {
                                                currentTemperature_3.setText(jb.getString("CuurTemp") + "℃");
                                            }
                                            currentTemperature_3.setTextColor(getResources().getColor(R.color.content));
                                        }
                                    }


                                    isStart_3 = getValue("isStart", jb.toString());
                                    recLen_3 = jb.getInt("time");
                                } else if (jb.getInt("index") == 4) {
                                    if (jb.has("name") && jb.getString("name") != null) {
                                        name_4.setText(jb.getString("name"));
                                    }
                                    if (jb.has("temperature") && jb.getString("temperature") != null) {
                                        temperature_4.setText(jb.getString("temperature"));
                                    }
                                    Time_4.setText("" + App.me().time(jb.getInt("time")));
                                    if (getValue("isVoice", jb.toString())) {
                                        voice_4.setImageResource(R.drawable.ic_voice);
                                    } else {
                                        voice_4.setImageResource(R.drawable.ic_voice_2);
                                    }
                                    if (getValue("isVoiceAnim", jb.toString())) {
                                        if (timer_voice_4 == null) {
                                            setvoiceAnima(4);//设置声音图标动画
                                        }
                                        isVoiceAnim_4 = true;
                                    } else {
                                        if (timer_voice_4 != null) {
                                            voice_change_4 = false;//默认声音取反为true所以变false不显示
                                            timer_voice_4.cancel();
                                            voice_change_4 = false;//默认声音取反为true所以变false不显示
                                            timer_voice_4 = null;
                                        }
                                        voice_4.setVisibility(View.VISIBLE);
                                        isVoiceAnim_4 = false;
                                    }
                                    if (getValue("isTimeStart", jb.toString())) {
                                        option_4.setImageResource(R.drawable.ic_time_start);
                                    } else {
                                        option_4.setImageResource(R.drawable.ic_time_play_1);
                                    }
                                    if (getValue("is_playing", jb.toString())) {
                                        isPlaying4 = true;
                                        if (!Playkit.player.isPlaying()) {
                                            Playkit.startAlarm(getActivity());
                                        }
                                    } else {
                                        isPlaying4 = false;
                                    }
                                    if (getValue("isStart", jb.toString())) {

                                        currentTemperature_4.setTextColor(getResources().getColor(R.color.black));
                                        current_4.setVisibility(View.VISIBLE);
                                        if (getValue("temp_type", jb.toString())) {
                                            currentTemperature_4.setText(jb.getString("CuurTemp") + "℉");
                                        } else {
                                            currentTemperature_4.setText(jb.getString("CuurTemp") + "℃");
                                        }

                                        start_4.setVisibility(View.GONE);
                                    } else {
                                        if (jb.getInt("time") == 0) {
                                            current_4.setVisibility(View.GONE);
                                            start_4.setVisibility(View.VISIBLE);
                                        } else {
                                            current_4.setVisibility(View.VISIBLE);
                                            start_4.setVisibility(View.GONE);
                                            if (getValue("temp_type", jb.toString())) {
                                                currentTemperature_4.setText(jb.getString("CuurTemp") + "℉");
                                            } else {
                                                currentTemperature_4.setText(jb.getString("CuurTemp") + "℃");
                                            }
                                            currentTemperature_4.setTextColor(getResources().getColor(R.color.content));
                                        }
                                    }


                                    isStart_4 = getValue("isStart", jb.toString());
                                    recLen_4 = jb.getInt("time");
                                }

                                // When the camera image's tag is 1, the current readings are
                                // copied to MainActivity's video overlay after each element: two
                                // in two-probe mode, four otherwise.
                                if (MainActivity.ivCameraImage != null && ((Integer) MainActivity.ivCameraImage.getTag() == 1)) {

                                    //二路显示两路温度，四路显示四路温度
                                    if (isTwoProbe) {
                                        MainActivity.videoTempTextView1.setText(currentTemperature_1.getText());
                                        MainActivity.videoTempTextView1.setVisibility(View.VISIBLE);
                                        MainActivity.videoTempTextView2.setText(currentTemperature_2.getText());
                                        MainActivity.videoTempTextView2.setVisibility(View.VISIBLE);
                                    } else {
                                        MainActivity.videoTempTextView1.setText(currentTemperature_1.getText());
                                        MainActivity.videoTempTextView1.setVisibility(View.VISIBLE);
                                        MainActivity.videoTempTextView2.setText(currentTemperature_2.getText());
                                        MainActivity.videoTempTextView2.setVisibility(View.VISIBLE);
                                        MainActivity.videoTempTextView3.setText(currentTemperature_3.getText());
                                        MainActivity.videoTempTextView3.setVisibility(View.VISIBLE);
                                        MainActivity.videoTempTextView4.setText(currentTemperature_4.getText());
                                        MainActivity.videoTempTextView4.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // No snapshot reported playing, so the shared player is stopped and
                            // reset.
                            if (!isPlaying1 && !isPlaying2 && !isPlaying3 && !isPlaying4) {
                                Playkit.player.stop();//停止音频的播放
                                Playkit.player.reset();//停止音频文件的播放后
                            }


                        } catch (JSONException e) {
                            // A malformed element stops the remaining redraw; what was already
                            // drawn stays.
                            e.printStackTrace();
                        }
                    }
                    break;


            }
        }
    };


    /**
     * Reads a flag from a snapshot that may store it as a boolean or as an integer: a Boolean is
     * returned as is, integer 1 gives true and 0 gives false, and any other integer, any other
     * type, a missing key or unparsable JSON gives true. Example: {"isStart":0} gives false,
     * {"isStart":"no"} gives true. The string is parsed again on every call.
     */
    boolean getValue(String key, String jsonString) {
        boolean value = true;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // JSONObject.get throws JSONException for a missing key, which the catch turns into
            // the default true.
            if (jsonObject.get(key) instanceof Integer) {
                if (jsonObject.getInt(key) == 1) {
                    value = true;
                } else if (jsonObject.getInt(key) == 0) {
                    value = false;
                } else {
                    value = true;
                }
            } else {
                value = true;
            }
            if (jsonObject.get(key) instanceof Boolean) {
                value = jsonObject.getBoolean(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Handles every tap on the probe views by id. Apart from the row taps, each probe's handlers
     * return early when Configkit.STATE_SOCKET is 1, where the screen only mirrors snapshots; the
     * row, target, sound and start handlers of probes 3 and 4 also return early in two-probe mode.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //跳转到修改页面
            case R.id.first:
                // Opening the detail screen pauses the tick timer first and stores the start flag
                // and time in TempSDKKit, from which setTime can restart the timer on resume.
                intent = new Intent(getActivity(), WorkActivity.class).putExtra("workActivity", 1);
                if (timer_1 != null) {
                    task_1 = null;
                    timer_1.cancel();///取消计时器任务
                    timer_1 = null;
                    Log.d("暂停", "暂停");
                }
                TempSDKKit.setIsStart(1, isStart_1);
                TempSDKKit.setTime(1, recLen_1);
                intent.putExtra("isVoiceAnim", isVoiceAnim_1);
                startActivity(intent);
                break;
            case R.id.target_1:
                // While STATE_SOCKET is 1 the target cannot be changed from this screen.
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }
                Log.w("target", "1");
                // A running probe keeps its target; otherwise the pager moves to the menu page and
                // the probe number is remembered so setUserVisibleHint can apply the choice when
                // this page returns.
                if (isStart_1) {
                    Toast.makeText(getActivity(), R.string.strWorkWithWorkingTip, Toast.LENGTH_SHORT).show();
                } else {
                    MainActivity.viewPager.setCurrentItem(0);
                    TempSDKKit.setCurrentChoose(1);
                }
                break;
            case R.id.voice_1:
                // The ring can be toggled only while the probe's alarm flag is set, so the icon
                // does nothing between alarms.
                if (TempSDKKit.getAlarm(1) && Configkit.STATE_SOCKET != 1) {
                    if (!App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                        Toast.makeText(getActivity(), R.string.strToastWithSettingsVoiceClose, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Both the field and TempSDKKit's ring flag change before the snapshot is
                    // published; the next tick's Voice stops the player if no audible alarm is
                    // left.
                    if (isPlay_1) {
                        isPlay_1 = false;
                        voice_1.setVisibility(View.VISIBLE);
                        Log.d("声音关", "声音关" + isPlay_1);
                        TempSDKKit.setRing(1, false);
                        voice_1.setImageResource(R.drawable.ic_voice_2);
                        sendInfoTOClient(1);
                    } else {
                        isPlay_1 = true;
                        TempSDKKit.setRing(1, true);
                        voice_1.setImageResource(R.drawable.ic_voice);
                        Log.d("声音开", "声音开" + isPlay_1);
                        sendInfoTOClient(1);
                    }
                }
                break;
            case R.id.option_1:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }
                // Pause and resume need a started probe with at least one counted second: right
                // after start the time reads "00:00:00" until the first tick a second later, so a
                // tap in that second only republishes the snapshot.
                if (!Time_1.getText().toString().trim().equals("00:00:00") && isStart_1) {
                    Log.d("option_1是开启是关闭", "" + option1);
                    if (option1) {
                        option_1.setImageResource(R.drawable.ic_time_play_1);
                        option1 = false;
                        if (timer_1 != null) {
                            task_1 = null;
                            timer_1.cancel();///取消计时器任务
                            timer_1 = null;
                            Log.d("暂停", "暂停");
                        }
                    } else {
                        option_1.setImageResource(R.drawable.ic_time_start);
                        option1 = true;
                        if (timer_1 == null) {
                            timer_1 = new Timer(true);
                            task_1 = new TimerTask() {
                                public void run() {
                                    Message message = new Message();

                                    // If the probe is no longer started the message keeps what 0,
                                    // which timehandler handles in its case 0.
                                    if (isStart_1) {
                                        message.what = 1;
                                    }
                                    timehandler.sendMessage(message);
                                }

                            };
                            timer_1.schedule(task_1, 1000, 1000);
                        }
                    }
                }
                setIsStart();
                sendInfoTOClient(1);
                break;
            case R.id.current_temperature_1:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }


                // The reading is greyed only when time was counted; endMeasure runs either way and
                // returns early for an idle probe.
                if (!Time_1.getText().toString().trim().equals("00:00:00")) {
                    SetTextAnim(currentTemperature_1);
                }
                endMeasure(1, false);


                break;
            case R.id.start_1:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }

                // Starting needs a visible target and a connection reported by
                // MainActivity.is_connected.
                if (temperature_1.getText().equals("") || temperature_1.getText().equals(null)) {
                    Toast.makeText(getActivity(), getString(R.string.strToastWithSelectMenuTip), Toast.LENGTH_SHORT).show();
                } else {
                    if (!MainActivity.is_connected) {
                        Toast.makeText(getActivity(), R.string.strWorkWithNotConnectTip, Toast.LENGTH_SHORT).show();
                    } else {
                        MainActivity.is_start_1 = true;

                        start_1.setVisibility(View.GONE);
                        current_1.setVisibility(View.VISIBLE);
                        option_1.setImageResource(R.drawable.ic_time_start);
                        isStart_1 = true;
                        option1 = true;

                        // A new daemon tick timer is made and the flags are pushed before
                        // publishing; recLen_1 is not reset here, so the count continues from its
                        // current value unless a target was chosen since.
                        timer_1 = null;
                        timer_1 = new Timer(true);
                        task_1 = new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                timehandler.sendMessage(message);
                            }
                        };
                        timer_1.schedule(task_1, 1000, 1000);

                        setIsStart();
                        sendInfoTOClient(1);
                        // The curve, reading, peaks and stored record are cleared after
                        // publishing, so the first snapshot of a new run can still carry the
                        // previous run's stored curve.
                        TempList_1 = new JSONArray();
                        currentTemperature_1.setText("");
                        mMaxTempValue1C = 0;
                        mMaxTempValue1F = 0;
                        TempSDKKit.setRecordTemp(1, null);
                    }
                }

                break;

            // Probe 2's handlers repeat probe 1's.
            case R.id.second:
                intent = new Intent(getActivity(), WorkActivity.class).putExtra("workActivity", 2);
                if (timer_2 != null) {
                    task_2 = null;
                    timer_2.cancel();///取消计时器任务
                    timer_2 = null;
                    Log.d("暂停", "暂停");
                }
                TempSDKKit.setIsStart(2, isStart_2);
                TempSDKKit.setTime(2, recLen_2);
                intent.putExtra("isVoiceAnim", isVoiceAnim_2);
                startActivity(intent);
                break;
            case R.id.target_2:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }
                Log.w("target", "1");
                if (isStart_2) {
                    Toast.makeText(getActivity(), R.string.strWorkWithWorkingTip, Toast.LENGTH_SHORT).show();
                } else {
                    MainActivity.viewPager.setCurrentItem(0);
                    TempSDKKit.setCurrentChoose(2);
                }
                break;
            case R.id.voice_2:
                if (TempSDKKit.getAlarm(2) && Configkit.STATE_SOCKET != 1) {
                    if (!App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                        Toast.makeText(getActivity(), R.string.strToastWithSettingsVoiceClose, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (isPlay_2) {
                        isPlay_2 = false;
                        TempSDKKit.setRing(2, false);
                        voice_2.setVisibility(View.VISIBLE);
                        voice_2.setImageResource(R.drawable.ic_voice_2);
                        sendInfoTOClient(2);
                    } else {
                        isPlay_2 = true;
                        TempSDKKit.setRing(2, true);
                        voice_2.setImageResource(R.drawable.ic_voice);
                        sendInfoTOClient(2);
                    }
                }
                break;
            case R.id.option_2:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }
                if (!Time_2.getText().toString().trim().equals("00:00:00") && isStart_2) {
                    if (option2) {
                        option_2.setImageResource(R.drawable.ic_time_play_1);
                        option2 = false;
                        if (timer_2 != null) {
                            task_2 = null;
                            timer_2.cancel();///取消计时器任务
                            timer_2 = null;
                            Log.d("暂停", "暂停");
                        }
                    } else {
                        option_2.setImageResource(R.drawable.ic_time_start);
                        option2 = true;
                        if (timer_2 == null) {
                            timer_2 = new Timer(true);
                            task_2 = new TimerTask() {
                                public void run() {
                                    Message message = new Message();

                                    if (isStart_2) {
                                        message.what = 2;
                                    }

                                    timehandler.sendMessage(message);
                                }

                            };
                            timer_2.schedule(task_2, 1000, 1000);
                        }
                    }
                }
                setIsStart();
                sendInfoTOClient(2);
                break;
            case R.id.current_temperature_2:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }

                if (!Time_2.getText().toString().trim().equals("00:00:00")) {
                    SetTextAnim(currentTemperature_2);
                }
                endMeasure(2, false);


                break;
            case R.id.start_2:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }

                if (temperature_2.getText().equals("") || temperature_2.getText().equals(null)) {
                    Toast.makeText(getActivity(), getString(R.string.strToastWithSelectMenuTip), Toast.LENGTH_SHORT).show();
                } else {
                    if (!MainActivity.is_connected) {
                        Toast.makeText(getActivity(), R.string.strWorkWithNotConnectTip, Toast.LENGTH_SHORT).show();
                    } else {
                        MainActivity.is_start_2 = true;

                        start_2.setVisibility(View.GONE);
                        current_2.setVisibility(View.VISIBLE);
                        option_2.setImageResource(R.drawable.ic_time_start);
                        isStart_2 = true;
                        option2 = true;

                        timer_2 = null;
                        timer_2 = new Timer(true);
                        task_2 = new TimerTask() {
                            public void run() {
                                Message message = new Message();

                                message.what = 2;
                                timehandler.sendMessage(message);
                            }

                        };
                        timer_2.schedule(task_2, 1000, 1000);

                        setIsStart();
                        sendInfoTOClient(2);
                        TempList_2 = new JSONArray();
                        currentTemperature_2.setText("");
                        mMaxTempValue2C = 0;
                        mMaxTempValue2F = 0;
                        TempSDKKit.setRecordTemp(2, null);
                    }
                }

                break;
            case R.id.third:
                intent = new Intent(getActivity(), WorkActivity.class).putExtra("workActivity", 3);
                if (timer_3 != null) {
                    task_3 = null;
                    timer_3.cancel();///取消计时器任务
                    timer_3 = null;
                    Log.d("暂停", "暂停");
                }

                // In two-probe mode the third row only pauses its timer and opens nothing.
                if (TempSDKKit.getState() == 2) {
                    break;
                } else {
                    TempSDKKit.setIsStart(3, isStart_3);
                    TempSDKKit.setTime(3, recLen_3);
                    intent.putExtra("isVoiceAnim", isVoiceAnim_3);
                    startActivity(intent);
                }
                break;
            case R.id.target_3:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }

                // Probes 3 and 4 ignore target, sound and start taps in two-probe mode, where
                // their rows are hidden.
                if (TempSDKKit.getState() == 2) {
                    break;
                }
                Log.w("target", "1");
                if (isStart_3) {
                    Toast.makeText(getActivity(), R.string.strWorkWithWorkingTip, Toast.LENGTH_SHORT).show();
                } else {
                    MainActivity.viewPager.setCurrentItem(0);
                    TempSDKKit.setCurrentChoose(3);
                }
                break;
            case R.id.voice_3:
                if (TempSDKKit.getAlarm(3) && Configkit.STATE_SOCKET != 1) {
                    if (TempSDKKit.getState() == 2) {
                        break;
                    }
                    if (!App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                        Toast.makeText(getActivity(), R.string.strToastWithSettingsVoiceClose, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (isPlay_3) {
                        isPlay_3 = false;
                        TempSDKKit.setRing(3, false);
                        voice_3.setVisibility(View.VISIBLE);
                        voice_3.setImageResource(R.drawable.ic_voice_2);
                        sendInfoTOClient(3);
                    } else {
                        isPlay_3 = true;
                        TempSDKKit.setRing(3, true);
                        voice_3.setImageResource(R.drawable.ic_voice);
                        sendInfoTOClient(3);
                    }
                }
                break;
            case R.id.option_3:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }
                if (!Time_3.getText().toString().trim().equals("00:00:00") && isStart_3) {
                    if (option3) {
                        option_3.setImageResource(R.drawable.ic_time_play_1);
                        option3 = false;
                        if (timer_3 != null) {
                            timer_3.cancel();///取消计时器任务
                            timer_3 = null;
                            Log.d("暂停", "暂停");
                        }
                    } else {
                        option_3.setImageResource(R.drawable.ic_time_start);
                        option3 = true;
                        if (timer_3 == null) {
                            timer_3 = new Timer(true);
                            task_3 = new TimerTask() {
                                public void run() {
                                    Message message = new Message();

                                    if (isStart_3) {
                                        message.what = 3;
                                    }

                                    timehandler.sendMessage(message);
                                }

                            };
                            timer_3.schedule(task_3, 1000, 1000);
                        }
                    }
                }
                setIsStart();
                sendInfoTOClient(3);
                break;
            case R.id.current_temperature_3:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }

                if (!Time_3.getText().toString().trim().equals("00:00:00")) {
                    SetTextAnim(currentTemperature_3);
                }
                endMeasure(3, false);

                break;
            case R.id.start_3:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }

                if (TempSDKKit.getState() == 2) {
                    break;
                }
                if (temperature_3.getText().equals("") || temperature_3.getText().equals(null)) {
                    Toast.makeText(getActivity(), getString(R.string.strToastWithSelectMenuTip), Toast.LENGTH_SHORT).show();
                } else {
                    if (!MainActivity.is_connected) {
                        Toast.makeText(getActivity(), R.string.strWorkWithNotConnectTip, Toast.LENGTH_SHORT).show();
                    } else {
                        MainActivity.is_start_3 = true;

                        start_3.setVisibility(View.GONE);
                        current_3.setVisibility(View.VISIBLE);
                        option_3.setImageResource(R.drawable.ic_time_start);
                        isStart_3 = true;
                        option3 = true;

                        timer_3 = new Timer(true);
                        task_3 = new TimerTask() {
                            public void run() {
                                Message message = new Message();

                                message.what = 3;
                                timehandler.sendMessage(message);
                            }

                        };
                        timer_3.schedule(task_3, 1000, 1000);
                        setIsStart();
                        sendInfoTOClient(3);
                        TempList_3 = new JSONArray();
                        currentTemperature_3.setText("");
                        mMaxTempValue3C = 0;
                        mMaxTempValue3F = 0;
                        TempSDKKit.setRecordTemp(3, null);
                    }
                }

                break;
            case R.id.forth:
                intent = new Intent(getActivity(), WorkActivity.class).putExtra("workActivity", 4);
                if (timer_4 != null) {
                    task_4 = null;
                    timer_4.cancel();///取消计时器任务
                    timer_4 = null;
                    Log.d("暂停", "暂停");
                }
                if (TempSDKKit.getState() == 2) {
                    break;
                } else {
                    TempSDKKit.setIsStart(4, isStart_4);
                    TempSDKKit.setTime(4, recLen_4);
                    intent.putExtra("isVoiceAnim", isVoiceAnim_4);
                    startActivity(intent);
                }
                break;
            case R.id.target_4:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }

                if (TempSDKKit.getState() == 2) {
                    break;
                }
                Log.w("target", "1");
                if (isStart_4) {
                    Toast.makeText(getActivity(), R.string.strWorkWithWorkingTip, Toast.LENGTH_SHORT).show();
                } else {
                    MainActivity.viewPager.setCurrentItem(0);
                    TempSDKKit.setCurrentChoose(4);
                }
                break;
            case R.id.voice_4:
                if (TempSDKKit.getAlarm(4) && Configkit.STATE_SOCKET != 1) {
                    if (TempSDKKit.getState() == 2) {
                        break;
                    }

                    if (!App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                        Toast.makeText(getActivity(), R.string.strToastWithSettingsVoiceClose, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (isPlay_4) {
                        isPlay_4 = false;
                        TempSDKKit.setRing(4, false);
                        voice_4.setVisibility(View.VISIBLE);
                        voice_4.setImageResource(R.drawable.ic_voice_2);
                        sendInfoTOClient(4);
                    } else {
                        isPlay_4 = true;
                        TempSDKKit.setRing(4, true);
                        voice_4.setImageResource(R.drawable.ic_voice);
                        sendInfoTOClient(4);
                    }
                }
                break;
            case R.id.option_4:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }
                if (!Time_4.getText().toString().trim().equals("00:00:00") && isStart_4) {
                    if (option4) {
                        option_4.setImageResource(R.drawable.ic_time_play_1);
                        option4 = false;
                        if (timer_4 != null) {
                            task_4 = null;
                            timer_4.cancel();///取消计时器任务
                            timer_4 = null;
                            Log.d("暂停", "暂停");
                        }
                    } else {
                        option_4.setImageResource(R.drawable.ic_time_start);
                        option4 = true;
                        if (timer_4 == null) {
                            timer_4 = new Timer(true);
                            task_4 = new TimerTask() {
                                public void run() {
                                    Message message = new Message();

                                    if (isStart_4) {
                                        message.what = 4;
                                    }

                                    timehandler.sendMessage(message);
                                }

                            };
                            timer_4.schedule(task_4, 1000, 1000);
                        }
                    }
                }
                setIsStart();
                sendInfoTOClient(4);
                break;
            case R.id.current_temperature_4:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }
                // Probe 4 ends before greying, unlike probes 1 to 3; the order makes no
                // difference, because endMeasure leaves the time text unchanged and the greying's
                // first step runs later on the UI thread.
                endMeasure(4, false);
                if (!Time_4.getText().toString().trim().equals("00:00:00")) {
                    SetTextAnim(currentTemperature_4);
                }

                break;
            case R.id.start_4:
                if (Configkit.STATE_SOCKET == 1) {
                    break;
                }

                if (TempSDKKit.getState() == 2) {
                    break;
                }

                if (temperature_4.getText().equals("") || temperature_4.getText().equals(null)) {
                    Toast.makeText(getActivity(), getString(R.string.strToastWithSelectMenuTip), Toast.LENGTH_SHORT).show();
                } else {
                    if (!MainActivity.is_connected) {
                        Toast.makeText(getActivity(), R.string.strWorkWithNotConnectTip, Toast.LENGTH_SHORT).show();
                    } else {
                        MainActivity.is_start_4 = true;

                        start_4.setVisibility(View.GONE);
                        current_4.setVisibility(View.VISIBLE);
                        option_4.setImageResource(R.drawable.ic_time_start);
                        isStart_4 = true;
                        option4 = true;

                        timer_4 = null;
                        timer_4 = new Timer(true);
                        task_4 = new TimerTask() {
                            public void run() {
                                Message message = new Message();

                                message.what = 4;
                                timehandler.sendMessage(message);
                            }
                        };
                        timer_4.schedule(task_4, 1000, 1000);
                        setIsStart();
                        sendInfoTOClient(4);
                        TempList_4 = new JSONArray();
                        currentTemperature_4.setText("");
                        mMaxTempValue4C = 0;
                        mMaxTempValue4F = 0;
                        TempSDKKit.setRecordTemp(4, null);
                    }
                }

                break;
        }
    }

}
