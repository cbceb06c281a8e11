/*
 * Binds each Contacts entry of an EntityList to an item_message_contact row showing an index
 * letter header, name, organisation, a friend badge and a call icon. getView inflates a row only
 * when none is recycled, and the ViewHolder constructor stores itself as the row's tag so it is
 * read back the same way for new and reused rows. The call icon's look is chosen from the phone
 * fields, and its click listener captures the bound contact to open the dialler from the hosting
 * Activity.
 */
package com.renvovan.openportal.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.StringUtil;
import com.zjzyy.activity.R;

/**
 * 好友列表适配器
 *
 */
public class MessageContacsAdapter extends BaseAdapter {

    /**
     * Backing data; every count and lookup reads its items field, so it and its items must be
     * non-null before the list view asks for rows.
     */
    private EntityList list;
    private LayoutInflater mLayoutInflater;
    private Activity activity;
    /**
     * Shared across calls and reassigned on each getView, so it only ever holds the views of the
     * most recently bound row.
     */
    private ViewHolder holder;
    private PopupWindow pw;

    public MessageContacsAdapter(Context context, EntityList list) {
        super();
        this.list = list;
        this.mLayoutInflater = LayoutInflater.from(context);
        // The context must be an Activity, since dialling is started from it; any other context
        // throws ClassCastException here.
        activity = (Activity) context;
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
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_message_contact, null);
            holder = new ViewHolder(convertView);
        }
        // This also works for a freshly inflated row because the ViewHolder constructor has just
        // set the tag.
        holder = (ViewHolder) convertView.getTag();
        final Contacts contact = (Contacts) list.items.get(position);

        holder.alpha_tv.setText(contact.getFirshChart());
        holder.message_user_name_tv.setText(contact.getUserName());
        holder.message_user_orgename.setText(contact.getOrgName());
        // && binds tighter than ||, so the icon is enabled when showTel is "0", or when the mobile
        // or office number is non-empty; e.g. showTel "1" with only an office number still enables
        // it.
        if (!StringUtil.isEmpty(contact.getShowTel()) && contact.getShowTel().equals("0") || !StringUtil.isEmpty(contact.getTelephone())
                || !StringUtil.isEmpty(contact.getOfficeTel())) {
            holder.message_call_img.setClickable(true);
            holder.message_call_img.setEnabled(true);
            holder.message_call_img.setImageResource(R.drawable.address_book_call);
        } else {
            // setOnClickListener below turns clickable back on, but the view stays disabled, so
            // clicks are not delivered on these rows.
            holder.message_call_img.setClickable(false);
            holder.message_call_img.setFocusable(false);
            holder.message_call_img.setEnabled(false);
            holder.message_call_img.setImageResource(R.drawable.address_book_call_useless);
        }
        // getTelephone is dialled first, then getOfficeTel. When neither is open a toast is shown,
        // even if the icon was enabled by showTel.
        holder.message_call_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(contact.getTelephone())) {
                    activity.startActivity(new Intent(Intent.ACTION_DIAL
                            , Uri.parse("tel:" + contact.getTelephone())));
                } else if (!StringUtil.isEmpty(contact.getOfficeTel()) && !"null".equals(contact.getOfficeTel())) {
                    activity.startActivity(new Intent(Intent.ACTION_DIAL
                            , Uri.parse("tel:" + contact.getOfficeTel())));
                }else{
                    Toast.makeText(activity,"好友号码不开放",Toast.LENGTH_SHORT).show();
                }
            }

        });
        // The letter header shows only for contacts with isShow set; the others use GONE so the
        // header takes no space.
        if (contact.isShow()) {
            holder.alpha_tv.setVisibility(View.VISIBLE);
        } else {
            holder.alpha_tv.setVisibility(View.GONE);
        }

        // The avatar is reset to the local default on every bind; no remote image is loaded for
        // this list.
        holder.message_user_icon_simv.setImageResource(R.drawable.my_icon);
        // Compared as a string; null or any value other than "1" hides the badge.
        if (contact.getIsFriend() != null && contact.getIsFriend().equals("1")) {
            holder.message_is_friend_tv.setVisibility(View.VISIBLE);
        } else {
            holder.message_is_friend_tv.setVisibility(View.GONE);
        }

        // Only the final row hides its divider; e.g. with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == list.items.size() - 1) {
            holder.tv_line.setVisibility(View.GONE);
        } else {
            holder.tv_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        SmartImageView message_user_icon_simv;
        TextView alpha_tv, message_user_name_tv, message_is_friend_tv, tv_line,
                message_user_orgename;
        ImageView message_call_img;


        /**
         * Looks up every child view once per inflated row and tags the row with this holder, which
         * getView reads back on later binds.
         */
        public ViewHolder(View view) {
            message_user_icon_simv = (SmartImageView) view
                    .findViewById(R.id.message_user_icon_simv);
            alpha_tv = (TextView) view.findViewById(R.id.alpha_tv);
            message_user_name_tv = (TextView) view
                    .findViewById(R.id.message_user_name_tv);
            message_is_friend_tv = (TextView) view
                    .findViewById(R.id.message_is_friend_tv);
            tv_line = (TextView) view.findViewById(R.id.tv_line);
            message_user_orgename = (TextView) view.findViewById(R.id.message_user_orgename);
            message_call_img = (ImageView) view.findViewById(R.id.message_call_img);
            view.setTag(this);
        }
    }
}
