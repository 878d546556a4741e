/*
 * Drives the screen for one probe channel, taken from the intent extra "workActivity". It shows
 * the chosen menu name and target, the live probe reading, an elapsed-time clock and a temperature
 * chart. A one-second Timer posts to handler, and each running tick advances recLen, refreshes the
 * reading, runs the alarm checks and, every TempInterval seconds, adds a chart point that
 * record_Temp also stores through TempSDKKit. Run state lives in static fields (isStart, isOption,
 * recLen, current and the timers), so static endMeasure and recordNowTime can act on it, and every
 * change is pushed to TempSDKKit so it survives leaving the screen. A second one-second timer
 * either writes this channel's state into the "Client_info" preference or, when
 * Configkit.STATE_SOCKET is not 0, reads that preference back and applies it through mHandler.
 */
package com.dradevel.bbq.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.dradevel.bbq.fragment.WorkFourFragment;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.Playkit;
import com.dradevel.bbq.kit.ScreenRotationKit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.RecordTimeModel;
import com.dradevel.bbq.models.Temperature;
import com.dradevel.bbq.utils.ZLImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick switches on the view id. When
 * Configkit.STATE_SOCKET is not 0, only the back button gets the listener, so the screen becomes a
 * mirror driven by mHandler.
 */
public class WorkActivity extends Activity implements View.OnClickListener{

    /**
     * Saved cook records. Both initView and RecordTime reload them from the RECORD_TIME preference
     * before use, so an appended row always goes on top of what is stored.
     */
    private static List<RecordTimeModel> list = new ArrayList<>();
    private SharedPreferences share;
    /**
     *图表
     */
    private LineChart mChart;
    /**
     * Shows the channel number current, set near the end of initView.
     */
    private TextView txPosition;
    /**
     * 名称
     */
    private static TextView name;
    /**
     * 设置温度
     */
    private TextView temperature;
    /**
     * 当前温度
     */
    public static TextView currentTemperature;
    /**
     * 计时
     */
    private static TextView Time;
    /**
     * C or F
     */
    private static TextView unitText;
    private ImageView back;
    /**
     * Mirrors TempSDKKit.getRing(current). onResume syncs it from the stored flag, and the voice
     * button flips both together.
     */
    private boolean isPlay = true;
    /**
     * True while a run is in progress, from start until endMeasure, and still true while the clock
     * is only paused. It is static so endMeasure, recordNowTime and the clock task can read it
     * without an instance.
     */
    public static boolean isStart = false;
    /**
     * True only while the clock actually ticks. Pausing with the option button clears it and keeps
     * isStart.
     */
    public static boolean isOption = false;
    /**
     * Elapsed seconds of the run. It is formatted through App.me().time for the clock text and
     * restored from TempSDKKit.getTime in initView.
     */
    private static  int recLen = 0;
    /**
     * Probe channel shown here; the per-channel branches below handle 1 to 4. It is also the
     * suffix of per-channel preference keys such as "editTemp" + current and "isVoiceAnim_" +
     * current.
     */
    public static int current;
    /**
     * Clock that drives handler once a second. A cancelled Timer cannot be scheduled again, so
     * every start or resume replaces it with a new Timer.
     */
    static Timer timer = new Timer(true);
    private ImageView start;
    private static ZLImageView voice;
    private static ImageView option;
    /**
     * Blink timer for the voice button while the target is reached. Null means no blink is
     * running, and callers test that before starting another, so at most one runs.
     */
    private static Timer timer_voice ;
    /**
     * Sync timer created by setSendinfo_timer. It is cancelled in onDestroy and by
     * endMeasure(true).
     */
    public static Timer sendInfoTimer ;
    /**
     * Blink phase: true means the next tick hides the voice button. Stopping a blink sets it
     * false, so the next blink begins with a tick that shows the button.
     */
    private static boolean voice_change = true ;
    private RelativeLayout setTemperature;
    private Animation VoiceAnimationRight;
    /**
     * Menu entries: those parsed from Configkit.OTHER come first, then the saved targets. Index 0
     * is overwritten with the custom entry for this channel.
     */
    private List<Temperature> temperatureList = new ArrayList<>();
    /**
     * Index into temperatureList of the chosen entry. Any value of 10000 or more skips every menu
     * display and makes isOverTarget return false.
     */
    private int position=10000;
    PowerManager powerManager = null;
    /**
     * This is a full wake lock, acquired in onResume and released in onPause, so the screen stays
     * on only while this activity is in front.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * Chart x labels. setmChart prefills INIT_MAX_NUM fixed time marks; once a run is long enough,
     * each new point brings its own label and the oldest label is dropped together with the oldest
     * y entry.
     */
    LinkedList<String> xValues = new LinkedList<>();
    /**
     * Plotted readings. Each Entry's x index equals its position in the list and is renumbered
     * after the head is trimmed.
     */
    LinkedList<Entry> yValues = new LinkedList<>();
    /**
     * Empty list that backs temperatureSet, the second data set built in setmChart.
     */
    ArrayList<Entry> yValues_1 = new ArrayList<>() ;
    ArrayList<ILineDataSet> sets = new ArrayList<>();
    /**
     * Number of points appended. setmChart sets it to the stored history length, and the running
     * tick increments it after each new point.
     */
    int entryCount = 0;
    /**
     * Its listener is registered in onResume and unregistered in onPause.
     */
    ScreenRotationKit screenRotationKit = new ScreenRotationKit();
    LineDataSet temperatureSet;
    LineDataSet lineDataSet;
    /**
     * Dashed line marking the target on the left axis. It is added only when the target is
     * nonzero, and mHandler replaces it when synced data arrives.
     */
    LimitLine limitLine;
    YAxis leftAxis;
    LineData lineData;
    /**
     * Created with the activity, so it runs on the main thread; Timer threads post here so that
     * only the main thread touches views. what 0 is an idle tick, 1 a running tick, and 2 a menu
     * choice carried in arg1.
     */
    final Handler handler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://停止
                    isStart = false;
                    // An idle tick only redraws the clock; recLen is not advanced.
                    Time.setText("" + App.me().time(recLen));
                    break;
                case 1:
                    // 处理计时
                    isStart = true;
                    // A running tick adds one second, then refreshes the reading in the user's
                    // unit: ℉ from getTempH, or ℃ from getTemp rounded to one decimal.
                    recLen ++ ;
                    Time.setText("" + App.me().time(recLen));
                    // A reading at or below deviceDamagedValueC is treated as a damaged probe, and
                    // the title string is shown instead of a number.
                    if(TempSDKKit.getTemp(current)>Configkit.deviceDamagedValueC){
                        if ( App.me().getShare().getBoolean(Configkit.TEMP,false)) {
                            currentTemperature.setText(""+TempSDKKit.getTempH(current));
                        } else {
                            currentTemperature.setText(""+formatOneDecimal(TempSDKKit.getTemp(current)));
                        }
                    }else{
                        currentTemperature.setTextSize(31);
                        currentTemperature.setText(R.string.strDeviceDamagedTitle);
                    }
                    // Text of five or more characters gets the smaller font: "100.5" is five long
                    // and shows at 35, while "72.5" shows at 40. The damaged title is forced back
                    // to 31 afterwards, because its length alone would give it 35 or 40.
                    if (currentTemperature.getText().length()>4){
                        currentTemperature.setTextSize(35);
                    }else{
                        currentTemperature.setTextSize(40);
                    }
                    if (currentTemperature.getText().toString().equals(getString(R.string.strDeviceDamagedTitle))){
                        currentTemperature.setTextSize(31);
                    }
                    // Pushes isStart, recLen and isOption to TempSDKKit every second, so anything
                    // reading TempSDKKit sees the live time.
                    recordNowTime();
                    updateAlarm();
                    //判断图表
                    if (recLen%Configkit.TempInterval==0){
                        // A point is taken every TempInterval seconds; if TempInterval were 10,
                        // ticks 10, 20 and 30 would each add one. Until recLen reaches
                        // TempInterval*MAX_NUM the prefilled labels from setmChart stand, and
                        // after that each point appends its own time label.
                        if (recLen>=Configkit.TempInterval*Configkit.MAX_NUM){
                            xValues.add(""+App.me().time(recLen));
                        }
                        yValues.add(new Entry(TempSDKKit.getTemp(current), entryCount));
                        // Past MAX_NUM points the oldest entry and label are removed together,
                        // giving a sliding window. The loop then renumbers x indexes from 0 so the
                        // curve starts at the left edge.
                        if(yValues.size() > Configkit.MAX_NUM) {
                            yValues.remove(0);
                            xValues.remove(0);
                        }
                        for (int i = 0; i < yValues.size(); i ++) {
                            yValues.get(i).setXIndex(i);
                        }

                        // The same point is appended to TempList and saved in TempSDKKit, which
                        // initView reloads when the screen is opened again.
                        record_Temp(App.me().time(recLen),TempSDKKit.getTemp(current));

                        // Only redraws; no data set is rebuilt after the list changes above.
                        mChart.invalidate();
                        entryCount ++ ;

                    }
                    break;
                case 2:// 配置菜单信息
                    // arg1 carries the menu index. An empty temperatureList blanks the labels, and
                    // an index of 10000 or more leaves them as they are.
                    position = msg.arg1;
                    Log.w("position--message",""+position);
                    if (temperatureList.size() == 0) {
                        name.setText("");
                        temperature.setText("");
                    } else if (position<10000) {
                        // A new choice resets the run: the clock goes to zero, the reading is
                        // hidden, the start button returns, and recordNowTime stores the zero
                        // time.
                        name.setText("" + temperatureList.get(position).getName());
                        Time.setText("00:00:00");
                        currentTemperature.setVisibility(View.GONE);
                        currentTemperature.setText("0");
                        start.setVisibility(View.VISIBLE);
                        recLen = 0;
                        recordNowTime();
                        Log.d("handler===","handler");
                        // Target in the display unit. An entry with getTemp_type false goes
                        // through cTOf when ℉ is shown, and one with true goes through fTOc when ℃
                        // is shown; the other two cases print as stored.
                        if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                            if (!temperatureList.get(position).getTemp_type()) {
                                temperature.setText(TempSDKKit.cTOf(temperatureList.get(position).getTemperature()) + "℉");
                            } else {
                                temperature.setText(temperatureList.get(position).getTemperature() + "℉");
                            }
                        } else {
                            if (!temperatureList.get(position).getTemp_type()) {
                                temperature.setText(temperatureList.get(position).getTemperature() + "℃");
                            } else {
                                temperature.setText(TempSDKKit.fTOc(temperatureList.get(position).getTemperature()) + "℃");
                            }
                        }
                        // A custom index-0 entry with a nonzero "editTemp" value shows that value
                        // instead. The "othet_TEMP" flag gives the unit it was entered in, and the
                        // value is converted only when that unit differs from the display unit.
                        if (App.me().getShare().getInt("editTemp" + current, 0) != 0 && position==0) {
                            name.setText(R.string.strMenuWithOther);
                            if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                                if (App.me().getShare().getBoolean("othet_TEMP" + current, false)) {
                                    temperature.setText(Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0)) + "℉");
                                } else {
                                    temperature.setText(TempSDKKit.cTOf(App.me().getShare().getInt("editTemp" + current, 0)) + "℉");
                                }
                            } else {
                                if (App.me().getShare().getBoolean("othet_TEMP" + current, false)) {
                                    temperature.setText(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp" + current, 0)) + "℃");
                                } else {
                                    temperature.setText(Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0)) + "℃");
                                }
                            }
                        }

                    }
                    // Any menu change stops the clock; a later start creates a new Timer.
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
            }
        }
    };
    /**
     * 记录时间
     */
    TimerTask task = clockTask();

    /**
     * Each second the clock tells handler whether the cook runs (1) or not (0). A TimerTask runs
     * on one Timer only, so each start of the clock takes a new one.
     */
    private TimerTask clockTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                if (isStart) {
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                // Only hands the message to the main thread; all view work happens in handler.
                handler.sendMessage(message);
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is created here but first held in onResume, which keeps acquire and release
        // paired with the visible lifecycle.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        setContentView(R.layout.activity_work_1);
        // initView must run before setSendinfo_timer, because the sync task reads the name, target
        // and reading views that initView looks up.
        initView();
        setSendinfo_timer();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Attaches rotation handling to this activity; its listener is toggled in onResume and
        // onPause.
        screenRotationKit.addScreenRotationKit(WorkActivity.this,null);
    }

    /**
     * 初始化View
     */
    public void initView() {
        share = App.me().getShare();
        String json = share.getString(Configkit.RECORD_TIME,"");
        list.clear();
        // An empty stored string means there are no records, and parsing is skipped.
        if (!json.equals("")){
            list.addAll(JSON.parseArray(json, RecordTimeModel.class));
        }
        mChart = (LineChart) findViewById(R.id.lineChart1);
        txPosition = (TextView) findViewById(R.id.position);
        name = (TextView) findViewById(R.id.name);
        temperature = (TextView) findViewById(R.id.temperature);
        currentTemperature = (TextView) findViewById(R.id.current_temperature);
        Time = (TextView) findViewById(R.id.time);
        back = (ImageView) findViewById(R.id.back);
        start = (ImageView) findViewById(R.id.start);
        voice = (ZLImageView) findViewById(R.id.voice);
        option = (ImageView) findViewById(R.id.option);
        setTemperature = (RelativeLayout) findViewById(R.id.set_temperature);
        back.setOnClickListener(this);
        // Controls respond only when Configkit.STATE_SOCKET is 0. Otherwise every view except back
        // is display-only and is refreshed by mHandler.
        if (Configkit.STATE_SOCKET == 0){
            voice.setOnClickListener(this);
            option.setOnClickListener(this);
            start.setOnClickListener(this);
            setTemperature.setOnClickListener(this);
            currentTemperature.setOnClickListener(this);
        }
        unitText = (TextView) findViewById(R.id.wendu);
        // Configkit.TEMP set to true selects ℉ throughout the screen; false selects ℃.
        if (App.me().getShare().getBoolean(Configkit.TEMP,false)){
            unitText.setText("℉");
        }else {
            unitText.setText("℃");
        }
        // Channel number from the intent, defaulting to 0 when the extra is absent.
        current = getIntent().getIntExtra("workActivity",0);
        share = App.me().getShare();

        String targetsJson = share.getString(Configkit.Temperature, "");
        position = TempSDKKit.getChoose(current);
        // With no saved targets, temperatureList stays empty and the target reads "0".
        if (targetsJson.length() == 0) {
            temperature.setText("0");
        } else {


            temperatureList.clear();
            // Order matters: the OTHER entries come first, so index 0 is the slot the next line
            // replaces with the custom entry for this channel.
            temperatureList.addAll(JSON.parseArray(Configkit.OTHER,Temperature.class));
            temperatureList.addAll(JSON.parseArray(targetsJson, Temperature.class));
            // The replacement is built from this channel's stored "editTemp" integer, read as 0
            // when never set.
            temperatureList.set(0, new Temperature(0, "", getString(R.string.strMenuWithOther), Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0)), App.me().getShare().getBoolean(Configkit.TEMP,false)));
            if (position<10000) {
                name.setText("" + temperatureList.get(position).getName());
                if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                    if (!temperatureList.get(position).getTemp_type()) {
                        temperature.setText(TempSDKKit.cTOf(temperatureList.get(position).getTemperature()) + "℉");
                    } else {
                        temperature.setText(temperatureList.get(position).getTemperature() + "℉");
                    }
                } else {
                    if (!temperatureList.get(position).getTemp_type()) {
                        temperature.setText(temperatureList.get(position).getTemperature() + "℃");
                    } else {
                        temperature.setText(TempSDKKit.fTOc(temperatureList.get(position).getTemperature()) + "℃");
                    }
                }
                if (App.me().getShare().getInt("editTemp" + current  , 0) != 0&& position==0) {
                    name.setText(R.string.strMenuWithOther);
                    if (App.me().getShare().getBoolean(Configkit.TEMP, false)) {
                        if (App.me().getShare().getBoolean("othet_TEMP" + current, false)) {
                            temperature.setText(Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0)) + "℉");
                        } else {
                            temperature.setText(TempSDKKit.cTOf(App.me().getShare().getInt("editTemp" + current, 0)) + "℉");
                        }
                    } else {
                        if (App.me().getShare().getBoolean("othet_TEMP" + current, false)) {
                            temperature.setText(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp" + current, 0)) + "℃");
                        } else {
                            temperature.setText(Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0)) + "℃");
                        }

                    }
                }
            }
        }

        // Resumes the blink if this channel's alarm was on when the screen was left, as recorded
        // under "isVoiceAnim_" + current. A non-null static timer_voice means a blink is already
        // running.
        if (App.me().getShare().getBoolean("isVoiceAnim_" + current, false)){
            if (timer_voice == null) {
                setvoiceAnima(voice);
            }
        }

        txPosition.setText(""+current);

        // Restores run state from TempSDKKit, where back, onKeyDown and recordNowTime stored it.
        isStart = TempSDKKit.getIsStart(current);
        isOption = TempSDKKit.getOption(current);
        recLen = TempSDKKit.getTime(current);
        Time.setText("" + App.me().time(recLen));
        Log.d("isStart",""+isStart+current);
        // Running and unpaused: the clock restarts, with STATE_SOCKET 0 only, and shows the pause
        // icon. Paused: the play icon shows and no clock runs. Either way the start button is
        // hidden and the reading is shown.
        if(isStart){
            if (isOption){
                option.setImageResource(R.drawable.ic_time_start);
                if (Configkit.STATE_SOCKET == 0){
                    // 打开Timer
                    timer = new Timer(true);
                    // 定时任务
                    TimerTask task = clockTask();
                    timer.schedule(task, 1000, 1000); // 开始Timer
                }

            }else {
                option.setImageResource(R.drawable.ic_time_play_1);
            }
            start.setVisibility(View.GONE);
            currentTemperature.setVisibility(View.VISIBLE);
            if(TempSDKKit.getTemp(current)>Configkit.deviceDamagedValueC){
                if ( App.me().getShare().getBoolean(Configkit.TEMP,false)) {
                    currentTemperature.setText(""+TempSDKKit.getTempH(current));
                } else {
                    currentTemperature.setText(""+formatOneDecimal(TempSDKKit.getTemp(current)));
                }
            }else{
                currentTemperature.setTextSize(31);
                currentTemperature.setText(R.string.strDeviceDamagedTitle);
            }
        }else {
            // Stopped with recLen nonzero means a finished run. The last reading stays visible in
            // white and start stays hidden, so only picking a target again resets the screen.
            if (recLen != 0){
                currentTemperature.setVisibility(View.VISIBLE);
                if(TempSDKKit.getTemp(current)>Configkit.deviceDamagedValueC){
                    if ( App.me().getShare().getBoolean(Configkit.TEMP,false)) {
                        currentTemperature.setText(""+TempSDKKit.getTempH(current));
                    } else {
                        currentTemperature.setText(""+formatOneDecimal(TempSDKKit.getTemp(current)));
                    }
                }else{
                    currentTemperature.setText(R.string.strDeviceDamagedTitle);
                }
                currentTemperature.setTextColor(Color.WHITE);
                start.setVisibility(View.GONE);
            }
        }
        // Same font sizing as the running tick in handler.
        if (currentTemperature.getText().length()>4){
            currentTemperature.setTextSize(35);
        }else{
            currentTemperature.setTextSize(40);
        }
        if (currentTemperature.getText().toString().equals(getString(R.string.strDeviceDamagedTitle))){
            currentTemperature.setTextSize(31);
        }

        // Chart history for this channel. A malformed string leaves TempList empty, and setmChart
        // then draws only the default labels.
        String recordTemp = TempSDKKit.getRecordTemp(current);
        Log.d("setRecordTemp=",""+TempSDKKit.getRecordTemp(current));
        if (recordTemp!=null){
            try {
                TempList = new JSONArray(recordTemp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // setmChart reads TempList and the target text, so it must come after both are set above.
        setmChart();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("WOrk====", requestCode + "," + resultCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Leaving keeps the run: WORKACTIVITY is cleared and the three run fields are
                // stored, so reopening restores the state. Only the clock stops.
                App.me().getShare().edit().putBoolean(Configkit.WORKACTIVITY,false).apply();
                Log.w("back",current + ","+ isStart + "," + recLen);
                TempSDKKit.setIsStart(current, isStart);
                TempSDKKit.setTime(current,recLen);
                TempSDKKit.setOption(current, isOption);
                handler.removeCallbacks(task);
                if (timer!=null){
                    timer.cancel();
                }
                // Main pager goes to page 1 before this screen finishes.
                MainActivity.viewPager.setCurrentItem(1);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
            case R.id.set_temperature:
                if (Configkit.STATE_SOCKET == 1) {
                } else {
                    // A target cannot change mid-run. Otherwise the run, its stored time and its
                    // chart history are reset, CHOOSE is set to this channel, WORKACTIVITY is set
                    // to true, and the pager goes to page 0.
                    if (isStart){
                        Toast.makeText(WorkActivity.this,R.string.strWorkWithWorkingTip,Toast.LENGTH_SHORT).show();
                    }else{
                        App.me().getShare().edit().putBoolean(Configkit.WORKACTIVITY, true).apply();
                        App.me().getShare().edit().putInt(Configkit.CHOOSE, current).apply();
                        Log.d("选择温度","选择温度");
                        handler.removeCallbacks(task);
                        if (timer!=null){
                            timer.cancel();
                        }
                        Time.setText("00:00:00");
                        currentTemperature.setVisibility(View.GONE);
                        currentTemperature.setText("0");
                        start.setVisibility(View.VISIBLE);
                        recLen = 0;
                        currentTemperature.setTextColor(getResources().getColor(R.color.black));
                        recordNowTime();
                        TempSDKKit.setRecordTemp(current,null);
                        MainActivity.viewPager.setCurrentItem(0);
                        finish();
                    }
                }
                break;
            case R.id.voice:

                // The voice button acts only while TempSDKKit.getAlarm(current) is true, and
                // setvoiceAnima sets that on every blink tick.
                if (TempSDKKit.getAlarm(current)) {
                    if (Configkit.STATE_SOCKET == 1) {
                    } else {
                        // IS_VOICE defaults to true; when the global sound setting is off, a toast
                        // explains instead of toggling.
                        if (!App.me().getShare().getBoolean(Configkit.IS_VOICE,true)) {
                            Toast.makeText(WorkActivity.this, R.string.strToastWithSettingsVoiceClose, Toast.LENGTH_SHORT).show();
                        }else {
                            Log.d("点击声音按钮isPlay", "" + isPlay );
                            // Muting clears this channel's alarm and ring, and stops the shared
                            // player only when none of channels 1 to 4 still has an alarm.
                            // Unmuting only sets the ring again.
                            if (isPlay) {
                                isPlay = false;
                                voice.setVisibility(View.VISIBLE);
                                TempSDKKit.setAlarm(current, false);
                                Log.w("TempSDKKit.getAlarm",TempSDKKit.getAlarm(1)+"2:"+TempSDKKit.getAlarm(2)+"3"+TempSDKKit.getAlarm(3)+"4"+TempSDKKit.getAlarm(4));
                                TempSDKKit.setRing(current, false);
                                voice.setImageResource(R.drawable.ic_voice_2);
                                if (!TempSDKKit.getAlarm(1)&&!TempSDKKit.getAlarm(2)&&!TempSDKKit.getAlarm(3)&&!TempSDKKit.getAlarm(4)){
                                    Playkit.player.stop();
                                    Playkit.player.reset();
                                }

                            } else {
                                isPlay = true;
                                TempSDKKit.setRing(current, true);
                                voice.setImageResource(R.drawable.ic_voice);
                            }
                        }
                    }

                }
                break;
            case R.id.option:
                if (Configkit.STATE_SOCKET == 1) {
                } else {
                    // "00:00:00" means the run has no time yet, so pause and resume are ignored
                    // before a first start. Pausing cancels timer; resuming builds a new task and
                    // Timer, since a cancelled Timer cannot be reused.
                    if (!Time.getText().toString().trim().equals("00:00:00")) {
                        if (isStart) {
                            if (isOption) {
                                isOption = false;
                                timer.cancel();
                                option.setImageResource(R.drawable.ic_time_play_1);
                                recordNowTime();
                            } else {
                                isOption = true;
                                option.setImageResource(R.drawable.ic_time_start);
                                // 打开Timer
                                task = clockTask();
                                timer = new Timer(true);
                                timer.schedule(task, 1000, 1000); // 开始Timer
                            }
                        }
                    }
                    // Runs after every branch so that TempSDKKit holds the new isOption.
                    recordNowTime();
                }
                break;

            case R.id.start:

                if (Configkit.STATE_SOCKET == 1) {
                } else {

                    // Starting needs a chosen target and MainActivity.is_connected; each missing
                    // condition gives its own toast.
                    if (temperature.getText().equals("") || temperature.getText().equals(null)) {
                        Toast.makeText(WorkActivity.this, getString(R.string.strToastWithSelectMenuTip), Toast.LENGTH_SHORT).show();
                    } else {
                        if (MainActivity.is_connected) {


                                // Started on the work page too, whose ticks go on behind this screen.
                                if (current == 1) {
                                    MainActivity.is_start_1 = true;
                                    WorkFourFragment.isStart_1 = true;
                                } else if (current == 2) {
                                    MainActivity.is_start_2 = true;
                                    WorkFourFragment.isStart_2 = true;
                                } else if (current == 3) {
                                    MainActivity.is_start_3 = true;
                                    WorkFourFragment.isStart_3 = true;
                                } else if (current == 4) {
                                    MainActivity.is_start_4 = true;
                                    WorkFourFragment.isStart_4 = true;
                                }
                            if (isStart) {// 暂停
                                isStart = false;
                                isOption = false;
                                timer.cancel();
                                option.setImageResource(R.drawable.ic_time_play_1);
                            } else {
                                // Starting sets both run flags, shows the reading at once rather
                                // than after the first tick, and schedules the first tick one
                                // second later.
                                isStart = true;
                                isOption = true;
                                currentTemperature.setVisibility(View.VISIBLE);


                                if(TempSDKKit.getTemp(current)>Configkit.deviceDamagedValueC){
                                    if ( App.me().getShare().getBoolean(Configkit.TEMP,false)) {
                                        currentTemperature.setText(""+TempSDKKit.getTempH(current));
                                    } else {
                                        currentTemperature.setText(""+formatOneDecimal(TempSDKKit.getTemp(current)));
                                    }
                                }else{
                                    currentTemperature.setTextSize(31);
                                    currentTemperature.setText(R.string.strDeviceDamagedTitle);
                                }

                                start.setVisibility(View.GONE);
                                option.setImageResource(R.drawable.ic_time_start);
                                task = clockTask();
                                timer = new Timer(true);
                                timer.schedule(task, 1000, 1000); // 开始Timer
                            }

                            // Stores the toggled run state whichever branch ran.
                            recordNowTime();
                        } else {
                            Toast.makeText(WorkActivity.this,R.string.strWorkWithNotConnectTip,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.current_temperature:
                // Once any time has run, a tap on the reading ends the run. endMeasure(false)
                // leaves the sync timer running, and SetTextAnim then turns the reading white.
                if (Configkit.STATE_SOCKET != 1 && !Time.getText().toString().trim().equals("00:00:00")) {
                    endMeasure(false);
                    SetTextAnim();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels and nulls the sync and blink timers, so the next instance's initView finds
        // timer_voice null and can start a new blink.
        if (sendInfoTimer != null) {
            sendInfoTimer.cancel();
            sendInfoTimer = null;
        }
        if (timer_voice != null) {
            timer_voice.cancel();
            timer_voice = null;
        }
        // The clock stops with its screen.
        if (timer != null) {
            timer.cancel();
        }
        // A closed screen holds no run: its probe's run went back to the work page, which ends it.
        isStart = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does what the back button does and also drops timer. super still
        // receives the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            App.me().getShare().edit().putBoolean(Configkit.WORKACTIVITY,false).apply();
            Log.w("back",current + ","+isStart + "," + recLen);
            TempSDKKit.setIsStart(current, isStart);
            TempSDKKit.setTime(current,recLen);
            TempSDKKit.setOption(current, isOption);
            handler.removeCallbacks(task);
            if (timer!=null){
                timer.cancel();
            }
            timer =null;
            finish();
            MainActivity.viewPager.setCurrentItem(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: the rotation listener is removed and the wake lock taken in onResume
        // is released.
        screenRotationKit.unregisterListener();
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        screenRotationKit.registerListener();
        super.onResume();
        wakeLock.acquire();

        // On every return, re-reads the choice from TempSDKKit and redraws the name and target
        // with the same unit rules as handler case 2.
        position = TempSDKKit.getChoose(current);
        if (position<10000){
            name.setText(""+ temperatureList.get(position).getName());

            if (App.me().getShare().getBoolean(Configkit.TEMP,false)){
                if (!temperatureList.get(position).getTemp_type()){
                    temperature.setText(TempSDKKit.cTOf(temperatureList.get(position).getTemperature())+"℉");
                }else {
                    temperature.setText(temperatureList.get(position).getTemperature()+"℉");
                }
            }else{
                if (!temperatureList.get(position).getTemp_type()){
                    temperature.setText(temperatureList.get(position).getTemperature()+"℃");
                }else{
                    temperature.setText(TempSDKKit.fTOc(temperatureList.get(position).getTemperature())+"℃");
                }
            }

            if ( App.me().getShare().getInt("editTemp"+current,0)!=0 && position==0) {
                name.setText(R.string.strMenuWithOther);
                if (App.me().getShare().getBoolean(Configkit.TEMP,false)) {
                    if (App.me().getShare().getBoolean("othet_TEMP"+current,false)) {
                        temperature.setText(Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0)) + "℉");
                    } else {
                        temperature.setText(TempSDKKit.cTOf(App.me().getShare().getInt("editTemp"+current, 0)) + "℉");
                    }
                } else {
                    if (App.me().getShare().getBoolean("othet_TEMP"+current,false)) {
                        temperature.setText(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp" + current, 0)) + "℃");
                    } else {
                        temperature.setText(Float.valueOf(App.me().getShare().getInt("editTemp" + current, 0)) + "℃");
                    }

                }
            }
        }
        // Voice icon and isPlay follow the stored ring flag for this channel.
        if (!TempSDKKit.getRing(current)) {
            voice.setImageResource(R.drawable.ic_voice_2);
            isPlay = false;
        } else {
            voice.setImageResource(R.drawable.ic_voice);
            isPlay = true;
        }
    }

    /**
     * 保存
     * @param isShow
     */
    public void saveVoiceAnim(boolean isShow){
        // Only channels 1 to 4 are written, and any other current is ignored. The keys match the
        // "isVoiceAnim_" + current key read in initView and sendInfoTOClient.
        switch (current){
            case 1:
                App.me().getShare().edit().putBoolean("isVoiceAnim_1",isShow).apply();
                break;
            case 2:
                App.me().getShare().edit().putBoolean("isVoiceAnim_2",isShow).apply();
                break;
            case 3:
                App.me().getShare().edit().putBoolean("isVoiceAnim_3",isShow).apply();
                break;
            case 4:
                App.me().getShare().edit().putBoolean("isVoiceAnim_4",isShow).apply();
                break;
        }
    }

    /**
     * 记录时间
     */
    public static void recordNowTime(){
        // Static so endMeasure can call it. Writes the three static run fields for channel
        // current.
        TempSDKKit.setIsStart(current, isStart);
        TempSDKKit.setTime(current,recLen);
        TempSDKKit.setOption(current, isOption);
    }
    /**
     *  将数据进行整合发出去（每一个通道）
     */
    public void sendInfoTOClient(int index){
        // Called every second on the sync timer thread. Name, target and reading come from the
        // view texts, so they are whatever the screen last displayed.
        JSONObject json = new JSONObject();
        Boolean isVoice = false;
        Boolean isVoiceAnim =false;
        isVoice = TempSDKKit.getRing(index);
        isVoiceAnim = App.me().getShare().getBoolean("isVoiceAnim_" + index,false);
        String mName = name.getText().toString();
        String mTemperature = temperature.getText().toString();
        String mCurrentTemperature = currentTemperature.getText().toString();
        try {
            // mHandler reads these keys back by the same spellings, including "CuurTemp" and
            // "isTimeStart".
            json.put("state", TempSDKKit.getState());
            json.put("index",index);
            json.put("name", mName);
            json.put("temperature",mTemperature);
            json.put("time",recLen);
            json.put("temp_type", App.me().getShare().getBoolean(Configkit.TEMP,false));
            json.put("isVoice",isVoice);
            json.put("isVoiceAnim", isVoiceAnim);
            json.put("isStart",isStart);
            json.put("isTimeStart", isOption);
            json.put("CuurTemp",mCurrentTemperature);
            json.put("is_playing", Playkit.player.isPlaying());
            json.put("recordTemp", TempSDKKit.getRecordTemp(index));//传输图表数据
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray clientInfo = null;
        String clientInfoJson = App.me().getShare().getString("Client_info",null);
        // A missing or malformed stored array leaves an empty one, so only this channel's slot
        // gets filled.
        clientInfo = new JSONArray();
        if (clientInfoJson != null){
            try {
                clientInfo = new JSONArray(clientInfoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // Each channel owns slot index-1, and other channels' entries are kept. Putting index
            // 3 into an empty array gives two null slots followed by this entry.
            clientInfo.put((index-1),json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        App.me().getShare().edit().putString("Client_info",clientInfo.toString()).apply();
        Log.d("jsonArray=",""+App.me().getShare().getString("Client_info",null));
    }

    /**
     * Reads a flag stored either as a JSON boolean or as 0/1, defaulting to true. A missing key or
     * unparsable text also returns true, and integers other than 0 and 1 keep true. For example,
     * {"isStart":0} gives false, and {"isStart":2} gives true.
     */
    boolean getValue(String key, String jsonText) {
        JSONObject json = null;
        boolean value = true;
        try {
            json = new JSONObject(jsonText);
            if (json.get(key) instanceof Integer) {
                if (json.getInt(key)==1){
                    value = true;
                }else if (json.getInt(key)==0){
                    value = false;
                }
            }
            if (json.get(key) instanceof Boolean) {
                value = json.getBoolean(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Runs on the main thread and acts only while "isOpenWifi" is set. It applies the
     * "Client_info" entry for channel current to the views, then copies that entry's run flags
     * into isStart and recLen.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){

            super.handleMessage(msg);
            if (msg.what == 0x1234 && App.me().getShare().getBoolean("isOpenWifi",false)){
                MainActivity.infoText.setText("正在传输数据...\n");
                try {
                    if (msg.obj!=null){
                        JSONArray jsonArray = null;
                        jsonArray = new JSONArray(msg.obj.toString());
                        Log.d("返回的数据==",""+msg.obj.toString());
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject channelInfo = jsonArray.getJSONObject(i);
                            // An entry without "index" ends the whole pass, not just this entry. A
                            // non-object element makes getJSONObject throw, and the catch below
                            // ends the pass as well.
                            if (!channelInfo.has("index")){
                                return;
                            }
                            if (channelInfo.getInt("index")== current) {
                                if (channelInfo.getString("name")!=null){
                                    name.setText(channelInfo.getString("name"));
                                }
                                if (channelInfo.getString("temperature")!=null){
                                    temperature.setText(channelInfo.getString("temperature"));
                                }

                                Time.setText(""+App.me().time(channelInfo.getInt("time")));
                                // The sender's ring flag chooses the voice icon, and its temp_type
                                // chooses the unit label.
                                if (getValue("isVoice",channelInfo.toString())){//播放 Main 播放情况
                                    voice.setImageResource(R.drawable.ic_voice);
                                } else {
                                    voice.setImageResource(R.drawable.ic_voice_2);
                                }
                                if (getValue("temp_type",channelInfo.toString())){
                                    unitText.setText("℉");
                                } else {
                                    unitText.setText("℃");
                                }

                                // The sender's alarm state drives both the blink and the local
                                // alarm sound. When the alarm is off, the blink stops and the
                                // button is left visible whatever phase it was in.
                                if (getValue("isVoiceAnim", channelInfo.toString())) {//声音动画
                                    if (timer_voice == null) {
                                        setvoiceAnima(voice);
                                    }
                                    if (!Playkit.player.isPlaying()){
                                        Playkit.startAlarm(WorkActivity.this);
                                    }
                                }else{
                                    if (timer_voice != null) {
                                        voice_change = false;
                                        timer_voice.cancel();
                                        voice_change = false;
                                        timer_voice = null;
                                    }
                                    voice.setVisibility(View.VISIBLE);
                                }

                                // The player stops when the sender reports it silent.
                                if (!getValue("is_playing", channelInfo.toString())) {
                                    Playkit.player.stop();
                                    Playkit.player.reset();
                                }

                                if (getValue("isTimeStart", channelInfo.toString())) {//暂停计时
                                    option.setImageResource(R.drawable.ic_time_start);
                                } else {
                                    option.setImageResource(R.drawable.ic_time_play_1);
                                }

                                // Same three view states as initView: running, never started (time
                                // 0), and finished (time kept, reading in white).
                                if (getValue("isStart", channelInfo.toString())){//开始计时
                                    currentTemperature.setTextColor(getResources().getColor(R.color.black));
                                    currentTemperature.setText(channelInfo.getString("CuurTemp"));
                                    start.setVisibility(View.GONE);
                                    currentTemperature.setVisibility(View.VISIBLE);
                                }else {
                                    if (channelInfo.getInt("time") == 0){
                                        currentTemperature.setVisibility(View.GONE);
                                        start.setVisibility(View.VISIBLE);
                                    } else {
                                        start.setVisibility(View.GONE);
                                        currentTemperature.setVisibility(View.VISIBLE);
                                        currentTemperature.setText(channelInfo.getString("CuurTemp"));
                                        currentTemperature.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }

                                //设置表
                                if (channelInfo.has("recordTemp")){

                                    // The chart is rebuilt from the sender's history on every
                                    // pass. y entries are always replaced. Labels switch to the
                                    // sender's X times once the history holds MAX_NUM points;
                                    // otherwise they are reset to the default marks when they do
                                    // not begin at zero.
                                    yValues.clear();

                                    JSONArray recordTemp = new JSONArray(channelInfo.getString("recordTemp"));

                                    if (recordTemp!=null && recordTemp.length() > 0) {
                                        if (recordTemp.length()>=Configkit.MAX_NUM){
                                            xValues.clear();
                                        }
                                        Log.d("yValues size==",""+yValues.size());
                                        for (int m = 0; m < recordTemp.length();m++){
                                            try {
                                                JSONObject item = recordTemp.getJSONObject(m);
                                                if (recordTemp.length()>=Configkit.MAX_NUM){
                                                    xValues.add(item.getString("X"));
                                                }else if ((recordTemp.length()<Configkit.MAX_NUM && !xValues.get(0).contains("00:00:00"))){
                                                    xValues.clear();
                                                    for (int j = 0; j < Configkit.TempInterval*Configkit.INIT_MAX_NUM;j++) {
                                                        if (j%Configkit.TempInterval==0){
                                                            xValues.add("" + App.me().time(j));
                                                        }
                                                    }
                                                }

                                                // getInt truncates the stored reading, so a Y of
                                                // 72.9 plots as 72.
                                                yValues.add(new Entry(item.getInt("Y"), m));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // The limit line takes the target text with its unit
                                        // stripped. When the sender's temp_type is set, the value
                                        // is first converted with fTOc, as in setmChart.
                                        String s =temperature.getText().toString();
                                        float templine = 0;
                                        if (s!=null && !s.equals("")){
                                            if (getValue("temp_type",channelInfo.toString())){
                                                templine = Float.parseFloat(TempSDKKit.fTOc(Float.parseFloat(temperature.getText().toString().replaceAll("℉",""))));
                                            }else {
                                                templine = Float.parseFloat(temperature.getText().toString().replaceAll("℃",""));
                                            }
                                        }
                                        limitLine=null;
                                        limitLine = new LimitLine(templine, "");
                                        limitLine.setLineWidth(1f);
                                        limitLine.enableDashedLine(30f,10f, 0f);
                                        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
                                        limitLine.setTextSize(10f);
                                        limitLine.setLineColor(Color.rgb(231,195,154));

                                        // The old line is removed first, so at most one target
                                        // line shows, and a zero target draws none.
                                        leftAxis.removeAllLimitLines();
                                        if(templine!=0){
                                            leftAxis.addLimitLine(limitLine);
                                        }

                                        mChart.invalidate();
                                    }
                                }

                                // Local run state follows the sender, so later display code agrees
                                // with it.
                                isStart = getValue("isStart",channelInfo.toString());
                                recLen = channelInfo.getInt("time");

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The first run comes after 1 ms and then every second, on the Timer's own thread. With
     * STATE_SOCKET 0 it publishes this channel; otherwise it passes the stored array to mHandler
     * on the main thread.
     */
    public void setSendinfo_timer(){
        sendInfoTimer = null;
        sendInfoTimer = new Timer();
        TimerTask info_task = new TimerTask() {
            @Override
            public void run() {

                if (App.me().getShare().getBoolean("isOpenWifi",false)){

                    if (Configkit.STATE_SOCKET == 0){
                        sendInfoTOClient(current);//传输数据
                    }else {
                        Message msg = new Message();
                        msg.what = 0x1234;
                        msg.obj = App.me().getShare().getString("Client_info", null);//收到数据
                        mHandler.sendMessage(msg);
                    }
                }
           }
        };
        //启动一个定时任务
        sendInfoTimer.schedule(info_task, 1, 1000);
    }

    /**
     * Every 500 ms, on the main thread, toggles the given view between gone and visible, a full
     * blink per second. Each tick also sets this channel's alarm flag, which is what lets the
     * voice button respond. Callers stop it by cancelling timer_voice, nulling it, and setting
     * voice_change false.
     */
    public void setvoiceAnima(final View voiceView){
        timer_voice = null;
        timer_voice = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                                TempSDKKit.setAlarm(current, true);
                            if (voice_change) {
                                voice_change = false;
                                voiceView.setVisibility(View.GONE);
                            } else {
                                voice_change = true;
                                voiceView.setVisibility(View.VISIBLE);
                            }
                        }
                });
            }
        };
        timer_voice.schedule(task, 1,500);
    }

    /**
     * Runs two 500 ms ticks and then cancels itself: textAnimReady flips to false on the first and back
     * to true on the second, leaving it ready for the next call.
     */
    public void SetTextAnim(){
        // Each tick moves to the main thread before touching the view.
        final Timer animTimer = new Timer();
        animTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (textAnimReady){
                            textAnimReady = false;
                            currentTemperature.setTextColor(Color.WHITE);//白色
                        }else {
                            textAnimReady = true;
                            currentTemperature.setTextColor(Color.WHITE);//白色
                            animTimer.cancel();
                        }
                    }
                });
            }
        }, 1, 500);
    }
    /**
     * 结束温度检测,将温度数据记录下来
     */
    public static void RecordTime() {
        // Saves a row only when the run ends at or above the save threshold. While the probe reads
        // above deviceDamagedValueC, a displayed value below maxSaveTempF (in ℉) or maxSaveTempC
        // (in ℃) returns without saving.
        if ( App.me().getShare().getBoolean(Configkit.TEMP,false)){
            if (TempSDKKit.getTemp(current)>Configkit.deviceDamagedValueC &&Float.valueOf(currentTemperature.getText().toString())<Configkit.maxSaveTempF) {

                return;
            }
        }else{
            if (TempSDKKit.getTemp(current)>Configkit.deviceDamagedValueC && Float.valueOf(currentTemperature.getText().toString())<Configkit.maxSaveTempC) {
                return;
            }
        }

        // Also no row when the shown reading is the damaged-probe title, matched by its Chinese or
        // English wording.
        if ((currentTemperature.getText().toString()+unitText.getText().toString()).contains("损坏")||(currentTemperature.getText().toString()+unitText.getText().toString()).contains("Damage")) {
            return;
        }
        // The date uses yyyy-MM-dd in the device's default locale and time zone. The row holds the
        // date, menu name, reading with unit and clock text, and is appended to the freshly loaded
        // list before saving.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String json = App.me().getShare().getString(Configkit.RECORD_TIME,"");
        list.clear();
        if (!json.equals("")){
            list.addAll(JSON.parseArray(json, RecordTimeModel.class));
        }
        list.add(new RecordTimeModel(today,name.getText().toString() ,
                currentTemperature.getText().toString()+""+unitText.getText().toString(),
                Time.getText().toString()
                ));
        App.me().getShare().edit().putString(Configkit.RECORD_TIME, JSON.toJSONString(list)).apply();
        Log.d("插入数据","插入数据");
    }

    /**
     * 温度结束检测
     * @param isAll 为true时同时取消数据发送定时器
     */
    public static void endMeasure(boolean isAll){
        // Acts only on a run in progress. It stops the clock, blink, player and stored blink flag,
        // and stores the ended state. RecordTime reads the reading and clock texts, which nothing
        // here resets, so the saved row shows the final values.
        if (isStart){
            isOption = false;
            isStart = false;
            if (timer != null) {
                timer.cancel();
            }
            App.me().getShare().edit().putBoolean("isVoiceAnim_"+current,false).apply();
            Playkit.player.stop();
            Playkit.player.reset();
            if (timer_voice != null) {
                voice_change = false;
                timer_voice.cancel();
                timer_voice = null;
            }
            voice.setVisibility(View.VISIBLE);
            option.setImageResource(R.drawable.ic_time_play_1);
            recordNowTime();
            RecordTime();
            // Only this screen saves the row; the work page takes the end from TempSDKKit when it resumes.
            if (current == 1){
                WorkFourFragment.isStart_1 = false;
                MainActivity.is_start_1 = false;
            }else if (current == 2){
                WorkFourFragment.isStart_2 = false;
                MainActivity.is_start_2 = false;
            }else if (current == 3){
                WorkFourFragment.isStart_3 = false;
                MainActivity.is_start_3 = false;
            }else if (current == 4){
                WorkFourFragment.isStart_4 = false;
                MainActivity.is_start_4 = false;
            }
        }
        // isAll also stops the sync timer, even when no run was active.
        if (isAll){
            if(sendInfoTimer != null){
                sendInfoTimer.cancel();
            }
        }
    }
    /**
     * 报警是否超过温度
     */
    public boolean isOverTarget(int index){
        App.me().getShare().getBoolean(Configkit.TEMP,false);
        // Reading minus target, both in the display unit: getTempH against a ℉ target, or getTemp
        // against a ℃ one. Entries are looked up in this screen's temperatureList for whichever
        // channel is asked.
        float overTarget = 0;
        boolean alarm = false;
        int position = TempSDKKit.getChoose(index);
        if (position<10000){
            if ( App.me().getShare().getBoolean(Configkit.TEMP,false)) {
                if (!temperatureList.get(position).getTemp_type()) {
                    overTarget = TempSDKKit.getTempH(index)-Float.parseFloat(TempSDKKit.cTOf(temperatureList.get(position).getTemperature()));
                } else {
                    overTarget = TempSDKKit.getTempH(index)-Float.valueOf(temperatureList.get(position).getTemperature());
                }
            } else {
                if (!temperatureList.get(position).getTemp_type()) {
                    overTarget = TempSDKKit.getTemp(index)-Float.valueOf(temperatureList.get(position).getTemperature());
                } else {
                    overTarget = TempSDKKit.getTemp(index)-Float.parseFloat(TempSDKKit.fTOc(temperatureList.get(position).getTemperature()));
                }
            }


            // For index 0, that channel's "editTemp" value replaces the entry's target, with
            // "othet_TEMP" giving the unit it was entered in.
            if (position==0) {
                if ( App.me().getShare().getBoolean(Configkit.TEMP,false)) {
                    if (!App.me().getShare().getBoolean("othet_TEMP" + index, false)) {
                        overTarget = TempSDKKit.getTempH(index) - Float.valueOf(TempSDKKit.cTOf(App.me().getShare().getInt("editTemp" + index, 0)));
                    } else {
                        overTarget = TempSDKKit.getTempH(index) - Float.valueOf(App.me().getShare().getInt("editTemp" + index, 0));
                    }
                } else {
                    if (!App.me().getShare().getBoolean("othet_TEMP" + index, false)) {
                        overTarget = TempSDKKit.getTemp(index) - Float.valueOf(App.me().getShare().getInt("editTemp" + index, 0));
                    } else {
                        overTarget = TempSDKKit.getTemp(index) - Float.parseFloat(TempSDKKit.fTOc(App.me().getShare().getInt("editTemp" + index, 0)));
                    }

                }
            }
            // The DIFFERENCE preference, "0" if unset, is added before comparing, so the alarm can
            // fire early. For example, with ℃, a target of 70, a reading of 68 and DIFFERENCE "2",
            // 68 - 70 + 2 = 0, which triggers the alarm.
            if ((overTarget +Float.valueOf(App.me().getShare().getString(Configkit.DIFFERENCE,"0")))>=0){
                alarm=true;
            }else {
                alarm=false;
            }
        }

        return alarm;
    }
    /**
     * Chart history as {"X": time label, "Y": reading} objects, oldest first. record_Temp caps it
     * at MAX_NUM.
     */
    public JSONArray TempList = new JSONArray();

    /**
     * 温度曲线图
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void record_Temp(String timestr, float temp){
        JSONObject json = new JSONObject();
        try {
            json.put("X",timestr);
            json.put("Y",temp);
        } catch (JSONException e){
            e.printStackTrace();
        }
        // After the append, one entry over MAX_NUM drops the oldest. JSONArray.remove exists only
        // from API 19, so older devices use MainActivity.parseoldData(TempList, 1) instead.
        TempList.put(json);
        if (TempList.length()>Configkit.MAX_NUM){
            if (Build.VERSION.SDK_INT < 19) {
                TempList = MainActivity.parseoldData(TempList,1);
            }else {
                TempList.remove(0);
            }
        }
        TempSDKKit.setRecordTemp(current,TempList.toString());

    }
    /**
     *  报警
     */
    public void updateAlarm(){
        // State 2 checks channels 1 and 2, and state 4 checks all four. When none has its alarm
        // flag set, the shared player stops.
        if (TempSDKKit.getState() == 2 && !TempSDKKit.getAlarm(1)&&!TempSDKKit.getAlarm(2)){
            Playkit.player.stop();
            Playkit.player.reset();
            Log.d("关闭声音","关闭声音");
        }
        Log.d("各通道声音播放状态","TempSDKKit.getRing(1):"+TempSDKKit.getRing(1)+"TempSDKKit.getRing(2):"+TempSDKKit.getRing(2)+"TempSDKKit.getRing(3)"+TempSDKKit.getRing(3)+"TempSDKKit.getRing(4)"+TempSDKKit.getRing(4));
        if (TempSDKKit.getState() == 4 && !TempSDKKit.getAlarm(1)&&!TempSDKKit.getAlarm(2)&&!TempSDKKit.getAlarm(3)&&!TempSDKKit.getAlarm(4)){
            Playkit.player.stop();
            Playkit.player.reset();
            Log.d("关闭声音","关闭声音");
        }
        // Over target: the blink starts once, the "isVoiceAnim_" flag is stored, and the sound
        // plays only if this channel rings and the player is not already playing.
        if (isOverTarget(current)) {
            if (timer_voice == null) {
                setvoiceAnima(voice);
            }
            App.me().getShare().edit().putBoolean("isVoiceAnim_" + current,true).apply();
            if (TempSDKKit.getRing(current)){
                if (!Playkit.player.isPlaying()){//不在播放
                    Playkit.startAlarm(WorkActivity.this);
                }
            }
        }else{
            // Back under target after an alarm, the blink stops. If global sound is on but this
            // channel's ring was muted, performClick goes through onClick's voice case: the alarm
            // flag is still true from the blink and isPlay is false, so the ring turns back on for
            // the next alarm.
            if (timer_voice != null) {
                voice_change = false;
                timer_voice.cancel();
                timer_voice = null;
                if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)){
                    if (!TempSDKKit.getRing(current)){
                        voice.performClick();
                    }
                }
            }
            voice.setVisibility(View.VISIBLE);
            App.me().getShare().edit().putBoolean("isVoiceAnim_"+current,false).apply();
        }
        // A final pass stops the player when no channel both rings and is over its target.
        stopRingIfNoAlarm();
    }
    /**
     * 判断是否需要停止报警声
     */
    private void stopRingIfNoAlarm() {
        Boolean is_plays_1 = false;
        Boolean is_plays_2 = false;
        Boolean is_plays_3 = false;
        Boolean is_plays_4 = false;
        // Each channel counts only if its ring is on and isOverTarget holds. State 2 weighs
        // channels 1 and 2, and state 4 weighs all four.
        if (TempSDKKit.getRing(1) && isOverTarget(1)){
            is_plays_1 = true;
        }
        if (TempSDKKit.getRing(2) && isOverTarget(2)){
            is_plays_2 = true;
        }
        if (TempSDKKit.getRing(3) && isOverTarget(3)){
            is_plays_3 = true;
        }
        if (TempSDKKit.getRing(4) && isOverTarget(4)){
            is_plays_4 = true;
        }
        if (TempSDKKit.getState() == 2 && !is_plays_1 && !is_plays_2){
            Playkit.player.stop();
            Playkit.player.reset();
        }
        if (TempSDKKit.getState() == 4 && !is_plays_1 && !is_plays_2 && !is_plays_3 && !is_plays_4){
            Playkit.player.stop();
            Playkit.player.reset();
            Log.d("关闭声音","关闭声音");
        }
    }

    /**
     *  初始化Mchart
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setmChart(){

        mChart.setDrawBorders(false);
        mChart.setDescription("");
        mChart.setDrawGridBackground(false);
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(true);
        //图表纵向缩放
        mChart.setScaleEnabled(true);
        //关闭双指图表横纵缩放
        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(Color.TRANSPARENT);
        mChart.setDrawBorders(false);

        // Target for the limit line. A ℉ text has its unit stripped and goes through fTOc; a ℃
        // text has its unit stripped and is parsed as is. An empty text leaves 0, which draws no
        // line.
        float templine = 0;
        if (temperature.getText().toString()!=null && !temperature.getText().toString().equals("")){
            if (App.me().getShare().getBoolean(Configkit.TEMP,false)){
                templine = Float.parseFloat(TempSDKKit.fTOc(Float.parseFloat(temperature.getText().toString().replaceAll("℉",""))));
            }else {
                templine = Float.parseFloat(temperature.getText().toString().replaceAll("℃",""));
            }
        }
        limitLine = new LimitLine(templine, "");
        limitLine.setLineWidth(1f);
        limitLine.enableDashedLine(30f,10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        limitLine.setTextSize(10f);
        limitLine.setLineColor(Color.rgb(231,195,154));


        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示位置在底部
        xAxis.setGridColor(Color.rgb(220,220,220));
        xAxis.setAxisLineColor(Color.rgb(220,220,220));//底部X轴颜色
        xAxis.setEnabled(true);
        xAxis.setTextSize(8f);//设置X坐标轴标签字体大小
        // Only every 40th label is drawn, keeping the time marks readable.
        xAxis.setLabelsToSkip(39);


        // Default labels: one per TempInterval seconds for INIT_MAX_NUM points. If TempInterval
        // were 10 and INIT_MAX_NUM 3, the labels would be App.me().time of 0, 10 and 20.
        for (int j = 0; j < Configkit.TempInterval*Configkit.INIT_MAX_NUM;j++) {
            if (j%Configkit.TempInterval==0){
                xValues.add("" + App.me().time(j));
            }
        }

        // A history that already fills MAX_NUM replaces the default labels with its own X times,
        // one per point.
        if (TempList.length() >= Configkit.MAX_NUM) {
            xValues.clear();
        }

        if (TempList == null || TempList.length() <= 0) {

        } else {
            for (int m = 0; m < TempList.length(); m++) {
                try {
                    JSONObject item = TempList.getJSONObject(m);
                    yValues.add(new Entry(item.getInt("Y"), m));
                    if (TempList.length() >= Configkit.MAX_NUM) {
                        xValues.add(item.getString("X").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // New points continue numbering from the stored history.
            entryCount = TempList.length();
        }


        leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();

        leftAxis.setEnabled(false);
        rightAxis.setEnabled(false);

        leftAxis.setShowOnlyMinMax(true);//设置Y轴坐上角的最大最小值
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // The hidden left axis spans a fixed 0 to 100, and the target limit line is drawn against
        // it.
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(0f);
        if(templine!=0){
            leftAxis.addLimitLine(limitLine);
        }

        Legend mLegend = mChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(Color.BLACK);
        mChart.animateX(500);
        mChart.animateY(500);
        Log.d("TempList长度==",""+TempList.length());
        // Two data sets share the LineData: the reading curve, styled below, and temperatureSet
        // over the empty yValues_1.
        temperatureSet = new LineDataSet(yValues_1, "");
        lineDataSet = new LineDataSet(yValues, "");
        sets.add(lineDataSet);
        sets.add(temperatureSet);

        lineDataSet.setValueTextSize(0f);

        lineDataSet.setDrawCubic(true);//设置曲线为圆滑的线
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setDrawFilled(false);//不填充曲线下方区域
        lineDataSet.setDrawCircles(false);//不显示圆点
        lineDataSet.setLineWidth(2f);//设置线的宽度，范围0.2f-10f
        lineDataSet.setCircleSize(0f);//设置节点圆的大小
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSet.setColor(Color.rgb(253, 183, 8));

        // LineData pairs the xValues labels with entries by x index. setData then invalidate draws
        // with the 500 ms x and y animations set above.
        lineData = new LineData(xValues,sets);
        mChart.setData(lineData);
        mChart.invalidate();
    }
    /**
     * Toggled by SetTextAnim. It starts true, and each finished SetTextAnim run leaves it true
     * again.
     */
    private boolean textAnimReady = true;
    /**
     * 将float类型数据给予格式
     */
    public String formatOneDecimal(float value){
        // "##0.0" with US symbols always gives one decimal and a dot, whatever the device locale:
        // 72.46 becomes "72.5" and 0.04 becomes "0.0".
        return new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(value);
    }



}
