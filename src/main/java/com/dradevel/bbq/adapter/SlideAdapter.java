/*
 * Backs a sliding list of RecordTimeModel rows whose first row is a header built from string
 * resources; other rows slide right to reveal a delete control. Deleting a row removes it from
 * mData, saves the remaining records as JSON under Configkit.RECORD_TIME without the header and in
 * reversed order, sets rowDeleted, and requests a redraw. From then on each getView rebuilds the
 * row list from those preferences, restoring the header in front. mData, list, share and
 * rowDeleted are shared between getView and the click handlers it installs.
 */
package com.dradevel.bbq.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevel.bbq.App;
import com.dradevel.bbq.R;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.models.RecordTimeModel;
import com.dradevel.bbq.utils.slidelistview.SlideBaseAdapter;
import com.dradevel.bbq.utils.slidelistview.SlideListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlideAdapter extends SlideBaseAdapter {
    private Context context;
    private List<RecordTimeModel> mData;
    private SharedPreferences share;
    private boolean rowDeleted = false;
    private List<RecordTimeModel> list = new ArrayList<RecordTimeModel>();

    /**
     * The data list is kept by reference, so until the first reload after a delete, the header
     * added in getCount and any removed rows change the caller's list.
     */
    public SlideAdapter(Context cxt, List<RecordTimeModel> data) {
        super(cxt);
        context = cxt;
        mData = data;
    }

    @Override
    public int getCount() {
        // an empty list still shows the header row
        if (mData.size() == 0) {
            // A non-empty list is shown as given, and the rest of the adapter treats its first
            // element as the header.
            mData.add(new RecordTimeModel(context.getString(R.string.strSettingsRecordWithDate),
                    context.getString(R.string.strSettingsRecordWithDes),
                    context.getString(R.string.strSettingsRecordWithTemp),
                    context.getString(R.string.strSettingsRecordWithTime)));
        }
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored; each call takes its row view from createConvertView and builds a
        // new holder for it.
        View v = createConvertView(position);

        SlideRowHolder holder = new SlideRowHolder();


        holder.dateView = (TextView) v.findViewById(R.id.date);
        holder.desView = (TextView) v.findViewById(R.id.name);
        holder.temView = (TextView) v.findViewById(R.id.temp);
        holder.timeView = (TextView) v.findViewById(R.id.time);
        holder.deleteView = (TextView) v.findViewById(R.id.delete);

        v.setTag(holder);

        holder = (SlideRowHolder) v.getTag();

        share = App.me().getShare();
        // after a delete, reload the records from preferences with the header row first
        if (rowDeleted){
            String s = share.getString(Configkit.RECORD_TIME,"");
            list.clear();
            if (!s.equals("")){
                list.addAll(JSON.parseArray(s,RecordTimeModel.class));
            }
            list.add(new RecordTimeModel(
                    context.getString(R.string.strSettingsRecordWithDate),
                    context.getString(R.string.strSettingsRecordWithDes),
                    context.getString(R.string.strSettingsRecordWithTemp),
                    context.getString(R.string.strSettingsRecordWithTime)));
            // Saved [A,C] becomes [A,C,H] and then [H,C,A], the same order the delete handler left
            // on screen; with nothing saved only the header remains.
            Collections.reverse(list);
            // mData now refers to the same object as the list field. Because rowDeleted stays true after
            // the first delete, every later getView re-parses the preferences.
            mData = list;
        }

        if (mData.size()>0){
            holder.dateView.setText(mData.get(position).getDate());
            holder.desView.setText(mData.get(position).getDes());
            holder.temView.setText(mData.get(position).getTem());
            holder.timeView.setText(mData.get(position).getTime());
        }

        // Descriptions longer than seven characters get 15sp, so a nine-character text shrinks
        // while a seven-character one stays at 17sp.
        if (holder.desView.getText().length() > 7){
            holder.desView.setTextSize(15);
        } else {
            holder.desView.setTextSize(17);
        }
        // findViewById returns null when the row layout has no view with the delete id, and then
        // no handler is attached.
        if (holder.deleteView != null) {
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler uses the position captured when this row was bound, and it
                    // indexes mData as it stands at click time.
                    Log.d(" 删除位置", position + "===" + mData.get(position).getTem());
                    // rowDeleted is set before the redraw request so the next layout pass reloads from
                    // preferences. apply() updates the in-memory preferences at once, so that
                    // reload sees the saved list.
                    rowDeleted = true;
                    mData.remove(position);
                    // list is a copy, so mData keeps the header and its order. For example,
                    // [H,C,B,A] minus B gives [H,C,A], then [C,A], and [A,C] is stored.
                    list = new ArrayList<RecordTimeModel>(mData);
                    // Drops index 0, the header, before saving, so the preferences hold only real
                    // records.
                    list.remove(0);
                    Collections.reverse(list);
                    for (int i = 0; i < list.size(); i++) {
                        Log.d("list 数据：", i + "===" + list.get(i).getTem());
                    }
                    share.edit().putString(
                            Configkit.RECORD_TIME,
                            JSON.toJSONString(list)).apply();
                    // The redraw calls getView again, which now reloads from the saved JSON.
                    notifyDataSetChanged();
                }
            });
        }
        return v;
    }

    @Override
    public int getLeftBackViewId(int position) {
        // No left back view is given; getSlideModeInPosition never selects left sliding.
        return 0;
    }

    @Override
    public int getRightBackViewId(int position) {
        return R.layout.row_right_back_view;
    }

    @Override
    public int getFrontViewId(int position) {
        return R.layout.row_front_view;
    }

    @Override
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        // The header row at position 0 cannot slide; every other row slides right to expose
        // row_right_back_view.
        return position == 0 ? SlideListView.SlideMode.NONE : SlideListView.SlideMode.RIGHT;
    }

    class SlideRowHolder {
        TextView dateView;
        TextView desView;
        TextView temView;
        TextView timeView;
        TextView deleteView;
    }
}
