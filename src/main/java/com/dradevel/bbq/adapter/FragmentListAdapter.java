/*
 * Fills a grid of Temperature cells from a caller-supplied list, inflating list_item_main and
 * caching its child views in a ViewHolder tag. getView sizes each cell from the parent's width and
 * turns position 0 into a fixed menu cell with a gray logo and a string-resource label. The other
 * cells get the item's name and a drawable picked from its img key. A temperature label is
 * formatted from the item's value and the app-wide unit preference, then hidden before the cell is
 * returned.
 */
package com.dradevel.bbq.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dradevel.bbq.App;
import com.dradevel.bbq.R;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.Temperature;

import java.util.List;

public class FragmentListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so the caller's changes to this list appear after the next redraw;
	 * getCount and getView both index into it.
	 */
	private List<Temperature> list;
	private BitmapUtils bitmapUtils = App.me().getBitmapUtils();
	public FragmentListAdapter(
			Context context,
			List<Temperature> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// the first cell is never recycled
		if(position == 0){
			convertView=null;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_main, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Width is one third of the parent and height adds 7 pixels, so a 900-pixel-wide parent
		// gives 300 by 307 cells; before the parent is laid out its width is 0 and cells come out
		// 0 by 7.
		holder.item.setLayoutParams(new AbsListView.LayoutParams(
				parent.getWidth() / 3,
				parent.getWidth() / 3 + 7));
		if(position< list.size() || position==0){

			holder.logo.setVisibility(View.VISIBLE);
			holder.all.setVisibility(View.VISIBLE);
			// String concatenation turns a null name into the text "null"; position 0 still sets
			// this text but hides the view below.
			holder.name.setText("" + list.get(position).getName());
			Log.w("position", ""+position);
			if(position==0){
				holder.logo.setImageResource(R.color.gray);
				holder.name_1.setText(R.string.strMenuWithOther);
				holder.name_1.setTextSize(18);
				holder.name.setVisibility(View.GONE);
				holder.name_1.setVisibility(View.VISIBLE);
			}else{
				// Visibility and text size are set on every call because a reused view may carry
				// the settings of another cell, including the menu cell's.
				holder.name.setVisibility(View.VISIBLE);
				holder.name_1.setVisibility(View.GONE);
				holder.name.setTextSize(14);
				// Configkit.TEMP false, the default when unset, shows the raw value with ℃; true
				// passes it through TempSDKKit.cTOf and shows ℉.
				boolean fahrenheit = App.me().getShare().getBoolean(Configkit.TEMP, false);
				if (fahrenheit == false) {
					holder.tempTip.setText(list.get(position).getTemperature() + "℃");
				} else {
					holder.tempTip.setText(TempSDKKit.cTOf(list.get(position).getTemperature()) + "℉");
				}
				// Only the keys c1 to c16 map to drawables of the same name; any other key leaves
				// the logo as it was, which on a reused view is the previous cell's image, and a
				// null key throws.
				if (list.get(position).getImg().equals("c1")) {
					holder.logo.setImageResource(R.drawable.c1);
				} else if (list.get(position).getImg().equals("c2")) {
					holder.logo.setImageResource(R.drawable.c2);
				} else if (list.get(position).getImg().equals("c3")) {
					holder.logo.setImageResource(R.drawable.c3);
				} else if (list.get(position).getImg().equals("c4")) {
					holder.logo.setImageResource(R.drawable.c4);
				} else if (list.get(position).getImg().equals("c5")) {
					holder.logo.setImageResource(R.drawable.c5);
				} else if (list.get(position).getImg().equals("c6")) {
					holder.logo.setImageResource(R.drawable.c6);
				} else if (list.get(position).getImg().equals("c7")) {
					holder.logo.setImageResource(R.drawable.c7);
				} else if (list.get(position).getImg().equals("c8")) {
					holder.logo.setImageResource(R.drawable.c8);
				} else if (list.get(position).getImg().equals("c9")) {
					holder.logo.setImageResource(R.drawable.c9);
				} else if (list.get(position).getImg().equals("c10")) {
					holder.logo.setImageResource(R.drawable.c10);
				} else if (list.get(position).getImg().equals("c11")) {
					holder.logo.setImageResource(R.drawable.c11);
				} else if (list.get(position).getImg().equals("c12")) {
					holder.logo.setImageResource(R.drawable.c12);
				} else if (list.get(position).getImg().equals("c13")) {
					holder.logo.setImageResource(R.drawable.c13);
				} else if (list.get(position).getImg().equals("c14")) {
					holder.logo.setImageResource(R.drawable.c14);
				} else if (list.get(position).getImg().equals("c15")) {
					holder.logo.setImageResource(R.drawable.c15);
				} else if (list.get(position).getImg().equals("c16")) {
					holder.logo.setImageResource(R.drawable.c16);
				}
			}
		}
		// Runs on every call after the temperature text is set, so tempTip stays hidden in all
		// cells this adapter returns.
		holder.tempTip.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row, so reused rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		private RelativeLayout item;
		private RelativeLayout all;
		private ImageView logo;
		private TextView name;
		private TextView name_1;
		private TextView tempTip;
		private FrameLayout editLayout;
		private Button OK;
		public EditText editText ;
		public ViewHolder(View view) {
			item = (RelativeLayout)view.findViewById(R.id.item);
			all = (RelativeLayout)view.findViewById(R.id.all);
			logo = (ImageView)view.findViewById(R.id.logo);
			name = (TextView)view.findViewById(R.id.name);
			name_1 = (TextView)view.findViewById(R.id.name_1);
			editLayout= (FrameLayout)view.findViewById(R.id.edit_LinearLayout);
			OK = (Button)view.findViewById(R.id.ok);
			editText = (EditText)view.findViewById(R.id.editText);
			tempTip  = (TextView) view.findViewById(R.id.tv_temp_tip);
		}
	}
}
