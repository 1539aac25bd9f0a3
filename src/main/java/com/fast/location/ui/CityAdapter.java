/*
 * Lists cities from setContents, one text row each, and on a tap passes the city's name, code,
 * latitude and longitude strings to the InterfaceSelectCity it was built with.
 */
package com.fast.location.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.model.CityItem;

import java.util.List;

/** Rows of the cities that have stations; a tap hands the city to the screen. */
public class CityAdapter extends BaseAdapter {
    private final Context context;
    private final InterfaceSelectCity selectCity;
    /**
     * Null until setContents; getCount treats null as empty.
     */
    private List<CityItem> objects;

    public CityAdapter(Context context, InterfaceSelectCity selectCity) {
        this.context = context;
        this.selectCity = selectCity;
    }

    public void setContents(List<CityItem> contents) {
        objects = contents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated item_city root is the TextView itself, so the cast below holds only
            // while that layout's root stays a TextView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false);
        }
        final CityItem item = objects.get(position);
        ((TextView) convertView).setText(item.getName());
        // Set on each bind so a recycled row reports the city it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude goes before longitude here, as the interface declares them.
                selectCity.selectCity(item.getName(), item.getCityCode(), item.getLatitude(), item.getLongitude());
            }
        });
        return convertView;
    }
}
