/*
 * Shows one day's photos as swipeable pages, taking the list of file paths and the date from the
 * extras CalendarView puts on its intent. The title combines the date in the user's date format
 * with the photo count. Each page is an ImageView whose bitmap is decoded from its path, bounded
 * by the display size measured in onCreate.
 */
package com.cynonex.android.photodiary;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GalleryActivity extends AppCompatActivity {

    ArrayList<String> imageDatas;
    int width;
    int height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);

        // getExtras returns null for an intent started without extras, so this screen must be
        // opened with both keys set.
        long date = getIntent().getExtras().getLong("com.cynonex.android.photodiary.IMAGE_DATE");
        Date dateTaken = new Date(date);
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        ViewPager viewPager = findViewById(R.id.viewPager);
        imageDatas = getIntent().getExtras().getStringArrayList("com.cynonex.android.photodiary.IMAGE_DATAS");

        MyPagerAdapter adapter = new MyPagerAdapter(this);
        viewPager.setAdapter(adapter);
        //Keep neighbouring pages loaded
        viewPager.setOffscreenPageLimit(2);

        TextView title = findViewById(R.id.title);
        title.setText(dateFormat.format(dateTaken) + " " + imageDatas.size() + " " +
        getResources().getString(R.string.gallery_number_photos));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen pixel size is kept in fields so each page decodes no larger than the display
        // needs.
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    private class MyPagerAdapter extends PagerAdapter {

        public MyPagerAdapter(Context context) {
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((ImageView) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return imageDatas.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {

            Log.v("MyPagerAdapter", "Pos:" + position);
            // Decodes each time a page is created; with an offscreen limit of 2, up to five pages
            // can hold bitmaps at once.
            ImageView image = new ImageView(GalleryActivity.this);
            String filePath = imageDatas.get(position);
            image.setImageBitmap(BitmapResizer.decodeImage(filePath, width, height));
            ((ViewPager) view).addView(image);

            return image;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so identity decides the match.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so nothing is restored either.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
