/*
 * Shows news items on the home page, one ConsultData per row, with title, source, view count,
 * creation time and a picture. getView inflates a row once and keeps its children in a holder
 * stored as the view's tag, then reuses that holder whenever the list passes back a recycled row.
 * Missing fields get defaults, and any exception is printed before the view is returned.
 */
package com.renvovan.openportal.adapter.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.ConsultData;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.zjzyy.activity.R;

/**
 * 首页资讯适配器
 */
public class InformationsAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;

    private EntityList mEntityList;

    public InformationsAdapter(Context context, EntityList mEntityList) {
        mInflater = LayoutInflater.from(context);
        this.mEntityList = mEntityList;
    }

    public EntityList getmEntityList() {
        return mEntityList;
    }

    public void setmEntityList(EntityList mEntityList) {
        this.mEntityList = mEntityList;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the EntityList or its items list is null.
        return mEntityList.items.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntityList.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // No recycled row: inflate the layout and look up all five children once, keeping them
            // in the holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_informations, null);
                holder.information_title_tv = (TextView) convertView
                        .findViewById(R.id.information_title_tv);
                holder.information_publisher_tv = (TextView) convertView
                        .findViewById(R.id.information_publisher_tv);
                holder.information_views_tv = (TextView) convertView
                        .findViewById(R.id.information_views_tv);
                holder.information_public_time_tv = (TextView) convertView
                        .findViewById(R.id.information_public_time_tv);
                holder.information_news_icon = (SmartImageView) convertView
                        .findViewById(R.id.information_news_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Items must be ConsultData or the cast throws; a null item leaves a recycled row
            // showing the previous news item.
            ConsultData news = (ConsultData) mEntityList.items.get(
                    position);
            if (news != null) {
                // Every text view is set even when a field is null, so no stale text survives
                // reuse: a title becomes empty, the source and time get placeholder texts, and the
                // view count becomes "0".
                holder.information_title_tv.setText(news.getTitle() == null ? ""
                        : news.getTitle());
                holder.information_publisher_tv.setText(news.getSource() == null ? "不详"
                        : news.getSource());
                holder.information_views_tv.setText(news.getViews() == null ? "0"
                        : news.getViews());
                holder.information_public_time_tv.setText(news.getCreatetime() == null ? "不祥"
                        : news.getCreatetime());
                // The picture URL is the API base joined with the item's path; with no path the
                // defaultnews drawable is shown instead.
                if (news.getPicUrl() != null) {
                    holder.information_news_icon.setImageUrl(CommonPara.mApiBaseUrl + news.getPicUrl());
                } else {
                    holder.information_news_icon.setImageResource(R.drawable.defaultnews);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the five child views looked up at inflation; it is stored as the row's tag and read
     * back on reuse.
     */
    static class ViewHolder {
        TextView information_title_tv;
        TextView information_public_time_tv;
        TextView information_views_tv;
        TextView information_publisher_tv;
        SmartImageView information_news_icon;
    }
}
