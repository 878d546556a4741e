/*
 * Shows two grids of temperature presets: the built-in list parsed from the OTHER JSON, and the
 * user's own list, which is persisted as JSON in shared preferences and reloaded on every resume.
 * Tapping a preset saves its index into the probe slot returned by TempSDKKit.getCurrentChoose(),
 * through the static savePosition, and then switches MainActivity's pager to page 1. Taps are
 * refused with a three-second tip while STATE_SOCKET is 1 or no slot is current. Position 0 of the
 * built-in grid takes a typed value, which is stored per slot. Position 0 of the custom grid opens
 * AddTemperatureActivity.
 */
package com.dradevel.bbq.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradevel.bbq.App;
import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.R;
import com.dradevel.bbq.activity.AddTemperatureActivity;
import com.dradevel.bbq.activity.WorkActivity;
import com.dradevel.bbq.adapter.FragmentListAdapter;
import com.dradevel.bbq.adapter.FragmentMyselfAdapter;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.Temperature;
import com.dradevel.bbq.utils.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import static com.dradevel.bbq.MainActivity.dip2px;
import static com.dradevel.bbq.kit.Configkit.CHOOSE;
import static com.dradevel.bbq.kit.Configkit.EDIT;
import static com.dradevel.bbq.kit.Configkit.ID;
import static com.dradevel.bbq.kit.Configkit.OTHER;
import static com.dradevel.bbq.kit.Configkit.STATE_SOCKET;
import static com.dradevel.bbq.kit.Configkit.TEMP;
import static com.dradevel.bbq.kit.Configkit.TYPE;

public class ListFragment extends Fragment {
    private GridView other;
    private GridView myself;
    /**
     * Static so that the static savePosition can start activities. It is set in onCreateView, so
     * savePosition depends on a view having been created first.
     */
    public static Context context;
    private View view;
    private FragmentListAdapter otherAdapter;
    private FragmentMyselfAdapter myselfAdapter;
    private SharedPreferences share;
    /**
     * This one list instance is handed to myselfAdapter. onResume refills it in place instead of
     * replacing it, so the adapter keeps seeing the current data.
     */
    private List<Temperature> temperatureList = new ArrayList<>();
    private PopupWindow popu;
    private View popuView;
    private EditText editText;
    public CircleImageView ok;
    /**
     * Only ever set to false by the popup's touch and OK handlers shown here.
     */
    private boolean flag = false;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ListFragment() {

    }

    /**
     * Reports whether a custom-grid position is held by any of the four probe slots. Each slot's
     * stored choice is reduced by 17 before it is compared. For example, if slot 2 holds 20,
     * position 3 counts as chosen.
     */
    private boolean isChosenBySlot(int position) {
        int choose1 = TempSDKKit.getChoose(1);
        int choose2 = TempSDKKit.getChoose(2);
        int choose3 = TempSDKKit.getChoose(3);
        int choose4 = TempSDKKit.getChoose(4);
        return position == (choose1 - 17) || position == (choose2 - 17) || position == (choose3 - 17) || position == (choose4 - 17);
    }

    /**
     * Stores a preset index into the currently selected slot. It does nothing when that slot is 0,
     * meaning no slot is selected.
     */
    public static void savePosition(int position) {
        int index = TempSDKKit.getCurrentChoose();
        Log.d("ps===", index + "" + position);
        if (index != 0) {
            TempSDKKit.setChoose(index, position);
            // The WORKACTIVITY flag is one-shot. It is cleared before WorkActivity starts, which
            // receives the slot number as "workActivity", so the next pick only switches pages.
            if (App.me().getShare().getBoolean(Configkit.WORKACTIVITY, false)) {
                App.me().getShare().edit().putBoolean(Configkit.WORKACTIVITY, false).apply();
                context.startActivity(new Intent(context, WorkActivity.class).putExtra("workActivity", index));
                MainActivity.viewPager.setCurrentItem(1);
            } else {
                MainActivity.viewPager.setCurrentItem(1);
            }
        }
    }


    /**
     * Reveals the tip text inside the tapped grid cell and hides it again after 3000 ms. Tips in
     * the custom grid are drawn in black.
     */
    private void showMenuTemp(View v, boolean isOther) {
        final TextView tv_tip = (TextView) v.findViewById(R.id.tv_temp_tip);
        tv_tip.setVisibility(View.VISIBLE);
        if (!isOther) tv_tip.setTextColor(Color.BLACK);
        // The Handler is created on the calling thread, which for click callbacks is the UI
        // thread, so the delayed hide runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_tip.setVisibility(View.GONE);
            }
        }, 3000);
    }


    /**
     * Needs `view` to be inflated already, which is why onCreateView calls it right after
     * inflation. The built-in adapter gets its own freshly parsed list, while the custom adapter
     * shares temperatureList.
     */
    public void initView() {
        otherAdapter = new FragmentListAdapter(getActivity(), JSON.parseArray(OTHER, Temperature.class));
        myselfAdapter = new FragmentMyselfAdapter(getActivity(), temperatureList);
        other = (GridView) view.findViewById(R.id.other);
        other.setAdapter(otherAdapter);
        myself = (GridView) view.findViewById(R.id.myself);
        myself.setAdapter(myselfAdapter);
        other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Gate order matters. A STATE_SOCKET of 1 blocks everything first, then a missing
                // current slot blocks. Position 0 only logs in both cases and shows no tip.
                if (STATE_SOCKET == 1) {
                    if (position != 0) {
                        // 提示没插入硬件
                        showMenuTemp(view, true);
                    }
                    Log.d("ListFragment - initView", "没插入硬件");
                } else {
                    if (TempSDKKit.getCurrentChoose() == 0) {
                        if (position != 0) {
                            showMenuTemp(view, true);
                        }
                        Log.d("ListFragment - initView", "需要从工作界面选择");
                    } else {
                        if (position == 0) {
                            // Position 0 edits in place: its cell contains a hidden input layout
                            // that is made visible, cleared and focused, and the keyboard is
                            // toggled open.
                            final FrameLayout editLayout = (FrameLayout) view.findViewById(R.id.edit_LinearLayout);
                            Button okButton = (Button) view.findViewById(R.id.ok);
                            final EditText editor = (EditText) view.findViewById(R.id.editText);
                            editLayout.setVisibility(View.VISIBLE);//让输入框可见后点击生效。
                            editor.setText("");
                            // The hint follows the unit preference stored under TEMP: the F string
                            // when it is true, the C string otherwise.
                            if (App.me().getShare().getBoolean(TEMP, false)) {
                                editor.setHint(R.string.F);
                            } else {
                                editor.setHint(R.string.C);
                            }
                            editor.setHintTextColor(Color.rgb(169, 169, 169));
                            editor.setFocusable(true);
                            editor.setFocusableInTouchMode(true);
                            editor.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) editor.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            // Opens the keyboard whenever the editor gains focus and hides it when
                            // focus leaves.
                            editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    if (hasFocus) {
                                        InputMethodManager inputManager = (InputMethodManager) editor.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
                                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                        Log.d("聚焦", "聚焦");
                                    } else {
                                        InputMethodManager imm = (InputMethodManager)
                                                editor.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0); //强制隐藏键盘
                                    }
                                }
                            });
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    InputMethodManager inputManager = (InputMethodManager) editor.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);//隐藏输入法
                                    editLayout.setVisibility(View.GONE);
                                    // Empty input is ignored. Any non-empty text must parse as an
                                    // int for Integer.valueOf.
                                    if (!editor.getText().toString().equals("") && editor.getText().toString() != null) {
                                        JSON.parseArray(OTHER, Temperature.class);
                                        // The target slot is read from the CHOOSE preference. A
                                        // value of 0 saves nothing; 1 to 4 write editTemp1 to
                                        // editTemp4.
                                        int i = App.me().getShare().getInt(CHOOSE, 0);
                                        if (i != 0) {
                                            switch (i) {
                                                case 1:
                                                    App.me().getShare().edit().putInt("editTemp1", Integer.valueOf(editor.getText().toString())).apply();
                                                    break;
                                                case 2:
                                                    App.me().getShare().edit().putInt("editTemp2", Integer.valueOf(editor.getText().toString())).apply();
                                                    break;
                                                case 3:
                                                    App.me().getShare().edit().putInt("editTemp3", Integer.valueOf(editor.getText().toString())).apply();
                                                    break;
                                                case 4:
                                                    App.me().getShare().edit().putInt("editTemp4", Integer.valueOf(editor.getText().toString())).apply();
                                                    break;
                                            }
                                            // Records which unit the typed value was entered in
                                            // for this slot. Together with savePosition(0), this
                                            // marks the slot as using the custom typed value.
                                            App.me().getShare().edit().putBoolean("othet_TEMP" + i, App.me().getShare().getBoolean(TEMP, false)).apply();
                                            savePosition(0);
                                        }
                                    }
                                }
                            });
                        } else {
                            //键入的时候 和设置好点击的0 不一样
                            if (position < JSON.parseArray(OTHER, Temperature.class).size()) {
                                // The bounds check keeps taps on cells beyond the parsed built-in
                                // list from being saved.
                                savePosition(position);
                            }
                        }
                    }
                }
            }
        });

        // Returning true consumes the long press, so no ordinary click follows it.
        other.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (position < temperatureList.size()) {
                    }
                }
                Log.d("123", "123123");
                return true;
            }
        });

        myself.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of the custom list is the placeholder entry that onResume adds, so
                // tapping it starts the add screen instead of selecting a preset.
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), AddTemperatureActivity.class);
                    startActivity(intent);
                    Log.d("点击增加", "点击增加");
                } else {
                    //键入的时候 和设置好点击的0 不一样
                    if (position < temperatureList.size()) {
                        // Uses the same two gates as the built-in grid, but shows tips only for
                        // real entries, because position 0 was handled above.
                        if (STATE_SOCKET == 1) {
                            showMenuTemp(view, false);
                            Log.d("ListFragment - initView", "没插入硬件");
                        } else {
                            if (TempSDKKit.getCurrentChoose() == 0) {
                                showMenuTemp(view, false);
                                Log.d("ListFragment - initView", "需要从工作界面选择");
                            } else {
                                // Custom items are saved after all OTHER items so the two lists
                                // share one index range. isChosenBySlot undoes this offset.
                                savePosition(JSON.parseArray(OTHER, Temperature.class).size() + position);
                            }
                        }
                    }
                }
            }
        });

        myself.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Presets held by a slot cannot be edited; the user sees a NO_Delete toast
                // instead.
                if (isChosenBySlot(position)) {
                    Toast.makeText(getActivity(), R.string.NO_Delete, Toast.LENGTH_SHORT).show();
                } else {
                    if (position != 0) {
                        if (position < temperatureList.size()) {
                            // Opens AddTemperatureActivity in EDIT mode with the list position as
                            // ID. Only positions 1 to size−1 get here, so the placeholder is never
                            // edited.
                            Intent intent = new Intent(getActivity(), AddTemperatureActivity.class);
                            intent.putExtra(ID, position);
                            intent.putExtra(TYPE, EDIT);
                            startActivity(intent);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds, but does not show, a focusable popup that is twice the size of v's layout params.
     * Its background and OK circles match v's measured size, so v must already be laid out or both
     * come out 0×0.
     */
    public void initmPopupWindowMore(View v) {
        popuView = getActivity().getLayoutInflater().inflate(R.layout.push_layout, null, false);
        popu = new PopupWindow(popuView, v.getLayoutParams().width * 2, v.getLayoutParams().height * 2);
        editText = (EditText) popuView.findViewById(R.id.editText);
        CircleImageView edit_bg = (CircleImageView) popuView.findViewById(R.id.edit_bg);
        ok = (CircleImageView) popuView.findViewById(R.id.ok);
        int width = v.getWidth();
        int height = v.getHeight();
        edit_bg.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ok.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        popu.setAnimationStyle(R.style.AnimationFade);
        // Runs on every dismissal, whether from an outside touch, the touch handler or OK.
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popu.dismiss();
            }
        });
        popu.setOutsideTouchable(true);
        popu.update();
        // Each setSoftInputMode call replaces the previous mode, so only ADJUST_RESIZE remains in
        // effect.
        popu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popu.setOutsideTouchable(true);  //设置可以点击
        popu.setFocusable(true); //进入popuwindow之后才能点击
        // Any touch on the popup's root view hides the keyboard and dismisses the popup. Returning
        // false leaves the event unconsumed.
        popuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popu.isShowing()) {
                    flag = false;
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏输入法
                    popu.dismiss();
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    Log.d("聚焦", "聚焦");
                } else {
                    InputMethodManager imm = (InputMethodManager)
                            editText.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        });
        edit_bg.setImageResource(R.color.white);
        ok.setImageResource(R.color.gray);
        // Saves the typed value with the same steps as the inline editor: it dismisses first,
        // ignores empty text, picks editTemp1 to editTemp4 from the CHOOSE slot, records the unit,
        // then saves index 0.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏输入法
                popu.dismiss();
                flag = false;
                Log.d("OK", "123123");
                if (!editText.getText().toString().equals("") && editText.getText().toString() != null) {
                    JSON.parseArray(OTHER, Temperature.class);
                    int i = App.me().getShare().getInt(CHOOSE, 0);
                    if (i != 0) {
                        switch (i) {
                            case 1:
                                App.me().getShare().edit().putInt("editTemp1", Integer.valueOf(editText.getText().toString())).apply();
                                break;
                            case 2:
                                App.me().getShare().edit().putInt("editTemp2", Integer.valueOf(editText.getText().toString())).apply();
                                break;
                            case 3:
                                App.me().getShare().edit().putInt("editTemp3", Integer.valueOf(editText.getText().toString())).apply();
                                break;
                            case 4:
                                App.me().getShare().edit().putInt("editTemp4", Integer.valueOf(editText.getText().toString())).apply();
                                break;
                        }
                        App.me().getShare().edit().putBoolean("othet_TEMP" + i, App.me().getShare().getBoolean(TEMP, false)).apply();
                        savePosition(0);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The inflated root is kept in `view` because initView looks up both grids through it.
        view = inflater.inflate(R.layout.fragment_list, container, false);
        context = getActivity();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        share = App.me().getShare();
        // An empty string means nothing has been saved yet. In that case a "click to add"
        // placeholder is created in the current unit and written back at once, so it occupies
        // position 0 from then on.
        String savedJson = share.getString(Configkit.Temperature, "");
        if (savedJson.length() == 0) {
            temperatureList.add(new Temperature(0, "", "点击添加", 0f,
                    App.me().getShare().getBoolean(TEMP, false)));
            share.edit().putString(Configkit.Temperature, JSON.toJSONString(temperatureList)).apply();
        } else {
            // Clears and refills in place so that myselfAdapter, which holds this same list, picks
            // up the saved entries.
            temperatureList.clear();
            temperatureList.addAll(JSON.parseArray(savedJson, Temperature.class));
        }
        Log.w("share", "," + temperatureList.size());
        // Both adapters are refreshed, so unit or selection changes made in other screens show up
        // when returning here.
        otherAdapter.notifyDataSetChanged();
        myselfAdapter.notifyDataSetChanged();
    }


    /**
     * The pager can call this before onCreateView, which is why the adapters and getActivity() are
     * null-checked here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the shared header views in MainActivity while this page is involved in a
        // visibility change.
        MainActivity.wifi.setVisibility(View.GONE);
        MainActivity.textInfo.setVisibility(View.GONE);
        if (MainActivity.surfacePreview != null && getActivity() != null) {
            RelativeLayout.LayoutParams surfaceLayout = (RelativeLayout.LayoutParams) MainActivity.surfacePreview.getLayoutParams();
            // Shrinks the camera preview to 0×0 dp and keeps it anchored with 43 dp top and 10 dp
            // right margins, converted through dip2px.
            surfaceLayout.height = dip2px(getActivity(), 0);
            surfaceLayout.width = dip2px(getActivity(), 0);
            surfaceLayout.setMargins(0, dip2px(getActivity(), 43), dip2px(getActivity(), 10), 0);
            MainActivity.surfacePreview.setLayoutParams(surfaceLayout);
        }
        if (MainActivity.ivCameraImage != null)
            MainActivity.ivCameraImage.setVisibility(View.GONE);
        if (MainActivity.startVideoView != null)
            MainActivity.startVideoView.setVisibility(View.GONE);
        // Refreshing on visibility shows slot choices made on other pages, for example presets
        // that have just become locked against editing.
        if (otherAdapter != null)
            otherAdapter.notifyDataSetChanged();
        if (myselfAdapter != null)
            myselfAdapter.notifyDataSetChanged();
    }
}
