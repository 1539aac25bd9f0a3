/*
 * Draws the collected stations handed in through setContents, one name-and-address row each. A row
 * tap builds an ActivityChargeDetail intent from the station id and the shared position in Utils.
 * The cancel button passes the row's position and collect id to the ChargeCollectionInterface, and
 * removeData drops a row by position.
 */
package com.fast.location.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fast.charge.R;
import com.fast.location.model.CollectionItem;
import com.fast.location.utils.Utils;

import java.util.List;

/** Rows of the collected stations: a tap opens the station, "取消收藏" asks the screen to uncollect it. */
public class ChargeCollectionAdapter extends BaseAdapter {
    private final Context context;
    private final ChargeCollectionInterface collectionInterface;
    /**
     * The caller's list itself, not a copy; null until setContents, which getCount treats as
     * empty.
     */
    private List<CollectionItem> objects;

    public ChargeCollectionAdapter(Context context, ChargeCollectionInterface collectionInterface) {
        this.context = context;
        this.collectionInterface = collectionInterface;
    }

    public void setContents(List<CollectionItem> contents) {
        objects = contents;
        notifyDataSetChanged();
    }

    /**
     * Removes from the caller's list in place and redraws; position must be in range and the list
     * must allow removal.
     */
    public void removeData(int position) {
        objects.remove(position);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_charge_collection, parent, false);
        }
        // Listeners are set again on each bind, so a recycled row acts on the item it now shows.
        final CollectionItem item = objects.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getStationName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(item.getAddress());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityChargeDetail.class);
                intent.putExtra("id", item.getStationId());
                // Read at tap time; with no known position the detail screen gets only the id.
                LatLng latLng = Utils.getLatLng();
                if (latLng != null) {
                    intent.putExtra("lng", String.valueOf(latLng.longitude));
                    intent.putExtra("lat", String.valueOf(latLng.latitude));
                }
                context.startActivity(intent);
            }
        });
        convertView.findViewById(R.id.tv_cancel_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and collect id go out together, so the receiver can both call
                // removeData with the position and name the collection by its id.
                collectionInterface.delete(position, item.getCollectId());
            }
        });
        return convertView;
    }
}
