// Stand-in for xUtils' image loader behind App.getBitmapUtils(), which is not served; it hands on
// to Picasso. img may be empty, a file path, a URI (content:// from the picker, file://,
// http://) or a drawable name ("c1").
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class BitmapUtils {

	private Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(ImageView view, String img) {
		Picasso picasso = Picasso.with(context);
		RequestCreator request;
		if (img == null || img.length() == 0) {
			// no image: Picasso clears the view
			request = picasso.load((String) null);
		} else if (img.startsWith("/")) {
			request = picasso.load(new File(img));
		} else if (img.contains(":")) {
			request = picasso.load(img);
		} else {
			request = picasso.load(context.getResources().getIdentifier(img, "drawable", context.getPackageName()));
		}
		request.into(view);
	}
}
