/*
 * Shows member avatars for a group. Each list item is a key into the app's ACache: getView turns
 * it into a string, reads the cached Contacts object and loads that contact's head image from the
 * API base URL. The last position is reserved for the add-group picture. setList swaps the data
 * and refreshes the view in one call.
 */
package com.renvovan.openportal.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.zjzyy.activity.R;

/**
 * 显示相关群组成员头像的listview Adapter
 *
 *
 */
public class MessageGrouperListAdapter extends BaseAdapter {

    private EntityList list;
    private LayoutInflater mInflater;
    private boolean isGrouper;
    private Activity activity;
    /**
     * Cache holding Contacts objects keyed by the string form of each list item.
     */
    private ACache allAcache;

    public MessageGrouperListAdapter(Context context, EntityList list, boolean isGrouper) {
        super();
        mInflater = LayoutInflater.from(context);
        activity = (Activity) context;
        this.list = list;
        this.isGrouper = isGrouper;
        allAcache = ACache.get(context);
    }

    @Override
    public int getCount() {
        return list.items.size();
    }

    @Override
    public Object getItem(int position) {
        return list.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_message_grouper,
                    null);
            holder.iv_grouperimag = (SmartImageView) convertView
                    .findViewById(R.id.iv_grouperimag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with "" turns any item into its string key, e.g. an item 1024 looks up
        // "1024".
        Contacts contact = (Contacts) allAcache.getAsObject(list.getItems()
                .get(position) + "");

        // A missing cache entry sets no image; when found, a userId of 42 gives
        // mApiBaseHeadImageUrl + "42.jpg".
        if (contact != null) {
            holder.iv_grouperimag
                    .setImageUrl(CommonPara.mApiBaseHeadImageUrl
                            + contact.getUserId() + ".jpg", true);
        }
        // The last row gets the add-group picture, set after any avatar request for that row.
        if (position == list.getItems().size() - 1) {
            holder.iv_grouperimag.setImageResource(R.drawable.add_group);
        }

        return convertView;
    }

    public EntityList getList() {
        return list;
    }

    /**
     * Replaces the data and triggers the redraw itself, so callers need not call
     * notifyDataSetChanged.
     */
    public void setList(EntityList list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        private SmartImageView iv_grouperimag;
    }
}
