/*
 * Builds grid cells for a list of Temperature items, reusing list_item_main views through a
 * ViewHolder tag. Position 0 shows a gray logo with an add icon and no name. Every other cell
 * shows its name and hands the img string to BitmapUtils for the logo. The temperature text comes
 * from the global unit preference together with each item's temp_type, and convertStringToIcon
 * separately turns Base64 text into a Bitmap.
 */
package com.dradevel.bbq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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

/**
 * The same three-column grid as FragmentListAdapter. Non-zero cells load the logo through
 * BitmapUtils from the img value and respect each item's own unit.
 */
public class FragmentMyselfAdapter extends BaseAdapter {
	private Context context;
	private BitmapUtils bitmapUtils = App.me().getBitmapUtils();
	private List<Temperature> list;
	public FragmentMyselfAdapter(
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
		// Position 0 may receive a reused view here, so both branches below set add and name
		// visibility explicitly.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_main, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item.setLayoutParams(new AbsListView.LayoutParams(
				parent.getWidth() / 3,
				parent.getWidth() / 3 + 7));
		if(position< list.size() || position==0){
			holder.logo.setVisibility(View.VISIBLE);
			holder.all.setVisibility(View.VISIBLE);
			holder.name.setText("" + list.get(position).getName());
			if(position==0){
				Log.w("position", ""+position);
				holder.logo.setImageResource(R.color.gray);
				holder.add.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
			}else{
				holder.add.setVisibility(View.GONE);
				holder.name.setVisibility(View.VISIBLE);
				// BitmapUtils.display fills logo from the img value rather than from a bundled
				// drawable key.
				bitmapUtils.display(holder.logo, list.get(position).getImg());
				Log.d("getImg", "" + list.get(position).getImg());

				boolean fahrenheit = App.me().getShare().getBoolean(Configkit.TEMP, false);
				// Four cases: with ℃ selected, a true temp_type is converted by TempSDKKit.fTOc
				// and a false one shown raw; with ℉ selected, a true temp_type is shown raw and a
				// false one converted by cTOf, so the code reads true as a value already in ℉.
				if(fahrenheit == false) {
					if (list.get(position).getTemp_type()){
						holder.tempTip.setText(TempSDKKit.fTOc(list.get(position).getTemperature()) + "℃");
					} else {
						holder.tempTip.setText(list.get(position).getTemperature() + "℃");
					}

				} else {
					if (list.get(position).getTemp_type()){
						holder.tempTip.setText(list.get(position).getTemperature() + "℉");
					} else {
						holder.tempTip.setText(TempSDKKit.cTOf(list.get(position).getTemperature()) + "℉");
					}
				}
			}
		}else{
			// Reached only when position is not below list.size(); the cell's views are hidden
			// rather than filled.
			holder.logo.setVisibility(View.GONE);
			holder.all.setVisibility(View.GONE);
			holder.logo.setVisibility(View.GONE);
			holder.all.setVisibility(View.GONE);
			holder.item.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
		}
		return convertView;
	}
	public class ViewHolder {
		private RelativeLayout item;
		private RelativeLayout all;
		private ImageView logo;
		private ImageView add;
		private TextView name;
		public ViewHolder(View view) {
			item = (RelativeLayout)view.findViewById(R.id.item);
			all = (RelativeLayout)view.findViewById(R.id.all);
			add = (ImageView)view.findViewById(R.id.add);
			logo = (ImageView)view.findViewById(R.id.logo);
			name = (TextView)view.findViewById(R.id.name);
			tempTip = (TextView) view.findViewById(R.id.tv_temp_tip);

		}

		private TextView tempTip;
	}
	/**
	 * Decodes Base64 text with default flags and builds a Bitmap from the bytes; any exception,
	 * such as from malformed Base64 or a null argument, yields null.
	 */
	public static Bitmap convertStringToIcon(String base64){
		Bitmap bitmap = null;
		try{
			byte[] bitmapArray;
			bitmapArray = Base64.decode(base64, Base64.DEFAULT);
			bitmap =  BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			// BitmapFactory returns null when the bytes are not a decodable image, so callers get
			// null in that case too.
			return bitmap;
		}catch(Exception e){
			return null;
		}
	}
}
