/*
 * Reads the URL list and start index from the intent and builds a pager whose pages are ImageViews
 * filled by Glide. It keeps an "n/total" indicator in step with the selected page. The adapter and
 * the indicator both read the urls field, and a tap on any page finishes the activity.
 */
package com.fast.location.widget.showimage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fast.charge.R;
import com.fast.location.ui.AbsListViewBaseActivity;

import java.util.ArrayList;

/** Full-screen pictures, one a page, opened at "image_index" of the "image_urls" list; a tap closes it. */
public class ImagePagerActivity extends AbsListViewBaseActivity {
    private ArrayList<String> urls;
    private TextView mTvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing extra becomes an empty list, so getCount and the indicator read a size instead
        // of failing on null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        mTvIndicator = (TextView) findViewById(R.id.tv_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_images);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its own ImageView, since instantiateItem returns the view it
                // added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Pages are added when the pager asks for them and removed in destroyItem, so the
                // container holds only pages near the current one.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // The page listener is not told about the first page when it is already current, as with
        // index 0, so the indicator is also set here.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Positions start at 0, so page 0 of 2 reads "1/2".
        mTvIndicator.setText((position + 1) + "/" + urls.size());
    }
}
