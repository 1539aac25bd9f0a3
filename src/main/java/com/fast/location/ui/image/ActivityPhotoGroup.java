/*
 * Lists image files from the public Pictures folder once in onCreate, then shows them in a grid
 * whose taps toggle each path in the shared ChargingPileGlobal list. mPaths and the grid share
 * indices, so a tap's position names the path. The grid redraws after every tap to update the
 * dimming.
 */
package com.fast.location.ui.image;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fast.charge.R;
import com.fast.location.common.ChargingPileGlobal;
import com.fast.location.ui.AbsListViewBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Picks images from the device's Pictures folder, newest first. Up to "num" pictures (0 counts as
 * one) are put into ChargingPileGlobal.sSelectLocalImagePaths; the screen returns RESULT_OK as soon
 * as that many are picked. A picked tile shows dimmed; a second tap on it drops it again.
 */
public class ActivityPhotoGroup extends AbsListViewBaseActivity {
    /**
     * Newest-first image paths; index i here is grid position i.
     */
    private final List<String> mPaths = new ArrayList<String>();
    private int mMax;
    private int mSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_group);
        // A missing, 0 or negative "num" becomes 1, so the first tap returns; a "num" of 3 needs
        // three picks.
        mMax = Math.max(1, getIntent().getIntExtra("num", 0));
        // Square tiles a third of the screen wide: a 1080-pixel screen gives 360-pixel tiles.
        mSize = getResources().getDisplayMetrics().widthPixels / 3;
        // Cleared before any tap so earlier picks do not count toward mMax; the caller reads the
        // list after RESULT_OK.
        ChargingPileGlobal.sSelectLocalImagePaths.clear();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadPictures();
        // loadPictures runs synchronously above, so the empty notice can be decided here.
        findViewById(R.id.tv_empty).setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
        GridView grid = (GridView) findViewById(R.id.gv_photos);
        final BaseAdapter adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> picked = ChargingPileGlobal.sSelectLocalImagePaths;
                // List.remove returns true when the path was already picked, which undoes the
                // pick; otherwise the path is added.
                if (!picked.remove(mPaths.get(position))) {
                    picked.add(mPaths.get(position));
                }
                // Checked after each toggle; an undo lowers the count, so only an added pick can
                // reach mMax.
                if (picked.size() >= mMax) {
                    setResult(RESULT_OK);
                    finish();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadPictures() {
        // Only the folder's top level is read; listFiles gives null when the folder is missing or
        // cannot be listed, leaving mPaths empty.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Descending by modification time, so the newest file comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : files) {
            String name = f.getName().toLowerCase();
            // The name is lower-cased first, so "IMG.JPG" matches; folders and other extensions
            // are skipped.
            if (f.isFile() && name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                mPaths.add(f.getPath());
            }
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = (ImageView) convertView;
            if (iv == null) {
                iv = new ImageView(ActivityPhotoGroup.this);
                iv.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = mPaths.get(position);
            // An alpha of 0.4 marks a picked tile; it is recomputed on every bind so a recycled
            // tile does not keep another tile's dimming.
            iv.setAlpha(ChargingPileGlobal.sSelectLocalImagePaths.contains(path) ? 0.4f : 1f);
            Glide.with(ActivityPhotoGroup.this).load(new File(path)).into(iv);
            return iv;
        }
    }
}
