// Stand-in for the image loader library behind App.getBitmapUtils(), which can't be had here; it
// hands on to Picasso. img may be empty, a file path, a URI (content:// from the picker, file://,
// http://) or a drawable name ("c1").
package com.image.load;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class BitmapLoader {

	private Context context;

	public BitmapLoader(Context context) {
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
