/*
 * Binds station comments to recycled rows. A ViewHolder stored as the row's tag keeps the
 * looked-up views, and getView resets every part (avatar, stars, pictures, reply) on each bind so
 * a recycled row shows nothing of the comment it held before.
 */
package com.fast.location.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fast.charge.R;
import com.fast.location.model.CommentItem;
import com.fast.location.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of station comments: avatar, name, level as five stars, time, text, up to three pictures and
 * the operator's reply.
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, but setContents may store null, which getCount treats as empty.
     */
    private List<CommentItem> objects = new ArrayList<>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setContents(List<CommentItem> contents) {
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
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the holder; later binds read the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.ll_imgs = (LinearLayout) convertView.findViewById(R.id.ll_imgs);
            holder.ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            // Array order fixes the star index: levels[0] is the first star.
            int[] levelIds = {R.id.iv_level1, R.id.iv_level2, R.id.iv_level3, R.id.iv_level4, R.id.iv_level5};
            for (int i = 0; i < levelIds.length; i++) {
                holder.levels[i] = (ImageView) convertView.findViewById(levelIds[i]);
            }
            int[] imgIds = {R.id.iv_imgs1, R.id.iv_imgs2, R.id.iv_imgs3};
            for (int i = 0; i < imgIds.length; i++) {
                holder.imgs[i] = (ImageView) convertView.findViewById(imgIds[i]);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentItem item = objects.get(position);
        // The default avatar is set explicitly so a recycled row does not keep the previous
        // comment's picture.
        if (StringUtils.isEmpty(item.getHeadImage())) {
            holder.iv_head.setImageResource(R.drawable.icon_avatar);
        } else {
            Glide.with(context).load(item.getHeadImage()).into(holder.iv_head);
        }
        holder.tv_comment_name.setText(item.getNickName());
        holder.tv_time.setText(item.getCreateTime());
        holder.tv_comment_content.setText(item.getContent());
        // A selected star is drawn lit: a level of 3 lights the first three.
        for (int i = 0; i < holder.levels.length; i++) {
            // A level of 0 or less lights none, and any level above 5 lights all five.
            holder.levels[i].setSelected(i < item.getCommentLevel());
        }
        // Picture URLs come as one comma-separated string: "a,b" gives two pictures, and
        // String.split drops trailing empties, so "a," gives one.
        String[] pictures = StringUtils.isEmpty(item.getPictureUrl()) ? new String[0] : item.getPictureUrl().split(",");
        // The whole strip is removed from the layout when there are no pictures.
        holder.ll_imgs.setVisibility(pictures.length > 0 ? View.VISIBLE : View.GONE);
        // Only the first three URLs are drawn; any beyond that are ignored.
        for (int i = 0; i < holder.imgs.length; i++) {
            if (i < pictures.length) {
                holder.imgs[i].setVisibility(View.VISIBLE);
                Glide.with(context).load(pictures[i]).into(holder.imgs[i]);
            } else {
                // INVISIBLE keeps an unused slot's space, so the shown pictures stay in their
                // places.
                holder.imgs[i].setVisibility(View.INVISIBLE);
            }
        }
        // An empty reply hides its block; otherwise the text is prefixed with "回复：".
        if (StringUtils.isEmpty(item.getReply())) {
            holder.ll_reply.setVisibility(View.GONE);
        } else {
            holder.ll_reply.setVisibility(View.VISIBLE);
            holder.tv_reply.setText("回复：" + item.getReply());
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_head;
        TextView tv_comment_name;
        TextView tv_time;
        TextView tv_comment_content;
        LinearLayout ll_imgs;
        LinearLayout ll_reply;
        TextView tv_reply;
        /**
         * Sized to match the five star ids and three picture ids bound in getView.
         */
        ImageView[] levels = new ImageView[5];
        ImageView[] imgs = new ImageView[3];
    }
}
