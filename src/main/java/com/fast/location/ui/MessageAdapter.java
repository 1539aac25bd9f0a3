/*
 * Shows the notices handed in through setContents, filling title, time and subtitle on each bind;
 * a tap starts ActivityMessageDetail with the notice's id under "noticeId".
 */
package com.fast.location.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.model.MessageItem;

import java.util.List;

/** Rows of the notices (title, time, summary); a tap opens the notice. */
public class MessageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Null until setContents; getCount treats null as empty.
     */
    private List<MessageItem> objects;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setContents(List<MessageItem> contents) {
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
            // Inflated only when there is no row to recycle; the three texts are rewritten either
            // way.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        }
        final MessageItem item = objects.get(position);
        ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(item.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_message_sub)).setText(item.getSubTitle());
        // Replaced on every bind so a recycled row opens the notice it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityMessageDetail.class);
                // Uses the same "noticeId" key as the notice strip on the home screen.
                intent.putExtra("noticeId", item.getNoticeId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
