/*
 * Shows a swipeable set of raw-resource images: the intent supplies a start index and, under
 * EXTRA_IMAGE_URLS, a list of integer resource ids. onCreate inflates one page view per id into
 * viewList, which the inner adapter shares. Whenever the pager instantiates a page, the adapter
 * attaches that stored view and changeImage decodes its image into the ZoomImageView again.
 * Selecting a page updates the indicator from the page number and count and resets the zoom of the
 * page left behind, and a single tap closes the activity with a slide animation.
 */
package com.dradevel.bbq.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dradevel.bbq.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_INDEX = "image_index";

    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private static final String STATE_POSITION = "STATE_POSITION";

    private ViewPager mPager;
    private int oldPageNum;
    private TextView indicator;
    private ArrayList<View> viewList;

    /**
     * Created here so the list exists before onCreate fills it; index i always pairs with imageIds
     * entry i.
     */
    public ImagePagerActivity() {
        viewList = new ArrayList<View>();
    }

    public View changeImage(final View view, int position, int imageResourceId) {
        ZoomImageView image = (ZoomImageView) view.findViewById(R.id.image);
        image.setTag(position);
        image.setSingleTapUpCallback(new ZoomImageView.SingleTapUpCallback() {

            @Override
            public void callback() {
                finish();
                overridePendingTransition(R.anim.push_buttom_in,
                        R.anim.push_buttom_out);
            }
        });

        InputStream is = getResources().openRawResource(imageResourceId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // On API 15 and below, every second pixel is sampled in each direction, so a 1000x800
        // image decodes as 500x400; newer versions decode at full size.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        // The stream is closed once decoding ends; a close failure is only printed and the bitmap
        // is still set.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        image.setImageBitmap(bitmap);

        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.image_detail_pager);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // This extra must be present, since a missing list would fail at the size loop below.
        ArrayList<Integer> imageIds = getIntent().getIntegerArrayListExtra(
                EXTRA_IMAGE_URLS);

        for (int i = 0; i < imageIds.size(); i++) {
            View pageView = getLayoutInflater().inflate(R.layout.item_advertisement_2,
                    null);
            viewList.add(pageView);
        }

        Log.d("pagerPosition", pagerPosition + "");
        Log.d("urls", imageIds.size() + "");
        Log.d("viewList", viewList.size() + "");

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPager.setAdapter(new ImagePagerAdapter(imageIds, viewList));
        indicator = (TextView) findViewById(R.id.count);
        CharSequence text = getString(R.string.viewpager_indicator, 1,
                mPager.getAdapter().getCount());
        // A single image hides the indicator.
        if (viewList.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setText(text);
        }

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator,
                        position + 1, mPager.getAdapter().getCount());
                if (viewList.size() == 1) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setText(text);
                }

                // oldPageNum starts at 0; for example, moving from page 2 to 3 resets page 2's
                // zoom so it reopens at original scale.
                if (oldPageNum != position) {
                    ZoomImageView pageImage = (ZoomImageView) viewList.get(oldPageNum)
                            .findViewById(R.id.image);
                    pageImage.setOriginZoom();
                }
                oldPageNum = position;
            }
        });

        // A saved state's STATE_POSITION overrides the intent index before the pager jumps there.
        if (bundle != null) {
            pagerPosition = bundle.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    class ImagePagerAdapter extends PagerAdapter {
        List<View> views;
        ArrayList<Integer> imageIds;

        public ImagePagerAdapter(ArrayList<Integer> imageIds, List<View> views) {
            this.views = views;
            this.imageIds = imageIds;

        }

        /**
         * Only detaches the view; it stays in views and is reattached and decoded again if the
         * page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {

            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // An addView exception is swallowed, and the image is decoded regardless.
            try {
                ((ViewPager) container).addView(views.get(position));
            } catch (Exception e) {

            }
            return changeImage(views.get(position), position,
                    imageIds.get(position));
        }

        /**
         * Matches because instantiateItem returns the page view itself via changeImage.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private int pagerPosition;

}
