/*
 * Builds the settings screen as an expandable list of six groups and saves each choice to the
 * app's shared preferences. onCreateView fills the label arrays and calls initView, which turns
 * them into groupData and childData and attaches SetupListAdapter; the adapter reads those two
 * lists directly to build each row. Group 0 holds the alarm, unit, advance-alarm and tune rows,
 * and groups 2, 3 and 4 each render one panel of instruction images, demo videos or temperature
 * records. Picking a ringtone runs from doPickRingtone through the system picker to
 * onActivityResult and then handleRingtonePicked.
 */
package com.dradevel.bbq.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevel.bbq.App;
import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.R;
import com.dradevel.bbq.VideoDemoActivity;
import com.dradevel.bbq.activity.VideoDownloadActivity;
import com.dradevel.bbq.adapter.SlideAdapter;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.RecordTimeModel;
import com.dradevel.bbq.utils.ImagePagerActivity;
import com.dradevel.bbq.utils.SwitchButton;
import com.dradevel.bbq.utils.ZLImageUtils;
import com.dradevel.bbq.utils.slidelistview.SlideListView;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置
 *
 */
public class SetupFragment extends Fragment {
    /**
     * Created anew on every initView call; onActivityResult calls notifyDataSetChanged on it after
     * a ringtone is picked.
     */
    SetupListAdapter adapter;
    ExpandableListView exList;
    private View view;
    private static final String GROUP_TEXT = "group_text";
    private static final String CHILD_TEXT = "child_text";
    /**
     * groupData holds one map per group keyed by GROUP_TEXT, and childData runs in parallel, so
     * childData.get(i) holds group i's rows keyed by CHILD_TEXT; the adapter indexes both by group
     * position, so they must stay the same length.
     */
    List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
    List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

    // 铃声
    private final static int REQUEST_CODE_PICK_RINGTONE = 1;
    /**
     * A null or empty value means the default tone. The "system" button reloads it from the
     * "mRingtoneUri" preference before opening the picker, so the picker can preselect the saved
     * tone.
     */
    private String mRingtoneUri = null;// 保存选择的来电铃声的URI
    /**
     * Title of the picked tone, or null for the default; onActivityResult stores it under the
     * "Ring" preference.
     */
    private String mRingtoneName = null;// 保存选择的来电铃声的名字

    /**
     * Set in onCreateView; the index of each title is the group position that getChildView and
     * getGroupView test by number.
     */
    private String[] groupTitles = null;
    /**
     * Row labels for group 0; getChildView compares each row's text with the same string resources
     * to choose which control to show, so the four labels must differ.
     */
    private String[] settings;

    /**
     * Assigned only when the record group (position 4) is bound.
     */
    private SharedPreferences share;

    // 录音时长和温度的记录
    private List<RecordTimeModel> list = new ArrayList<>();

    //是否存在版本更新
    private Boolean isExistUpdateVersions = false;

    // 启动铃声选择器
    private void doPickRingtone() {
        // 启动系统的铃声选择器
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // 设置选择器的各个选项
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true); //显示"默认"选项
        // Limits the picker to ringtone-type sounds.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);  //显示哪些类型的铃声
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false); //不显示"静音"选项
        // With no saved tone (null or ""), the system default ringtone URI is preselected;
        // otherwise the saved URI string is parsed and preselected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,////显示的用户选择的铃声
                (mRingtoneUri == null || mRingtoneUri.equals("")) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : Uri.parse(mRingtoneUri));
        // 启动
        startActivityForResult(intent, REQUEST_CODE_PICK_RINGTONE);
    }

    // 用户选择好铃声之后，系统会回调onActivityResult()，你可以在这个方法里面获取用户选择的铃声
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and cancelled picks, are ignored.
        if (requestCode == REQUEST_CODE_PICK_RINGTONE && resultCode == Activity.RESULT_OK) {
            // 获取用户选择的铃声
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // Runs first so that mRingtoneName is set before it is written to "Ring" below.
            handleRingtonePicked(uri);
            Log.w("lingsheng",uri+"");
            // For the default tone mRingtoneName is null: putString removes "Ring", so the lookup
            // below falls back to "Bingo".
            App.me().getShare().edit().putString("Ring",mRingtoneName).apply();
            // voice is the tone label from the group-0 row bound most recently;
            // notifyDataSetChanged below rebinds the rows, and they read "Ring" again.
            voice.setText(App.me().getShare().getString("Ring","Bingo"));
            // Expands the settings group so its rows are showing when the user returns from the
            // picker.
            exList.expandGroup(0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reassigned each time getChildView binds a group-0 row, so it refers to the label in the row
     * bound last.
     */
    TextView voice;

    /**
     * Stores the pick in both the fields and two preferences: "mRingtoneUri" (empty for the
     * default) and "is_ring_default".
     */
    private void handleRingtonePicked(Uri pickedUri) {
        // A null result or the "default" entry both count as the app's default tone ("Bingo").
        if (pickedUri == null || RingtoneManager.isDefault(pickedUri)) {
            mRingtoneUri = null;
            mRingtoneName = null;
        } else {
            // Stored as a string so it can go into preferences and be parsed back by
            // doPickRingtone.
            mRingtoneUri = pickedUri.toString();
            // 获取所选铃声的名字
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), pickedUri);
            // Reads the tone's display title through the ringtone the manager resolves for this
            // URI.
            mRingtoneName = ringtone.getTitle(getActivity());
        }
        // Tested after the branch above, so a null pick and the "default" entry both end here with
        // an empty URI and the default flag set to true.
        if (mRingtoneUri == null || mRingtoneUri.equals("")) {
            App.me().getShare().edit().putString("mRingtoneUri", "").apply();
            App.me().getShare().edit().putBoolean("is_ring_default", true).apply();
        } else {
            App.me().getShare().edit().putString("mRingtoneUri", mRingtoneUri).apply();
            App.me().getShare().edit().putBoolean("is_ring_default", false).apply();
        }
    }


    //展示视频图片
    private void loadVideoImage(ImageView imageView, String imageUrl, String videoUrl, String videoTitle) {
        // Picasso loads the thumbnail in the background and shows the placeholder drawable until
        // it arrives.
        Picasso.with(getActivity()).load(imageUrl)
                .placeholder(R.drawable.default_menu_pic_linear).into(imageView);
        // A tap opens the demo player for this video's URL and title.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDemoActivity.actionStart(getActivity(),videoUrl,videoTitle);
            }
        });

        // A long press asks before handing the same URL and title to the download screen;
        // returning true consumes the press so the tap handler does not also run.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Save video?");
                alert.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoDownloadActivity.actionStart(getActivity(),videoUrl,videoTitle);
                    }
                });
                // Cancel has no action of its own; the button only dismisses the dialog.
                alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.show();
                return true;
            }
        });

    }


    /**
     * Both lists are cleared so repeated calls rebuild rather than append. This method needs
     * groupTitles, settings and view to be set first, which onCreateView does before calling it.
     */
    public void initView() {
        groupData.clear();
        childData.clear();
        // 给外层循环赋值
        for (int i = 0; i < groupTitles.length; i++) {
            Map<String, String> curGroupMap = new HashMap<>();
            groupData.add(curGroupMap);
            curGroupMap.put(GROUP_TEXT, groupTitles[i]);

            // 给内层循环赋值
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();

            // Group positions follow the order of groupTitles. Group 0 gets one row per entry in
            // settings. Groups 2, 3 and 4 each get a single placeholder row, which getChildView
            // fills with its own content. Groups 1 and 5 get an empty list, so they have nothing
            // to expand.
            if (i == 0) {
                // One row per settings label, in array order, so the row's position matches its
                // index in settings.
                for (int j = 0; j < settings.length; j++) {
                    Map<String, String> curChildMap = new HashMap<>();
                    children.add(curChildMap);
                    curChildMap.put(CHILD_TEXT, settings[j]);
                }
            } else if (i == 2) {
                // A single row with empty text; getChildView ignores the text for this group and
                // draws the whole panel into this row.
                for (int j = 0; j < 1; j++) {
                    Map<String, String> curChildMap = new HashMap<>();
                    children.add(curChildMap);
                    curChildMap.put(CHILD_TEXT, "");
                }
            } else if (i == 3) {
                for (int j = 0; j < 1; j++) {
                    Map<String, String> curChildMap = new HashMap<>();
                    children.add(curChildMap);
                    curChildMap.put(CHILD_TEXT, "");
                }
            } else if (i == 4) {
                for (int j = 0; j < 1; j++) {
                    Map<String, String> curChildMap = new HashMap<>();
                    children.add(curChildMap);
                    curChildMap.put(CHILD_TEXT, "");
                }
            }
            // Added even when empty, so childData keeps one entry for each group and its index
            // stays aligned with groupData.
            childData.add(children);
        }

        //检查版本更新
        if(Beta.getUpgradeInfo() != null){
            // Set when Bugly Beta already reports upgrade info; getGroupView then shows a dot on
            // group 5 instead of hiding its icon.
            isExistUpdateVersions = true;
        }


        // The activity context passed here is the one getChildView uses to inflate child rows.
        adapter = new SetupListAdapter(getActivity());
        // The list is looked up inside the fragment's inflated layout, which is why view must be
        // set before this runs.
        exList = (ExpandableListView) view.findViewById(R.id.list);
        exList.setAdapter(adapter);
        // 去掉左边展开图片
        exList.setGroupIndicator(null);
        // 去掉分隔线
        exList.setDivider(null);

        // Compares the clicked group's text with the check-for-updates string; on a match it
        // clears the update flag and starts a Beta upgrade check. Returning false leaves the
        // default expand and collapse handling in place.
        exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // The match uses the group's text rather than its position, so renaming that
                // string resource changes which group starts the check.
                if(((TextView)view.findViewById(R.id.text)).getText().equals(getActivity().getString(R.string.settingRootTextCheckForUpdates))){
                    isExistUpdateVersions = false;
                    Beta.checkUpgrade();
                }
                return false;
            }
        });
    }

    /* 列表数据加载 */
    class SetupListAdapter extends BaseExpandableListAdapter {
        /**
         * Used only to get a LayoutInflater for child rows.
         */
        private Context context;

        public SetupListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the row's CHILD_TEXT, which is "" for the placeholder rows of groups 2 to 4.
            return (childData.get(groupPosition).get(childPosition).get(CHILD_TEXT)).toString();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // IDs are plain positions; hasStableIds below reports them as stable.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A recycled view may have been bound for another group or row, which is why each
            // branch below sets the visibility of the sections it uses.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_setup_child, null);
            }

            // The layout contains every group's controls; the branches below show and hide them.
            final SlideListView slideListView = (SlideListView) convertView.findViewById(R.id.list_view);

            LinearLayout instructionsContent = (LinearLayout) convertView.findViewById(R.id.instructionsContent);
            LinearLayout instructionsVideo = (LinearLayout) convertView.findViewById(R.id.instructionsVideo);

            LinearLayout instructionImages = (LinearLayout) convertView.findViewById(R.id.instructionsContent2);

            // 设置
            if (groupPosition == 0) {
                instructionsContent.setVisibility(View.GONE);
                instructionsVideo.setVisibility(View.GONE);
                slideListView.setAdapter(null);
                Log.d("点击1", "点击1");
                // Only rows after the first show the separator view.
                if (childPosition != 0) {
                    // 显示间隔，给下面一个Item加上线
                    convertView.findViewById(R.id.view).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.view).setVisibility(View.GONE);
                }
                String rowText = (childData.get(groupPosition).get(childPosition).get(CHILD_TEXT)).toString();
                TextView text = (TextView) convertView.findViewById(R.id.text);
                text.setText(rowText);
                final ImageView alarm = (ImageView) convertView.findViewById(R.id.alarm);
                LinearLayout unitSwitchRow = (LinearLayout) convertView.findViewById(R.id.temp);
                SwitchButton wiperSwitch = (SwitchButton) convertView.findViewById(R.id.wiper_switch);
                // The unit switch state comes from Configkit.TEMP, which defaults to false.
                wiperSwitch.setChecked(App.me().getShare().getBoolean(Configkit.TEMP, false));
                final TextView difference = (TextView) convertView.findViewById(R.id.difference);  // 温度差

                // Stored in the field so onActivityResult and the tune dialog can update this
                // label later.
                voice = (TextView) convertView.findViewById(R.id.voice);   // 铃声

                voice.setText(App.me().getShare().getString("Ring","Bingo"));

                // Alarm row: the icon reflects Configkit.IS_VOICE, which defaults to true (sound
                // on).
                if (rowText.equals(getActivity().getString(R.string.strSettingsWithAlarm))) {
                    unitSwitchRow.setVisibility(View.GONE);
                    voice.setVisibility(View.GONE);
                    alarm.setVisibility(View.VISIBLE);
                    wiperSwitch.setVisibility(View.GONE);
                    difference.setVisibility(View.GONE);
                    if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                        alarm.setImageResource(R.drawable.ic_voice);
                    }else {
                        alarm.setImageResource(R.drawable.ic_voice_2);
                    }
                    alarm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.w("IS_VOICE", "" + App.me().getShare().getBoolean(Configkit.IS_VOICE, false));
                            // Each tap flips IS_VOICE, swaps the icon to match, and calls setVoice
                            // with the new state.
                            if (App.me().getShare().getBoolean(Configkit.IS_VOICE, true)) {
                                App.me().getShare().edit().putBoolean(Configkit.IS_VOICE, false).apply();
                                alarm.setImageResource(R.drawable.ic_voice_2);
                                setVoice(false);
                            } else {
                                App.me().getShare().edit().putBoolean(Configkit.IS_VOICE, true).apply();
                                alarm.setImageResource(R.drawable.ic_voice);
                                setVoice(true);
                            }
                        }
                    });
                }

                // Unit row: each switch change writes Configkit.TEMP and also sets the "enterStep"
                // preference to true.
                if (rowText.equals(getActivity().getString(R.string.strSettingsWithTempSymbol))) {
                    unitSwitchRow.setVisibility(View.VISIBLE);
                    wiperSwitch.setVisibility(View.VISIBLE);
                    voice.setVisibility(View.GONE);
                    alarm.setVisibility(View.GONE);
                    difference.setVisibility(View.GONE);
                    wiperSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            App.me().getShare().edit().putBoolean(Configkit.TEMP, isChecked).apply();
                            App.me().getShare().edit().putBoolean("enterStep", true).apply();
                            Log.w("switchButton", "" + App.me().getShare().getBoolean(Configkit.TEMP, false));
                        }
                    });
                }

                // Advance-alarm row: the difference is stored as a string under
                // Configkit.DIFFERENCE, with "0" when unset.
                if (rowText.equals(getActivity().getString(R.string.strSettingsWithTempAdvanceAlarm))) {     //温度预先警报

                    unitSwitchRow.setVisibility(View.GONE);
                    alarm.setVisibility(View.GONE);
                    voice.setVisibility(View.GONE);
                    wiperSwitch.setVisibility(View.GONE);
                    difference.setVisibility(View.VISIBLE);

                    difference.setText(App.me().getShare().getString(Configkit.DIFFERENCE, "0") + "");

                    difference.setOnClickListener(new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public void onClick(View v) {
                            final NumberPicker picker = new NumberPicker(getActivity());
                            // The picker allows 0 to 9 and opens at the stored value; for example,
                            // a stored "3" opens it at 3.
                            picker.setMinValue(0);
                            picker.setMaxValue(9);
                            picker.setValue(Integer.valueOf(App.me().getShare().getString(Configkit.DIFFERENCE, "0")));
                            // The change listener does nothing; the value is read only when OK is
                            // pressed.
                            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                                @Override
                                public void onValueChange(NumberPicker picker, int oldVal, int newValue) { }
                            });
                            AlertDialog ad = new AlertDialog.Builder(getActivity()).setView(picker)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // OK writes the chosen value to both the label and the
                                            // preference; closing the dialog another way leaves
                                            // both unchanged.
                                            difference.setText(String.valueOf(picker.getValue()));
                                            App.me().getShare().edit().putString(Configkit.DIFFERENCE, String.valueOf(picker.getValue())).apply();
                                        }
                                    }).create();
                            ad.show();
                            // Logs the value as it stands when the dialog opens, before the user
                            // has chosen anything.
                            Log.d("设置的温度差", App.me().getShare().getString(Configkit.DIFFERENCE, "0"));
                        }
                    });
                }
                // Tune row: a tap offers the built-in "Bingo" tone or a tone picked from the
                // system.
                if (rowText.equals(getActivity().getString(R.string.strSettingsWithTune))) {       //铃声
                    voice.setVisibility(View.VISIBLE);
                    wiperSwitch.setVisibility(View.GONE);
                    alarm.setVisibility(View.GONE);
                    unitSwitchRow.setVisibility(View.GONE);
                    difference.setVisibility(View.GONE);
                    voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getActivity().getString(R.string.strAlartWithTitle))
                                    .setMessage(getActivity().getString(R.string.strAlartWithContent))
                                    .setPositiveButton(getActivity().getString(R.string.strAlartWithDefault),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Log.d("默认", "默认");
                                                    // Marks the default tone and writes its name to
                                                    // "Ring", then updates the label directly because no
                                                    // list refresh follows.
                                                    App.me().getShare().edit().putBoolean("is_ring_default", true).apply();
                                                    App.me().getShare().edit().putString("Ring", "Bingo").apply();
                                                    voice.setText("Bingo");
                                                }
                                            }).setNegativeButton(getActivity().getString(R.string.strAlartWithSystem),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("系统", "系统");
                                            // Reloads the saved URI so that doPickRingtone
                                            // preselects the tone chosen last.
                                            mRingtoneUri = App.me().getShare().getString("mRingtoneUri", "");
                                            doPickRingtone();
                                        }
                                    }).show();
                        }
                    });
                }
            }
            // 使用说明
            else if (groupPosition == 2) {

                // Image i in the instructions container gets imageResIds.get(i), so the container
                // must not hold more than these six children.
                final List<Integer> imageResIds =new ArrayList<>();
                imageResIds.add(R.drawable.instruction1);
                imageResIds.add(R.drawable.instruction2);
                imageResIds.add(R.drawable.instruction3);
                imageResIds.add(R.drawable.instruction4);
                imageResIds.add(R.drawable.instruction5);
                imageResIds.add(R.drawable.instruction6);
                for(int i = 0 ; i < instructionImages.getChildCount();i++){
                    ImageView imageView = (ImageView)instructionImages.getChildAt(i);

                    // Decodes a downsampled bitmap sized for a 75 by 133 target so the six
                    // thumbnails stay small in memory.
                    imageView.setImageBitmap(ZLImageUtils.decodeSampledBitmapFromResource(
                            getResources(),imageResIds.get(i),75,133));
                    // The tag holds the image's index, which the click handler reads back as the
                    // pager's start position.
                    imageView.setTag(i);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                            // Sends the pager the full list of resource IDs plus the index of the
                            // tapped image.
                            intent.putExtra("image_urls", (ArrayList) imageResIds);
                            intent.putExtra("image_index",(Integer) v.getTag());
                            getActivity().startActivity(intent);
                        }
                    });
                }
                instructionsContent.setVisibility(View.VISIBLE);
                slideListView.setVisibility(View.GONE);
                instructionsVideo.setVisibility(View.GONE);
            }
            // 视频演示
            else if (groupPosition == 3) {

                // Shows only the video panel, hiding the instructions and record sections a
                // recycled view may still show.
                instructionsVideo.setVisibility(View.VISIBLE);
                instructionsContent.setVisibility(View.GONE);
                slideListView.setVisibility(View.GONE);

                // -Dbbq.video=URL serves the videos from elsewhere (runs and tests: this machine)
                String video = System.getProperty("bbq.video", "http://www.grill-media.example/app_push_activity/video/");
                // Each thumbnail joins the base with its own file names; for example, the first
                // uses base + "bbq.jpg" for the image and base + "bbq.mp4" for the stream.
                loadVideoImage((ImageView) convertView.findViewById(R.id.video_view1),
                        video + "bbq.jpg",
                        video + "bbq.mp4", "Working");

                loadVideoImage((ImageView) convertView.findViewById(R.id.video_view2),
                        video + "bbq2.jpg",
                        video + "bbq2.mp4", "WiFi Monitor");

                loadVideoImage((ImageView) convertView.findViewById(R.id.video_view3),
                        video + "bbq3.jpg",
                        video + "bbq3.mp4", "Menu");

                loadVideoImage((ImageView) convertView.findViewById(R.id.video_view4),
                        video + "bbq4.jpg",
                        video + "bbq4.mp4", "Settings");
            }
            // 记录
            else if (groupPosition == 4) {

                instructionsContent.setVisibility(View.GONE);
                instructionsVideo.setVisibility(View.GONE);

                // The old adapter is detached before the record list is rebuilt.
                slideListView.setAdapter(null);

                share = App.me().getShare();
                // The record history is a JSON array of RecordTimeModel in Configkit.RECORD_TIME;
                // an empty string means there are no records.
                String recordTime = share.getString(Configkit.RECORD_TIME, "");

                // The shared list field is cleared on every bind so records are not appended
                // twice.
                list.clear();
                if (!recordTime.equals("")) {
                    list.addAll(JSON.parseArray(recordTime, RecordTimeModel.class));
                }

                // The header row is appended after the records and the list is then reversed, so
                // stored records [A, B] become [A, B, H] and then [H, B, A], with the header on
                // top.
                list.add(new RecordTimeModel(getActivity().getString(R.string.strSettingsRecordWithDate),
                        getActivity().getString(R.string.strSettingsRecordWithDes),
                        getActivity().getString(R.string.strSettingsRecordWithTemp),
                        getActivity().getString(R.string.strSettingsRecordWithTime))
                );
                Collections.reverse(list);

                Log.d("list 长度===", list.size() + "");
                // A new SlideAdapter over the rebuilt list is attached on every bind of this row.
                SlideAdapter recordAdapter = new SlideAdapter(getActivity(), list);
                slideListView.setAdapter(recordAdapter);
                slideListView.setVisibility(View.VISIBLE);
                recordAdapter.notifyDataSetChanged();
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for groups 1 and 5, so those groups have no rows to expand.
            return childData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group's title from groupTitles, which getGroupView uses as the header text.
            return groupData.get(groupPosition).get(GROUP_TEXT).toString();
        }

        @Override
        public int getGroupCount() {
            return groupData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view;
            // Groups 0 and 1 use the group layout and the others reuse the child layout as their
            // header; a new view is inflated each time and convertView is not reused.
            if (groupPosition == 0 || groupPosition == 1) {
                view = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.list_setup_group, null);
            } else {
                view = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.list_setup_child, null);

                // The record header shows view2 and hides view3.
                if (groupPosition == 4) {
                    view.findViewById(R.id.view2).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.view3).setVisibility(View.GONE);
                }
            }

            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(getGroup(groupPosition).toString());

            ImageView arrow = (ImageView) view.findViewById(R.id.tubiao);
            // The about group has no arrow because it has no rows.
            if (groupPosition == 1) {
                arrow.setVisibility(View.GONE);
            } else {
                arrow.setVisibility(View.VISIBLE);
            }
            // The arrow points up while the group is expanded and down while it is collapsed.
            if (isExpanded) {
                arrow.setBackgroundResource(R.drawable.ic_up);
            } else {
                arrow.setBackgroundResource(R.drawable.ic_down);
            }

            // For the update group, the arrow is replaced by a dot when an upgrade is known and is
            // hidden otherwise.
            if(groupPosition == 5){
                if (isExistUpdateVersions) {
                    arrow.setBackgroundResource(R.drawable.new_dot_icon);
                }else{
                    arrow.setVisibility(View.GONE);
                }
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Group and child IDs are their positions, as returned by getGroupId and getChildId.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the field because initView looks up the list inside this view.
        view = inflater.inflate(R.layout.fragment_setup, container, false);

        // getChildView matches each row's text against these same four string resources, so the
        // rows are recognised by label and not by position.
        settings = new String[]{
                getActivity().getString(R.string.strSettingsWithAlarm),
                getActivity().getString(R.string.strSettingsWithTempSymbol),
                getActivity().getString(R.string.strSettingsWithTempAdvanceAlarm),
                getActivity().getString(R.string.strSettingsWithTune)
        };

        // This order sets the group positions 0 to 5 that the adapter tests by number: settings,
        // about, instructions, video demo, record, and check for updates.
        groupTitles = new String[]{
                getActivity().getString(R.string.settingRootTextSettings),
                getActivity().getString(R.string.settingRootTextAbout),
                getActivity().getString(R.string.settingRootTextInstructions),
                getActivity().getString(R.string.settingRootTextInstructionsVideoDemo),
                getActivity().getString(R.string.settingRootTextRecord),
                getActivity().getString(R.string.settingRootTextCheckForUpdates)
        };

        // Passes the display's pixel width and height, with the root view, to
        // MainActivity.changeViewSize.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        MainActivity.changeViewSize((ViewGroup) view, width, height);

        // Runs last because initView needs settings, groupTitles and view.
        initView();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs for both visible and hidden hints: it hides the wifi view, camera image, start
        // button and info text held in MainActivity's static fields, and shrinks the preview.
        super.setUserVisibleHint(isVisibleToUser);

        MainActivity.wifi.setVisibility(View.GONE);
        if (MainActivity.surfacePreview != null && getActivity() != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) MainActivity.surfacePreview.getLayoutParams();
            // dip2px of 0 is 0, so the preview is set to zero size, with top and right margins of
            // 43 and 10 dp.
            params.height = MainActivity.dip2px(getActivity(), 0);
            params.width = MainActivity.dip2px(getActivity(), 0);
            params.setMargins(0, MainActivity.dip2px(getActivity(), 43), MainActivity.dip2px(getActivity(), 10), 0);
            MainActivity.surfacePreview.setLayoutParams(params);
        }
        if (MainActivity.ivCameraImage != null) {
            MainActivity.ivCameraImage.setVisibility(View.GONE);
        }
        if (MainActivity.startVideoView != null) {
            MainActivity.startVideoView.setVisibility(View.GONE);
        }
        MainActivity.textInfo.setVisibility(View.GONE);
    }

    /**
     * Sends the enabled flag to TempSDKKit.setRing for each of 1 to 4, then refreshes the work
     * fragment that matches the value of currentWorkFragment().
     */
    public void setVoice(boolean enabled) {
        TempSDKKit.setRing(1, enabled);
        TempSDKKit.setRing(2, enabled);
        TempSDKKit.setRing(3, enabled);
        TempSDKKit.setRing(4, enabled);
        // The cast requires this fragment to be hosted by MainActivity; when currentWorkFragment()
        // returns 4, WorkFourFragment is refreshed, and for any other value WorkFragment is.
        if (((MainActivity) getActivity()).currentWorkFragment() == 4) {
            WorkFourFragment.setVoice();
        } else {
            WorkFragment.setVoice();
        }
    }
}
