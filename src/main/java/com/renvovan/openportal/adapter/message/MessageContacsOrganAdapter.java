/*
 * Binds each Organization in an EntityList to an item_message_contacts_organ row showing its name.
 * getView inflates a row only when none is recycled; the ViewHolder constructor tags the row with
 * itself, and the tag is read back for every row before the name is set.
 */
package com.renvovan.openportal.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.Organization;
import com.zjzyy.activity.R;

public class MessageContacsOrganAdapter extends BaseAdapter {

    /**
     * Items must be Organization objects; getView casts each one, and any other type throws
     * ClassCastException.
     */
    private EntityList list;
    private LayoutInflater mLayoutInflater;
    private ViewHolder holder;

    public MessageContacsOrganAdapter(Context context, EntityList list) {
        super();
        this.list = list;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public EntityList getList() {
        return list;
    }

    public void setList(EntityList list) {
        this.list = list;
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
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_message_contacts_organ, null);
            holder = new ViewHolder(convertView);
        }
        // Works for new rows too, because the constructor above has already set the tag.
        holder = (ViewHolder) convertView.getTag();
        Organization org = (Organization) list.items.get(position);

        holder.contact_org_name_tv.setText(org.getOrgName());

        return convertView;
    }

    class ViewHolder {
        TextView contact_org_name_tv, num_tv;

        /**
         * Finds both text views once per inflated row and tags the row so later binds skip
         * findViewById.
         */
        public ViewHolder(View view) {
            contact_org_name_tv = (TextView) view
                    .findViewById(R.id.contact_org_name_tv);
            num_tv = (TextView) view.findViewById(R.id.num_tv);
            view.setTag(this);
        }
    }
}
