/*
 * Runs a timed cooking session for probe 1 and shows its reading, target and temperature curve.
 * Pressing start creates a one-second Timer whose task posts to handler; each message reloads the
 * menu list and choice, and each tick updates the time, the reading, the chart and the alarm
 * through alarmtype and Voice. Session state lives in static fields that static methods such as
 * endMeasure and RecordTime use from other classes, so initView must have assigned the static
 * views first. A second timer from setSendinfo_timer either writes a JSON snapshot into the
 * "Client_info" preference or reads that snapshot back and draws it through mHandler, depending on
 * Configkit.STATE_SOCKET. onCreateView calls initView, which ends with setmChart, so mChart and
 * leftAxis exist before any tick or setLimitLine uses them.
 */
package com.dradevel.bbq.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dradevel.bbq.App;
import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.R;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.Playkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.RecordTimeModel;
import com.dradevel.bbq.models.Temperature;
import com.dradevel.bbq.utils.ZLImageView;
import com.dradevel.bbq.utils.ZLToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static view fields point at the views of the instance that last ran initView, so the static
 * methods act on that view tree.
 */
public class WorkFragment extends SimpleFragment implements View.OnClickListener {


    /**
     * Public so other classes can stop snapshot traffic. It is cancelled and nulled by
     * endMeasure(true), onCreateView and onDestroy before setSendinfo_timer builds a new one.
     */
    public static Timer wfsendinfo_timer;
    private static TextView unitText;
    private static TextView time;
    private static ImageView option;
    private static TextView tvOtgOpenTip;
    private static TextView name;
    private static ZLImageView voice;
    public static TextView currentTemperature;
    /**
     * Null means no ticking. The start and option branches build a new timer only while this is
     * null, and every stop path both cancels and nulls it so the next start can build another.
     */
    static Timer timer = null; //开始计时
    /**
     * Non-null while the voice icon blinks, which happens only during an alarm. The R.id.voice
     * branch and the tick's auto-unmute check both test it for null to learn whether an alarm is
     * showing.
     */
    private static Timer timer_voice;//语音功能
    /**
     * Session maxima in both units. They are reset to 0 on start and after endMeasure, raised on
     * each tick from getTemp and getTempH, and raised again in RecordTime from the shown reading.
     */
    private static float mMaxTempValueC = 0,mMaxTempValueF = 0;
    /**
     * True from a start press until endMeasure or a second start press. Pausing through option
     * leaves it true, and the tick task reads it to choose message what 1 (tick) or 0 (reload
     * only).
     */
    public static boolean isStart = false;//开始计时
    /**
     * Probe index used in preference keys such as "editTemp" + current and "isVoiceAnim_" +
     * current. Shown code sets it only to 1.
     */
    public static int current = 1;
    /**
     * History rows shared with the static RecordTime. It is reloaded from the preference before
     * each change, so it only mirrors the stored JSON.
     */
    private static List<RecordTimeModel> list = new ArrayList<>();//记录列表

    /**
     * Tracks whether probe 1's ring is off. setVoice syncs it from getRing(1), and the voice
     * button flips it.
     */
    private static boolean isMuted = false;
    /**
     * True while seconds are counting and false while paused. It is published as "isTimeStart" and
     * decides whether option pauses or resumes.
     */
    private static boolean isOption = false;//计数
    static TimerTask task = null;
    /**
     * Phase flag for the blink in setvoiceAnima. Every cancel sets it to false, so the first run
     * of the next blink shows the icon before hiding it.
     */
    private static boolean voice_change = true;
    private ImageView back, start;
    private TextView temperature;
    private RelativeLayout setTemperature;
    private TextView txPosition;
    private LineChart mChart;
    private View view;
    private SharedPreferences share;
    private Boolean isFahrenheit = false;//false-c温度,true-F温度
    /**
     * Index 0 is the custom "Other" entry built from Configkit.OTHER and the saved "editTemp"
     * value. The stored menus follow it, and position indexes into this list.
     */
    private List<Temperature> temperatureList = new ArrayList<Temperature>();
    private boolean isAutoStartVoice = false;
    /**
     * Elapsed seconds of the session. Each what-1 message adds one, a new menu choice resets it to
     * 0, and in the snapshot-reading path mHandler overwrites it with the snapshot's "time".
     */
    private int recLen = 0;
    /**
     * Index of the chosen menu entry. The handler and alarmtype skip every menu lookup while it is
     * 10000 or more, and 10000 is also its starting value.
     */
    private int position = 10000;
    /**
     * Rolling list of {"X": time text, "Y": reading} samples, capped at Configkit.MAX_NUM. Each
     * append is mirrored into TempSDKKit.setRecordTemp(1), and that stored copy is what the
     * snapshot publishes.
     */
    public JSONArray TempList_1 = new JSONArray();
    /**
     * Chart labels, one for each sample slot. They are prefilled by setmChart and
     * setUserVisibleHint, so the tick appends new labels only after the prefilled range is used
     * up.
     */
    ArrayList<String> xValues = new ArrayList<String>();//x轴的值
    /**
     * Backing list of lineDataSet. The tick appends to it and renumbers it, and mHandler clears
     * and refills it from a snapshot.
     */
    ArrayList<Entry> yValues = new ArrayList<Entry>();//y轴的值
    ArrayList<Entry> yValues_1 = new ArrayList<Entry>();
    ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
    LineData lineData;
    YAxis leftAxis;//y轴左边值
    LimitLine limitLine; //限制线
    LineDataSet lineDataSet, temperatureSet;
    /**
     * X index handed to each new Entry. The renumbering loop in the tick overwrites it right away,
     * and setLimitLine resets it to 0.
     */
    int recordIndex = 0;

    /**
     * Built with the no-argument constructor, so it uses the looper of the creating thread, the
     * main thread here, and timer threads can post to it. setUserVisibleHint also calls
     * handleMessage directly with what 0 to reload the menu list only.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            //重新读取菜单列表和当前选择
            String _temperature = App.me().getShare().getString(Configkit.Temperature, "");
            // The choice is read again on every message, so a choice made on the menu page takes
            // effect from the next tick without any reset.
            position = TempSDKKit.getChoose(1);
            // When no menus are saved, the list keeps its earlier contents rather than being
            // cleared.
            if (!_temperature.equals("")) {
                temperatureList.clear();
                // Configkit.OTHER is parsed first so that the custom entry lands at index 0. The
                // set call below then replaces it with the live custom values.
                temperatureList.addAll(JSON.parseArray(Configkit.OTHER, Temperature.class));
                temperatureList.addAll(JSON.parseArray(_temperature, Temperature.class));
                String otherName = Locale.getDefault().getLanguage().equals("zh") ? "其他" : "Other";
                // The custom entry takes the saved integer "editTemp" + current as its temperature
                // and the current unit setting Configkit.TEMP as its temp_type, so it is shown as
                // already in the display unit.
                temperatureList.set(0, new Temperature(0, "", otherName, Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0)), App.me().getShare().getBoolean(Configkit.TEMP, false)));
            }
            // A stored choice past the end of the reloaded list is moved back to its last entry. For
            // example, 5 or 6 with entries 0..4 becomes 4.
            if (position < 10000 && position > temperatureList.size() - 1) {
                position = temperatureList.size() - 1;
            }
            Log.v("BBQ+", _temperature);
            Log.v("BBQ+", "" + temperatureList.size());
            Log.v("BBQ+", "" + position);

            switch (msg.what) {

                case 1:
                    // The count goes up before it is displayed, so the first tick, one second
                    // after start, already shows one second.
                    recLen++;
                    // Auto-unmute runs only when the global voice setting is on. That setting
                    // defaults to true when it was never saved.
                    if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true) == true) {
                        if (timer_voice == null && !TempSDKKit.getRing(current)) {
                            isAutoStartVoice = true;
                            // Unmutes a muted probe once no alarm blinks. Marks this as an
                            // automatic press, so the R.id.voice branch lets it through even
                            // though that branch ignores taps while no blink timer runs.
                            voice.performClick();
                        }
                    }

                    float temp = TempSDKKit.getTemp(current);
                    float tempH = TempSDKKit.getTempH(current);

                    // The two maxima are tracked independently from the two readings, so each
                    // stays in its own unit.
                    if(temp > mMaxTempValueC) mMaxTempValueC = temp;
                    if (tempH > mMaxTempValueF) mMaxTempValueF = tempH;


                    if (position < 10000) {
                        name.setText("" + temperatureList.get(position).getName());
                    }


                    time.setText(App.me().time(recLen) + "");

                    // The target text covers four cases. With the ℉ setting on, temp_type false
                    // entries go through TempSDKKit.cTOf and true entries are shown raw. With it
                    // off, false entries are shown raw with ℃ and true entries go through fTOc.
                    if (position < 10000) {
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {
                            if (temperatureList.get(position).getTemp_type() == false) {
                                temperature.setText(TempSDKKit.cTOf(temperatureList.get(position).getTemperature()) + "℉");
                            } else {
                                temperature.setText(temperatureList.get(position).getTemperature() + "℉");
                            }

                        } else {
                            if (temperatureList.get(position).getTemp_type() == false) {
                                temperature.setText(temperatureList.get(position).getTemperature() + "℃");
                            } else {
                                temperature.setText(TempSDKKit.fTOc(temperatureList.get(position).getTemperature()) + "℃");
                            }
                        }
                    }


                    // A nonzero saved custom value on position 0 replaces the menu name with the
                    // "Other" label. otherTempConversion then rewrites the target in the current
                    // unit.
                    if (App.me().getShare().getInt("editTemp" + current, 0) != 0 && position == 0) {
                        name.setText(R.string.strMenuWithOther);
                        otherTempConversion();
                    }




                    // Readings at or below Configkit.deviceDamagedValueC show the damaged-probe
                    // text instead of a number. Under the ℉ setting the getTempH value is shown;
                    // otherwise getTemp is shown with one decimal.
                    if (TempSDKKit.getTemp(current) > Configkit.deviceDamagedValueC) {
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {
                            currentTemperature.setText(TempSDKKit.getTempH(current) + "");
                        } else {
                            currentTemperature.setText(""+TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(current)));
                        }
                    } else {
                        currentTemperature.setText(R.string.strDeviceDamagedTitle);
                    }
                    //根据返回文字的长度重新计算字体
                    if (currentTemperature.getText().length() == 6) {
                        currentTemperature.setTextSize(28f);
                    } else if (currentTemperature.getText().length() > 4) {
                        currentTemperature.setTextSize(35f);
                    } else {
                        currentTemperature.setTextSize(40f);
                    }


                    // A sample is taken every Configkit.TempInterval seconds, at recLen =
                    // TempInterval, 2 × TempInterval and so on, so the chart, the stored record
                    // and the alarm check all run at this slower rate.
                    if (recLen % Configkit.TempInterval == 0) {
                        // The stored record always reads probe 1. It is rounded through
                        // formatOneDecimal and parsed back, so 63.46 is stored as 63.5.
                        record_Temp(1, App.me().time(recLen), Float.parseFloat(formatOneDecimal(TempSDKKit.getTemp(1))));

                        // A label is appended only once recLen reaches TempInterval × MAX_NUM,
                        // because until then the prefilled labels already cover every sample slot.
                        if(recLen >= Configkit.TempInterval * Configkit.MAX_NUM ){
                            xValues.add("" + App.me().time(recLen));
                        }
                        yValues.add(new Entry(TempSDKKit.getTemp(current), recordIndex));
                        // When the chart holds more than MAX_NUM entries, the oldest entry and the
                        // oldest label leave together, so the window slides one slot per sample.
                        if (yValues.size() > Configkit.MAX_NUM) {
                            yValues.remove(0);
                            xValues.remove(0);
                        }
                        // Renumbering keeps entries at x = 0 to size − 1 after a removal, in line
                        // with the labels, since each Entry keeps whatever index it was given.
                        for (int i = 0; i < yValues.size(); i++) {
                            yValues.get(i).setXIndex(i);
                        }
                        mChart.invalidate();
                        // Voice reruns alarmtype here, so an alarm can start or stop only on
                        // sampling ticks.
                        Voice();
                        recordIndex++;
                    }

                    break;
            }
        }
    };

    /**
     * 记录最高温度
     */
    public static void RecordTime() {

        String maxTempText;
        if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {

            if(Float.valueOf(currentTemperature.getText().toString()) > mMaxTempValueF){
                mMaxTempValueF = Float.valueOf(currentTemperature.getText().toString());
            }

            // Example: maximum 85.5 with unitText "℃" gives "85.5℃".
            maxTempText = mMaxTempValueF  + unitText.getText().toString();
            if (currentTemperature.getText().toString().contains("℉")) {
                return;
            }

            // Sessions whose maximum stays below Configkit.maxSaveTempF (or maxSaveTempC in the
            // other branch) leave no history row.
            if(mMaxTempValueF < Configkit.maxSaveTempF){
                return;
            }

        } else {

            if(Float.valueOf(currentTemperature.getText().toString()) > mMaxTempValueC){
                mMaxTempValueC = Float.valueOf(currentTemperature.getText().toString());
            }

            maxTempText = mMaxTempValueC + unitText.getText().toString();
            if (currentTemperature.getText().toString().contains("℃")) {
                return;
            }
            if(mMaxTempValueC < Configkit.maxSaveTempC){
                return;
            }

        }
        // A maximum whose text carries the damaged-probe wording in either language is not saved.
        if (maxTempText.contains("损坏") || maxTempText.contains("Damage"))
            return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String today = format.format(date).toString();
        // History is reloaded from RECORD_TIME, where the settings page may have deleted rows, and
        // capped at recordTimeCount entries, oldest out first.
        String _saved = App.me().getShare().getString(Configkit.RECORD_TIME, "");
        list.clear();
        if (!_saved.equals("")) {
            list.addAll(JSON.parseArray(_saved, RecordTimeModel.class));
        }
        if (list.size() >= Configkit.recordTimeCount) {
            list.remove(0);
        }
        // A row holds today's date as yyyy-MM-dd, the shown menu name, the maximum text and the
        // elapsed time exactly as displayed.
        list.add(new RecordTimeModel(today, name.getText().toString(), maxTempText, WorkFragment.time.getText().toString()));

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in the same process sees the new list.
        App.me().getShare().edit().putString(Configkit.RECORD_TIME, JSON.toJSONString(list)).apply();
        Log.d("插入数据", "插入数据");
    }

    //关闭otg提示文字
    public static void closeOtgTip() {
        if (tvOtgOpenTip != null) {
            tvOtgOpenTip.setVisibility(View.GONE);
            tvOtgOpenTip.clearAnimation();
            tvOtgOpenTip = null;
        }
    }

    //手动或者定时器结束
    public static void endMeasure(boolean isCloseTimeSend) {
        if (isStart) {
            isOption = false;
            isStart = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
                task = null;
            }

            //停止音乐
            Playkit.stopMusic();
            //存储停止音乐
            App.me().getShare().edit().putBoolean("isVoiceAnim_1", false).apply();
            if (timer_voice != null) {
                voice_change = false;
                timer_voice.cancel();
                voice_change = false;
                timer_voice = null;
            }

            // The blink may have stopped in its hidden phase, so the icon is shown explicitly.
            voice.setVisibility(View.VISIBLE);

            MainActivity.is_start_1 = false;

            option.setImageResource(R.drawable.ic_time_play_1);
            // RecordTime runs before the maxima are reset because it reads and saves them.
            if (TempSDKKit.getTemp(current) > Configkit.deviceDamagedValueC && currentTemperature.getText().toString().length() > 0)
                RecordTime();//用户手动关闭记录时间

            mMaxTempValueC = 0;
            mMaxTempValueF = 0;
        }
        if (isCloseTimeSend) {
            if (wfsendinfo_timer != null) {
                wfsendinfo_timer.cancel();
                wfsendinfo_timer = null;
            }
        }
    }

    /**
     * 把自定义温度按当前温度单位显示
     */
    private void otherTempConversion() {
        if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {
            if (App.me().getShare().getBoolean("othet_TEMP" + current, false) == true) {
                temperature.setText(formatOneDecimal(App.me().getShare().getInt("editTemp" + current, 0)) + "℉");
            } else {
                temperature.setText(TempSDKKit.cTOf(App.me().getShare().getInt("editTemp" + current, 0)) + "℉");
            }
        } else {
            if (App.me().getShare().getBoolean("othet_TEMP" + current, false) == true) {
                temperature.setText(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp" + current, 0)) + "℃");
            } else {
                temperature.setText(formatOneDecimal(App.me().getShare().getInt("editTemp" + current, 0)) + "℃");
            }


        }

    }

    /**
     * 记录当前温度
     */
    private void record_Temp(int index, String key, float value) {
        JSONObject object = new JSONObject();
        // JSONObject.put throws for NaN or infinite numbers. The catch only logs, so the object
        // may be appended without its "Y".
        try {
            object.put("X", key);
            object.put("Y", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (index == 1) {
            TempList_1.put(object);
            if (TempList_1.length() > Configkit.MAX_NUM) {
                // JSONArray.remove(int) exists only from API 19, so older systems hand the array
                // to MainActivity.parseoldData instead.
                if (Build.VERSION.SDK_INT < 19) {
                    TempList_1 = MainActivity.parseoldData(TempList_1, 1);
                } else {
                    TempList_1.remove(0);
                }
            }

            TempSDKKit.setRecordTemp(index, TempList_1.toString());
        }

    }

    /**
     * Draws the target as a dashed line on the left axis, in ℃ like the plotted getTemp readings.
     * The last character, the unit sign, is stripped from the target text, and ℉ values pass
     * through fTOc first. Text with neither sign leaves the value at 0, and 0 draws no line.
     */
    private void setLimitLine() {
        recordIndex = 0;

        float value =  0;
        if (temperature.getText().toString() != null && !temperature.getText().toString().equals("")) {

            if (temperature.getText().toString().contains("℉")) {
                // temperature.length() is the TextView's text length, so the substring drops the
                // final unit sign, as in "203.0℉" giving "203.0".
                value = Float.parseFloat(TempSDKKit.fTOc(Float.parseFloat(temperature.getText().toString().substring(0,temperature.length()-1))));
            }
            if (temperature.getText().toString().contains("℃")) {
                value = Float.parseFloat(temperature.getText().toString().substring(0,temperature.length()-1));
            }



        }

        limitLine = null;
        limitLine = new LimitLine(value, "");
        limitLine.setLineWidth(1f);
        limitLine.enableDashedLine(30f, 10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        limitLine.setTextSize(10f);
        limitLine.setLineColor(Color.rgb(231,195,154));
        // All lines are removed before adding, so the axis holds at most one target line.
        leftAxis.removeAllLimitLines();
        if (value != 0) leftAxis.addLimitLine(limitLine);
        Log.d("切换温度", "最大值==" + leftAxis.getAxisMaximum());

        mChart.invalidate();
    }

    /**
     * Static so other classes can refresh the icon after they change the ring state of probe 1.
     */
    public static void setVoice() {
        if (TempSDKKit.getRing(1) == false) {
            voice.setImageResource(R.drawable.ic_voice_2);
            isMuted = true;
        } else {
            voice.setImageResource(R.drawable.ic_voice);
            isMuted = false;
        }
    }

    /**
     * 开始时的字体闪动
     */
    private boolean change = true;

    /**
     * Runs two ticks 500 ms apart, both setting the reading white, and cancels itself on the
     * second. The local timer shadows the static tick timer, so this cancel stops only this one.
     * When the fragment is detached, getActivity() is null; the NullPointerException is caught and
     * the timer cancelled.
     */
    public void SetTextAnim() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (change) {
                                change = false;

                                if (WorkFragment.currentTemperature != null)
                                    WorkFragment.currentTemperature.setTextColor(Color.WHITE);
                            } else {
                                change = true;
                                if (WorkFragment.currentTemperature != null)
                                    WorkFragment.currentTemperature.setTextColor(Color.WHITE);
                                timer.cancel();

                            }
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    timer.cancel();
                }
            }
        }, 1, 500);

    }

    /**
     * Called once per sample. On alarm it starts the blink unless one is running, sets
     * "isVoiceAnim_" + current for the snapshot and plays the alarm only while the ring is on.
     * Without an alarm it stops music and blink and clears the flag.
     */
    public void Voice() {
        if (alarmtype() == true) {

            if (timer_voice == null) {
                setvoiceAnima(voice);
            }
            App.me().getShare().edit().putBoolean("isVoiceAnim_" + current, true).apply();

            if (TempSDKKit.getRing(current) == true) {

                // Checking isPlaying keeps each sample from restarting an alarm that is already
                // sounding.
                if (!Playkit.player.isPlaying()) {
                    Playkit.startAlarm(getActivity());
                }

            } else {
                Playkit.stopMusic();
            }

        } else {
            Playkit.stopMusic();
            if (timer_voice != null) {
                voice_change = false;
                timer_voice.cancel();
                timer_voice = null;
            }
            voice.setVisibility(View.VISIBLE);
            App.me().getShare().edit().putBoolean("isVoiceAnim_" + current, false).apply();
        }

    }

    /**
     * Computes reading minus target in the display unit, using getTempH under ℉ and getTemp
     * otherwise, and converts the target with cTOf or fTOc by its temp_type. The preference
     * Configkit.DIFFERENCE is added, so reading 60, target 63 and DIFFERENCE "3" give 0 and raise
     * the alarm. With position at 10000 or more it returns false.
     */
    public boolean alarmtype() {
        boolean is_alarm = false;
        float difference = 0;

        if (position < 10000) {
            if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {
                if (temperatureList.get(position).getTemp_type() == false) {
                    difference = TempSDKKit.getTempH(current) - Float.parseFloat(TempSDKKit.cTOf(temperatureList.get(position).getTemperature()));
                } else {
                    difference = TempSDKKit.getTempH(current) - Float.valueOf(temperatureList.get(position).getTemperature());
                }


            } else {

                if (temperatureList.get(position).getTemp_type() == false) {
                    difference = TempSDKKit.getTemp(current) - Float.valueOf(temperatureList.get(position).getTemperature());
                } else {
                    difference = TempSDKKit.getTemp(current) - Float.parseFloat(TempSDKKit.fTOc(temperatureList.get(position).getTemperature()));
                }
            }

            // Position 0 throws away the menu-based difference and recomputes it from the custom
            // value, using "othet_TEMP" + current in place of temp_type.
            if (position == 0) {
                if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {
                    if (App.me().getShare().getBoolean("othet_TEMP" + current, false) == false) {
                        difference = TempSDKKit.getTempH(current) - Float.valueOf(TempSDKKit.cTOf(Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0))));
                    } else {
                        difference = TempSDKKit.getTempH(current) - Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0));
                    }
                } else {
                    if (App.me().getShare().getBoolean("othet_TEMP" + current, false) == false) {
                        difference = TempSDKKit.getTemp(current) - Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0));
                    } else {
                        difference = TempSDKKit.getTemp(current) - Float.valueOf(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp" + current, 0)));

                    }
                }
            }

            // The offset is parsed with Float.valueOf, so a saved value that is not a number
            // throws NumberFormatException here.
            difference = difference + Float.valueOf(App.me().getShare().getString(Configkit.DIFFERENCE, "0"));

            if (difference >= 0) {
                is_alarm = true;
            }
        }
        return is_alarm;
    }

    /**
     * Reads a flag from snapshot JSON text. An Integer 0 gives false and any other Integer gives
     * true, while a Boolean is returned as stored. A missing key or bad JSON throws JSONException,
     * which is caught and leaves true; for example {"isStart":0} gives false and {} gives true.
     */
    boolean getValue(String key_item, String value) {
        boolean state = true;
        JSONObject object = null;
        try {
            object = new JSONObject(value);

            if (object.get(key_item) instanceof Integer) {

                if (object.getInt(key_item) == 1) {
                    state = true;
                } else if (object.getInt(key_item) == 0) {
                    state = false;
                } else
                    state = true;
            } else {
                state = true;
            }


            // Integer and Boolean values exclude each other, so at most one of the two checks
            // changes the result.
            if (object.get(key_item) instanceof Boolean) {
                state = object.getBoolean(key_item);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return state;
    }


    /**
     * Needs view to be inflated. It assigns the static views, loads the history list, restores the
     * menu list and the stored chart samples, and ends with setmChart.
     */
    public void initView() {

        Log.d("初始化", "初始化");


        String savedRecords;
        share = App.me().getShare();
        savedRecords = share.getString(Configkit.RECORD_TIME, "");
        Log.d("_list==", "" + savedRecords);
        list.clear();
        if (!savedRecords.equals("")) {
            list.addAll(JSON.parseArray(savedRecords, RecordTimeModel.class));
        }


        mChart = (LineChart) view.findViewById(R.id.lineChart1);

        //OTG提示文字渐隐动画
        tvOtgOpenTip = (TextView) view.findViewById(R.id.textTipOTG);
        // The tip fades from opaque to clear over 5000 ms and repeats without end until
        // closeOtgTip clears it.
        AnimationSet amAnimationSet = new AnimationSet(true);
        AlphaAnimation amAlphaAnimation = new AlphaAnimation(1.0f, 0);
        amAlphaAnimation.setDuration(5000);
        amAlphaAnimation.setRepeatCount(Animation.INFINITE);
        amAnimationSet.addAnimation(amAlphaAnimation);
        tvOtgOpenTip.startAnimation(amAnimationSet);

        // The wifi icon's tag must already hold an Integer drawable id. A null tag fails when it
        // is unboxed.
        if (((Integer) MainActivity.wifi.getTag()) == R.drawable.ic_wifi_5) {
            closeOtgTip();
        }

        txPosition = (TextView) view.findViewById(R.id.position);

        name = (TextView) view.findViewById(R.id.name);
        temperature = (TextView) view.findViewById(R.id.temperature);

        currentTemperature = (TextView) view.findViewById(R.id.current_temperature);
        time = (TextView) view.findViewById(R.id.time);
        back = (ImageView) view.findViewById(R.id.back);
        start = (ImageView) view.findViewById(R.id.start);
        voice = (ZLImageView) view.findViewById(R.id.voice);
        // Each new view forces probe 1's ring to match the global voice setting, so an earlier
        // manual mute does not carry over.
        if (voice != null) {
            if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true) == false) {
                TempSDKKit.setRing(1, false);
                voice.setImageResource(R.drawable.ic_voice_2);
            } else {
                TempSDKKit.setRing(1, true);
                voice.setImageResource(R.drawable.ic_voice);
            }
        }

        option = (ImageView) view.findViewById(R.id.option);
        setTemperature = (RelativeLayout) view.findViewById(R.id.set_temperature);

        ((RelativeLayout) view.findViewById(R.id.title_layout)).setVisibility(View.GONE);

        // With any other STATE_SOCKET value only set_temperature and start get listeners, and both
        // answer with a toast in that mode.
        if (Configkit.STATE_SOCKET == 0) {
            back.setOnClickListener(this);
            voice.setOnClickListener(this);
            option.setOnClickListener(this);
            currentTemperature.setOnClickListener(this);
        }

        setTemperature.setOnClickListener(this);
        start.setOnClickListener(this);


        unitText = (TextView) view.findViewById(R.id.wendu);

        if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {
            unitText.setText("℉");
        } else {
            unitText.setText("℃");
        }


        share = App.me().getShare();
        String _temperature = share.getString(Configkit.Temperature, "");
        position = TempSDKKit.getChoose(1);

        // Without saved menus the target stays empty, and the start button refuses to start on an
        // empty target.
        if (_temperature.length() == 0) {

            temperature.setText("");

        } else {
            temperatureList.clear();
            temperatureList.addAll(JSON.parseArray(Configkit.OTHER, Temperature.class));
            temperatureList.addAll(JSON.parseArray(_temperature, Temperature.class));
            // Unlike the handler, this label comes from a string resource instead of a language
            // check.
            temperatureList.set(0, new Temperature(0, "", getString(R.string.strMenuWithOther), Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0)), App.me().getShare().getBoolean(Configkit.TEMP, false)));
        }


        String recordTemp = TempSDKKit.getRecordTemp(1);
        Log.d("setRecordTemp=", "" + TempSDKKit.getRecordTemp(1));
        // A stored record that fails to parse leaves TempList_1 as it was.
        if (recordTemp != null) {
            try {
                TempList_1 = new JSONArray(recordTemp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        current = 1;
        txPosition.setText("");

        setmChart();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Works only when STATE_SOCKET is 0. It needs a chosen target and a connection, then
            // toggles. A second press stops ticking without the history record or alarm stop that
            // endMeasure performs.
            case R.id.start:

                if (Configkit.STATE_SOCKET == 0) {
                    if (temperature.getText().equals("") || temperature.getText().equals(null)) {
                        Toast.makeText(getActivity(), getString(R.string.strToastWithSelectMenuTip), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (MainActivity.is_connected == false) {
                        Toast.makeText(getActivity(), R.string.strWorkWithNotConnectTip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //标记是否自定义设备开始计时
                    MainActivity.is_start_1 = true;


                    if (isStart == true) {//选定温度开启时 点击"▶" 自动停止
                        isStart = false;
                        isOption = false;//计时停止
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                            task = null;
                        }
                        option.setImageResource(R.drawable.ic_time_play_1);

                    } else {

                        StatService.onEventStart(getActivity(), "TriangleStartButtonClick", "TriangleStartButtonClick");

                        isStart = true; //开启计时
                        isOption = true;

                        // The reading is blanked and the maxima zeroed, so the first tick fills
                        // both fresh.
                        currentTemperature.setText("");
                        mMaxTempValueC = 0;
                        mMaxTempValueF = 0;
                        currentTemperature.setVisibility(View.VISIBLE);
                        currentTemperature.setTextColor(Color.BLACK);


                        // The start button is hidden, and from now on a tap on the reading ends
                        // the session through endMeasure.
                        start.setVisibility(View.GONE);

                        option.setImageResource(R.drawable.ic_time_start);

                        // Old samples are dropped locally and in the stored record, so the
                        // published snapshot starts empty.
                        TempList_1 = new JSONArray();
                        TempSDKKit.setRecordTemp(1, null);
                        if (timer == null) {

                            // The timer runs on a daemon thread. Its task only posts messages,
                            // because views must be touched on the main thread where handler runs.
                            timer = new Timer(true);
                            task = new TimerTask() {
                                public void run() {

                                    Message messageOnline = new Message();

                                    if (isStart == true) {
                                        messageOnline.what = 1;
                                    } else {
                                        messageOnline.what = 0;

                                    }
                                    handler.sendMessage(messageOnline);

                                }
                            };

                            if (timer != null) {
                                // The first tick comes 1000 ms after the press, and then one every
                                // 1000 ms.
                                timer.schedule(task, 1000, 1000);//每秒运行一次
                            }
                        }
                    }

                } else {
                    // With any other STATE_SOCKET value the press only shows a toast and logs a
                    // StatService event with DeviceConnectState "0".
                    ZLToastUtil.toast(App.me(), App.me().getString(R.string.strToastWithSelectMenuNotDevice));
                    Map<String, String> map = new HashMap<>();
                    map.put("DeviceConnectState", "0");
                    StatService.onEvent(getActivity(), "TriangleStartButtonClick", "TriangleStartButtonClick", 1, map);
                }
                break;

            // A menu can be picked only while idle. setCurrentChoose(1) marks a new choice, and
            // setUserVisibleHint sees it on return and resets time, reading and chart.
            case R.id.set_temperature://点击设置温度
                if (Configkit.STATE_SOCKET == 0) {

                    if (isStart == false) {
                        TempSDKKit.setCurrentChoose(1);
                        Log.d("选择温度", "选择温度");
                        MainActivity.viewPager.setCurrentItem(0);

                    } else {
                        Toast.makeText(getActivity(), R.string.strWorkWithWorkingTip, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ZLToastUtil.toast(App.me(), App.me().getString(R.string.strToastWithSelectMenuNotDevice));
                }
                break;


            // Tapping the reading ends the session but keeps the snapshot timer running, then sets
            // the reading white and closes the StatService event opened at start.
            case R.id.current_temperature:
                endMeasure(false);
                SetTextAnim();

                Map<String, String> eventAttrs = new HashMap<>();
                eventAttrs.put("DeviceConnectState","1");
                StatService.onEventEnd(getActivity(),"TriangleStartButtonClick","TriangleStartButtonClick",eventAttrs);
                break;
            case R.id.voice:
                // Taps are ignored unless the icon is blinking, meaning an alarm is active, or the
                // press came from performClick with the auto flag set.
                if (timer_voice == null && !isAutoStartVoice) {
                    return;
                }
                isAutoStartVoice = false;
                Log.d("点击声音isPlay", "点击声音" + isMuted);

                // With the global voice setting off, the tap only shows a toast and the auto flag
                // is already cleared.
                if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true) == false) {
                    Toast.makeText(getActivity(), R.string.strToastWithSettingsVoiceClose, Toast.LENGTH_SHORT).show();
                    return;
                }
                // isMuted true turns the ring back on, while false stops the music and mutes probe
                // 1.
                if (isMuted == true) {


                    isMuted = false;
                    voice.setImageResource(R.drawable.ic_voice);
                    TempSDKKit.setRing(1, true);
                } else {

                    isMuted = true;
                    Playkit.stopMusic();
                    TempSDKKit.setRing(1, false);
                    voice.setImageResource(R.drawable.ic_voice_2);
                    voice.setVisibility(View.VISIBLE);
                }


                break;
            // Pauses or resumes counting during a session. A pause cancels the timer but keeps
            // recLen, so a resume builds a new timer that continues from the same count.
            case R.id.option:
                // A counter still at "00:00:00" means no tick has happened yet, so there is
                // nothing to pause.
                if (time.getText().toString().trim().equals("00:00:00")) {
                    return;
                }

                if (isStart == false) {//选定温度开启时 点击"▶️" 停止计时 再点击继续计时
                    return;
                }

                if (isOption == true) {
                    isOption = false;
                    if (timer != null) {
                        timer.cancel();

                        timer = null;
                        task = null;

                    }
                    option.setImageResource(R.drawable.ic_time_play_1);

                } else {

                    isOption = true;
                    option.setImageResource(R.drawable.ic_time_start);

                    if (timer == null) {

                        // This is the same tick task as the start branch, again with the first
                        // tick 1000 ms after the press.
                        timer = new Timer(true);
                        task = new TimerTask() {
                            public void run() {

                                Message messageOnline = new Message();

                                if (isStart == true) {
                                    messageOnline.what = 1;
                                } else {
                                    messageOnline.what = 0;

                                }
                                handler.sendMessage(messageOnline);

                            }
                        };

                        if (timer != null) {
                            timer.schedule(task, 1000, 1000);//每秒运行一次
                        }
                    }
                }
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // initView needs the inflated view, so inflation comes first.
        view = inflater.inflate(R.layout.activity_work, container,
                false);

        initView();
        // The static flags outlive the old view, so a new view starts idle even if they were left
        // true.
        isStart = false;
        isOption = false;//计时暂停
        // setSendinfo_timer does not cancel an earlier timer, so it is cancelled here first to
        // keep only one snapshot timer running.
        if (wfsendinfo_timer != null) wfsendinfo_timer.cancel();
        wfsendinfo_timer = null;

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // The unit sign gets 10 plus the value MainActivity.adjustFontSize returns for the
        // screen's width and height.
        int fontSize = MainActivity.adjustFontSize(screenWidth, screenHeight);
        unitText.setTextSize(10 + fontSize);

        setSendinfo_timer();

        return view;
    }

    @Override
    public void onDestroy() {
        // Both the tick and snapshot timers stop with the fragment. The blink timer stops itself
        // on its next run once getActivity() returns null.
        if (timer != null) {
            timer.cancel();
            task = null;

        }
        timer = null;

        if (wfsendinfo_timer != null) wfsendinfo_timer.cancel();
        wfsendinfo_timer = null;

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume", "onResume");
    }


    /**
     * Draws the snapshot read from "Client_info", and only while "isOpenWifi" is set. Each element
     * with index 1 sets texts, icons, unit, alarm, reading, chart and finally isStart and recLen.
     * An element without "index" returns at once and skips the rest, and any JSONException ends
     * the loop.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x1234) {
                if (App.me().getShare().getBoolean("isOpenWifi", false) == true) {
                    try {
                        JSONArray snapshots = new JSONArray(msg.obj.toString());
                        Log.d("返回的数据==", "" + msg.obj.toString());
                        for (int i = 0; i < snapshots.length(); i++) {
                            JSONObject object = snapshots.getJSONObject(i);
                            if (object.has("index")) {
                                if (object.getInt("index") == 1) {
                                    if (object.getString("name") != null) {
                                        name.setText(object.getString("name"));
                                    }
                                    if (object.getString("temperature") != null) {
                                        temperature.setText(object.getString("temperature"));
                                    }
                                    // The snapshot's "time" is the sender's recLen in seconds,
                                    // formatted the same way as local ticks.
                                    time.setText(App.me().time(object.getInt("time")) + "");

                                    if (getValue("isVoice", object.toString()) == true) {//开启声音
                                        voice.setImageResource(R.drawable.ic_voice);


                                    } else {
                                        voice.setImageResource(R.drawable.ic_voice_2);

                                    }

                                    if (getValue("temp_type", object.toString()) == true) {//F
                                        unitText.setText("℉");
                                    } else {
                                        unitText.setText("℃");
                                    }


                                    // The sender's alarm flag drives the local blink and starts
                                    // the local alarm sound unless it is already playing.
                                    if (getValue("isVoiceAnim", object.toString()) == true) {
                                        //声音图标是否动态显示
                                        if (timer_voice == null) {
                                            setvoiceAnima(voice);
                                        }

                                        if (Playkit.player.isPlaying() == false) {
                                            Playkit.startAlarm(getActivity());
                                        }
                                    } else {
                                        if (timer_voice != null) {
                                            voice_change = false;
                                            timer_voice.cancel();
                                            voice_change = false;
                                            timer_voice = null;
                                        }


                                    }

                                    if (getValue("is_playing", object.toString()) == false) {
                                        Playkit.stopMusic();
                                        WorkFragment.voice.setVisibility(View.VISIBLE);
                                    }


                                    if (getValue("isTimeStart", object.toString()) == true) {
                                        option.setImageResource(R.drawable.ic_time_start);

                                    } else {
                                        option.setImageResource(R.drawable.ic_time_play_1);
                                    }

                                    // A running session shows "CuurTemp" in black. When stopped, a
                                    // time of 0 shows the start button, and any other time shows
                                    // the last reading in white; the damaged check uses this
                                    // device's own getTemp(current).
                                    if (getValue("isStart", object.toString()) == true) {//显示温度
                                        WorkFragment.currentTemperature.setTextColor(getResources().getColor(R.color.black));
                                        if (TempSDKKit.getTemp(current) > Configkit.deviceDamagedValueC) {
                                            WorkFragment.currentTemperature.setText(object.getString("CuurTemp"));
                                        } else {
                                            WorkFragment.currentTemperature.setText(R.string.strDeviceDamagedTitle);
                                        }
                                        start.setVisibility(View.GONE);//无显示
                                        currentTemperature.setVisibility(View.VISIBLE);
                                    } else {
                                        if (object.getInt("time") == 0) {
                                            currentTemperature.setVisibility(View.GONE);
                                            start.setVisibility(View.VISIBLE);
                                        } else {
                                            start.setVisibility(View.GONE);//无显示
                                            currentTemperature.setVisibility(View.VISIBLE);
                                            if (TempSDKKit.getTemp(current) > Configkit.deviceDamagedValueC) {
                                                WorkFragment.currentTemperature.setText(object.getString("CuurTemp"));
                                            } else {
                                                WorkFragment.currentTemperature.setText(R.string.strDeviceDamagedTitle);
                                            }
                                            currentTemperature.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }

                                    //根据返回文字的长度重新计算字体
                                    if (currentTemperature.getText().length() == 6) {
                                        currentTemperature.setTextSize(28f);
                                    } else if (currentTemperature.getText().length() > 4) {
                                        currentTemperature.setTextSize(35f);
                                    } else {
                                        currentTemperature.setTextSize(40f);
                                    }

                                    // When the camera icon's tag is Integer 1, the reading is
                                    // copied to the first video overlay and the other three are
                                    // hidden.
                                    if (MainActivity.ivCameraImage != null && (Integer) MainActivity.ivCameraImage.getTag() == 1) {
                                        MainActivity.videoTempTextView1.setText(currentTemperature.getText());
                                        MainActivity.videoTempTextView1.setVisibility(View.VISIBLE);
                                        MainActivity.videoTempTextView2.setVisibility(View.GONE);
                                        MainActivity.videoTempTextView3.setVisibility(View.GONE);
                                        MainActivity.videoTempTextView4.setVisibility(View.GONE);
                                    }


                                    // The sender's record may be missing: a null value passed to
                                    // JSONObject.put removes the key. With at least MAX_NUM
                                    // samples the labels become the samples' X texts. With fewer
                                    // than 229, a first label other than "00:00:00" resets the
                                    // labels to the INIT_MAX_NUM preset.
                                    if (object.has("recordTemp")) {
                                        JSONArray samples = new JSONArray(object.getString("recordTemp"));
                                        if (samples != null && samples.length() > 0) {
                                            if (samples.length() >= Configkit.MAX_NUM)
                                                xValues.clear();

                                            yValues.clear();
                                            for (int j = 0; j < samples.length(); j++) {
                                                try {
                                                    JSONObject sample = samples.getJSONObject(j);
                                                    if (samples.length() >= Configkit.MAX_NUM) {
                                                        xValues.add(sample.getString("X"));
                                                    } else if (samples.length() < 229) {
                                                        if (xValues.get(0).contains("00:00:00") == false) {

                                                            xValues.clear();
                                                            for (int i1 = 0; i1 < Configkit.TempInterval * Configkit.INIT_MAX_NUM; i1++) {
                                                                if(i1 % Configkit.TempInterval==0){
                                                                    xValues.add("" + App.me().time(i1));
                                                                }
                                                            }

                                                        }
                                                    }

                                                    // getInt truncates the stored one-decimal Y, so 63.7
                                                    // is plotted as 63, and entries are numbered by
                                                    // sample position j.
                                                    yValues.add(new Entry(sample.getInt("Y"), j));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }


                                            }

                                            // The target is turned into ℃ for the limit line. When
                                            // the snapshot's temp_type is true the unit sign is
                                            // stripped and (F − 32) / 1.8 applied, so "212.0℉"
                                            // becomes 100; otherwise the number is used as it is.
                                            float targetTemp = 0;
                                            String targetText = temperature.getText().toString();
                                            if (targetText != null && !targetText.equals("")) {

                                                if (getValue("temp_type", object.toString()) == true) {

                                                    targetText = targetText.replaceAll("℉", "");
                                                    if (temperature.getText().toString().contains("℃")) {
                                                        targetText = temperature.getText().toString().replaceAll("℃", "");
                                                    }

                                                    targetTemp = Float.parseFloat(targetText);
                                                    targetTemp = (targetTemp - 32) / 1.8f;


                                                } else {

                                                    targetText = targetText.replaceAll("℃", "");
                                                    if (temperature.getText().toString().contains("℉")) {
                                                        targetText = temperature.getText().toString().replaceAll("℉", "");
                                                    }
                                                    targetTemp = Float.parseFloat(targetText);

                                                }
                                            }
                                            limitLine = null;
                                            limitLine = new LimitLine(targetTemp, "");
                                            limitLine.setLineWidth(1f);
                                            limitLine.enableDashedLine(30f, 10f, 0f);
                                            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
                                            limitLine.setTextSize(10f);
                                            limitLine.setLineColor(Color.rgb(231,195,154));
                                            leftAxis.removeAllLimitLines();
                                            // A target of 0, from empty target text, leaves the
                                            // axis with no line.
                                            if (targetTemp != 0) leftAxis.addLimitLine(limitLine);


                                            // A new LineData is built on the same sets list so the
                                            // chart picks up the relabelled x values.
                                            lineData = new LineData(xValues, sets);
                                            mChart.animateX(0);
                                            mChart.setData(lineData);
                                        }
                                    }

                                    // The sender's state is adopted last, after it has been drawn,
                                    // so the next snapshot and any later local use see the same
                                    // values.
                                    isStart = getValue("isStart", object.toString());
                                    recLen = object.getInt("time");
                                }
                            } else {
                                return;
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    };


    /**
     * Builds a snapshot of probe index and stores it in the "Client_info" preference array at slot
     * index − 1, so index 1 fills slot 0. Only index 1 reads the view texts; other indexes leave
     * them null, and put removes those keys.
     */
    public void sendInfoTOClient(int index) {
        JSONObject object = new JSONObject();
        int state = 0;

        Boolean isVoice = false;
        Boolean isVoiceAnim = false;
        String nameText = null;
        String content_temperature = null;
        String readingText = "0";

        state = TempSDKKit.getState();
        isVoice = TempSDKKit.getRing(index);
        isVoiceAnim = App.me().getShare().getBoolean("isVoiceAnim_" + index, false);
        if (index == 1) {
            nameText = name.getText().toString();
            content_temperature = temperature.getText().toString();
            readingText = currentTemperature.getText().toString();
        }

        try {
            object.put("state", state);
            object.put("index", index);//目前选中编号
            object.put("name", nameText);//暂时记录该选中名字
            object.put("temperature", content_temperature);//暂时记录该选中温度

            object.put("time", recLen);

            // isFahrenheit is refreshed only when the page becomes visible, so this may lag a unit
            // change made elsewhere.
            object.put("temp_type", isFahrenheit);

            object.put("isVoice", isVoice);
            object.put("isVoiceAnim", isVoiceAnim);
            object.put("isStart", isStart);
            object.put("isTimeStart", isOption);
            // Both branches put the same reading text, which holds the damaged-probe wording when
            // the probe reads at or below the threshold.
            if (TempSDKKit.getTemp(index) > Configkit.deviceDamagedValueC) {
                object.put("CuurTemp", readingText);
            } else {
                object.put("CuurTemp", currentTemperature.getText().toString());
            }


            object.put("is_playing", Playkit.player.isPlaying());
            // This is the string record_Temp last stored, so the chart samples travel with every
            // snapshot.
            object.put("recordTemp", TempSDKKit.getRecordTemp(index));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("recLen", recLen + "");
        JSONArray jsonArray = new JSONArray();
        // The existing array is loaded first so other slots survive. Text that fails to parse
        // falls back to an empty array.
        String clientInfo = App.me().getShare().getString("Client_info", null);
        if (clientInfo != null) {
            try {
                jsonArray = new JSONArray(clientInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        try {
            // JSONArray.put(int, Object) pads with nulls when the index lies past the end, so slot
            // index − 1 exists after the call.
            jsonArray.put(index - 1, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        App.me().getShare().edit().putString("Client_info", jsonArray.toString()).apply();
        Log.d("jsonArray=", "" + App.me().getShare().getString("Client_info", null));


    }

    /**
     * Locale.US symbols keep '.' as the separator so Float.parseFloat can read the result back.
     * The pattern keeps one integer digit and one decimal, so 7 gives "7.0", 0.04 gives "0.0" and
     * 123.46 gives "123.5".
     */
    public String formatOneDecimal(float value){
        DecimalFormat decimalFormat=new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        return decimalFormat.format(value);
    }

    /**
     * Ticks every second, starting after 1 ms, and acts only while isOpenWifi is set. Device mode
     * publishes local state. Otherwise, when getState() is 1, the stored snapshot is handed to
     * mHandler. Any previous timer is not cancelled here.
     */
    public void setSendinfo_timer() {

        wfsendinfo_timer = null;
        // The field now refers to the new timer, and any earlier timer keeps running unless it was
        // cancelled before this call.
        wfsendinfo_timer = new Timer();
        TimerTask wfTimerTask = new TimerTask() {
            @Override
            public void run() {

                if (App.me().getShare().getBoolean("isOpenWifi", false) == true) {
                    if (Configkit.STATE_SOCKET == 0) {
                        sendInfoTOClient(1);
                    } else if(TempSDKKit.getState() == 1){
                        // The stored snapshot string goes to mHandler, which runs on the main
                        // thread where its views can be updated.
                        Message m = new Message();
                        m.what = 0x1234;
                        m.obj = App.me().getShare().getString("Client_info", null);
                        mHandler.sendMessage(m);
                    }

                }
            }
        };
        wfsendinfo_timer.schedule(wfTimerTask, 1L, 1000L);
    }


    /**
     *
     * @param isVisibleToUser Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The wifi and camera handling runs on every visibility change, shown or hidden. The rest
        // of the method runs only when the page becomes visible.
        MainActivity.wifi.setVisibility(View.VISIBLE);

        // With the wifi icon tagged ic_wifi_5 and STATE_SOCKET 0, the camera preview is sized to
        // 70 × 100 dp at 43 dp from the top and 10 dp from the right. The video button is shown,
        // and the info text is shown unless it holds the notice_wifi string.
        if (Integer.parseInt(String.valueOf(MainActivity.wifi.getTag())) == R.drawable.ic_wifi_5) {

            if (MainActivity.surfacePreview != null) {
                if(Configkit.STATE_SOCKET == 0 && getActivity()!=null){
                MainActivity.surfacePreview.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MainActivity.surfacePreview.getLayoutParams();
                layoutParams.height = MainActivity.dip2px(getActivity(), 100);
                layoutParams.width = MainActivity.dip2px(getActivity(), 70);
                layoutParams.setMargins(0, MainActivity.dip2px(getActivity(), 43), MainActivity.dip2px(getActivity(), 10), 0);
                MainActivity.surfacePreview.setLayoutParams(layoutParams);
            }
            }

            if (MainActivity.startVideoView != null) {
                if(Configkit.STATE_SOCKET == 0 ) MainActivity.startVideoView.setVisibility(View.VISIBLE);
            }

            if (MainActivity.textInfo.getText().toString().equals(MainActivity.textInfo.getContext().getString(R.string.notice_wifi)) == false) {

                MainActivity.textInfo.setVisibility(View.VISIBLE);
            }
        }


        if (isVisibleToUser) {

            isFahrenheit = App.me().getShare().getBoolean(Configkit.TEMP, false);

            Log.d("进入UserVisibleHint", "进入UserVisibleHint" + TempSDKKit.getChoose(1));

            // A new choice from the menu page resets time, reading and chart. The message, handled
            // at once, reloads the menu list (a menu may have been added) and the choice.
            if (TempSDKKit.getCurrentChoose() != 0) {
                Message messageOnline = new Message();
                messageOnline.what = 0;
                handler.handleMessage(messageOnline);

                TempSDKKit.setCurrentChoose(0);
                recLen = 0;
                currentTemperature.setVisibility(View.GONE);
                start.setVisibility(View.VISIBLE);
                position = TempSDKKit.getChoose(1);
                time.setText("00:00:00");
                // When voice.isOpen is set, the auto flag lets performClick pass the R.id.voice
                // guard and toggle the mute state for the new session.
                if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true) == true) {
                    if (voice.isOpen == true) {
                        isAutoStartVoice = true;
                        voice.performClick();
                    }
                }

                // The labels are prefilled with one label for each TempInterval step up to
                // TempInterval × MAX_NUM seconds. The tick therefore appends labels only after
                // that span.
                if (mChart != null) {
                    xValues.clear();
                    yValues.clear();

                    for (int i = 0; i < Configkit.TempInterval * Configkit.MAX_NUM; i++) {
                        if (i % Configkit.TempInterval == 0) {
                            xValues.add("" + App.me().time(i));
                        }
                    }
                }


            }
            // Refreshes the name and target for the current choice. Position 0 is formatted from
            // the custom value through otherTempConversion.
            if(temperatureList.size() != 0  && position < temperatureList.size()) {
                name.setText("" + temperatureList.get(position).getName());
                if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {
                    if (position == 0) {
                        otherTempConversion();
                    } else {
                        if (temperatureList.get(position).getTemp_type() == false) {
                            temperature.setText(TempSDKKit.cTOf(temperatureList.get(position).getTemperature()) + "℉");
                        } else {
                            temperature.setText(temperatureList.get(position).getTemperature() + "℉");
                        }
                    }

                } else {
                    if (position == 0) {
                        otherTempConversion();
                    } else {
                        if (temperatureList.get(position).getTemp_type() == false) {
                            temperature.setText(temperatureList.get(position).getTemperature() + "℃");
                        } else {
                            temperature.setText(TempSDKKit.fTOc(temperatureList.get(position).getTemperature()) + "℃");
                        }
                    }
                }
            }

            if (currentTemperature != null) {

                // Only with STATE_SOCKET 0 is the local probe reading shown here; otherwise the
                // reading comes from mHandler.
                if(Configkit.STATE_SOCKET == 0) {
                    if (TempSDKKit.getTemp(current) > Configkit.deviceDamagedValueC) {
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true){
                            currentTemperature.setText(TempSDKKit.getTempH(current) + "");
                        }else{
                            currentTemperature.setText("" + TempSDKKit.formatOneDecimal(TempSDKKit.getTemp(current)));
                        }
                    } else {
                        currentTemperature.setText(R.string.strDeviceDamagedTitle);
                    }

                    //根据返回文字的长度重新计算字体
                    if (currentTemperature.getText().length() == 6) {
                        currentTemperature.setTextSize(28f);
                    } else if (currentTemperature.getText().length() > 4) {
                        currentTemperature.setTextSize(35f);
                    } else {
                        currentTemperature.setTextSize(40f);
                    }
                }
            }


            // The limit line is redrawn only while idle, because setLimitLine also resets
            // recordIndex.
            if(position < 10000 && mChart != null && isStart == false){
                setLimitLine();
            }


            if (unitText != null) {
                if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {
                    unitText.setText("℉");
                } else {
                    unitText.setText("℃");
                }
            }

            Log.d("Configkit.TEMP", "" + TempSDKKit.getRing(1));
            if (voice != null) {
                if (TempSDKKit.getRing(1) == true) {
                    voice.setImageResource(R.drawable.ic_voice);
                } else {
                    voice.setImageResource(R.drawable.ic_voice_2);
                }
            }

        }
    }


    /**
     * Sets up the chart once per view with touch, drag and zoom off. It prefills INIT_MAX_NUM
     * labels, one for every TempInterval seconds, and adds both datasets to sets. Both Y axes are
     * hidden, but the left axis still fixes the 0 to 120 range and carries the target line.
     */
    public void setmChart() {
        mChart.setDrawBorders(false); //是否在折线图上添加边框
        mChart.setDescription("");// 数据描述


        int color = Color.rgb(220, 220, 220); //网格线

        mChart.setDrawGridBackground(false); //是否显示表格颜色

        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);//是否可以拖拽
        mChart.setScaleEnabled(false);//是否可以缩放

        mChart.setPinchZoom(false);
        mChart.setBorderColor(Color.rgb(0, 0, 0));
        mChart.setBackgroundColor(Color.TRANSPARENT);

        // 更新x轴显示
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示的位置
        xAxis.setGridColor(color);//设置x轴网格线颜色
        xAxis.setAxisLineColor(color);
        xAxis.setEnabled(true);
        xAxis.setTextSize(8f);
        // One label is drawn and the next 39 are skipped, which keeps a long label list readable.
        xAxis.setLabelsToSkip(39);//设置x轴X分段
        for (int i = 0; i < Configkit.TempInterval * Configkit.INIT_MAX_NUM; i++) {
            if (i % Configkit.TempInterval == 0) {
                xValues.add("" + App.me().time(i));
            }
        }

        // 更新y轴显示
        leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        leftAxis.setEnabled(false);
        rightAxis.setEnabled(false);//右边的Y轴


        leftAxis.setShowOnlyMinMax(true);//只显示最小值最大值
        leftAxis.enableGridDashedLine(10f, 10f, 0f); //虚线


        // The axis range is 0 to 120 under either unit setting, which matches the ℃ readings that
        // are plotted.
        if (App.me().getShare().getBoolean(Configkit.TEMP, false) == true) {
            leftAxis.setAxisMaxValue(120);
            leftAxis.setAxisMinValue(0);

        } else {
            leftAxis.setAxisMaxValue(120);
            leftAxis.setAxisMinValue(0);
        }

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setFormSize(6f);
        l.setTextColor(Color.BLACK);
        mChart.animateX(0);
        mChart.animateY(0);

        // The datasets take yValues and yValues_1 as their entry lists, and later changes to those
        // lists are what the chart redraws.
        lineDataSet = new LineDataSet(yValues, "");
        temperatureSet = new LineDataSet(yValues_1, "");
        sets.add(lineDataSet);
        sets.add(temperatureSet);
        lineDataSet.setValueTextSize(0f);
        lineDataSet.setDrawCubic(true);//设置曲线的平滑度
        lineDataSet.setCubicIntensity(0.2f);  //0-1
        lineDataSet.setDrawFilled(false);//折线图与下方的矩形区域填充
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleSize(0f);

        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117)); //设置点击点后线条的颜色
        lineDataSet.setColor(Color.rgb(253, 183, 8));  //线条颜色


        lineData = new LineData(xValues, sets);

        mChart.setData(lineData);

        mChart.invalidate();
    }


    /**
     * Blinks the view every 500 ms by toggling it between GONE and VISIBLE on the UI thread, and
     * stops itself once the fragment is detached. The old timer reference is dropped without
     * cancel, so callers start it only while timer_voice is null.
     */
    public void setvoiceAnima(final View view) {
        timer_voice = null;
        timer_voice = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    if (timer_voice != null) {
                        timer_voice.cancel();
                        timer_voice = null;
                    }
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voice_change) {
                            voice_change = false;
                            // A runnable queued before the timer was cancelled and nulled shows
                            // the view rather than hiding it, so the icon is not left hidden.
                            if (timer_voice == null) {
                                view.setVisibility(View.VISIBLE);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                        } else {
                            voice_change = true;
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        };
        timer_voice.schedule(timerTask, 1L, 500L);
    }
}
