/*
 * Shows a list of public services, one PublicServiceData per row, with name, introduction and
 * icon. getView reuses recycled rows through a holder kept in the view's tag and swaps missing
 * fields for defaults; any exception is printed and the view is returned as is.
 */
package com.renvovan.openportal.adapter.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.PublicServiceData;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.zjzyy.activity.R;

public class InformationPublicServiceAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;

    private EntityList mEntityList;

    public InformationPublicServiceAdapter(Context context,
                                           EntityList mEntityList) {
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
        // The id is just the position, so it does not follow an item that moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // First use of this row: inflate it and cache its three children in a holder so later
            // binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_information_public_service, null);
                holder.information_service_name_tv = (TextView) convertView
                        .findViewById(R.id.information_service_name_tv);
                holder.information_service_intro_tv = (TextView) convertView
                        .findViewById(R.id.information_service_intro_tv);
                holder.information_public_service_icon = (SmartImageView) convertView
                        .findViewById(R.id.information_public_service_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null item leaves a recycled row showing the previous service's values.
            PublicServiceData serv = (PublicServiceData) mEntityList.items.get(
                    position);
            if (serv != null) {
                // A null name shows as empty text, and a null introduction shows a fixed
                // placeholder text.
                holder.information_service_name_tv.setText(serv
                        .getServiceName() == null ? "" : serv.getServiceName());
                holder.information_service_intro_tv
                        .setText(serv.getIntRoduct() == null ? "不详" : serv
                                .getIntRoduct());
                // The icon URL is the API base joined with the item's path; a null path loads the
                // defaultnews drawable instead, so a recycled row never keeps an old icon.
                if (serv.getPicUrl() != null) {
                    holder.information_public_service_icon
                            .setImageUrl(CommonPara.mApiBaseUrl
                                    + serv.getPicUrl());
                } else {
                    holder.information_public_service_icon.setImageResource(R.drawable.defaultnews);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's child views; it is stored as the row's tag and read back on reuse.
     */
    static class ViewHolder {
        TextView information_service_name_tv;
        TextView information_service_intro_tv;
        SmartImageView information_public_service_icon;
    }
}
