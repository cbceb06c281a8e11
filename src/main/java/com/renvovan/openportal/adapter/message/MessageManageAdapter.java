/*
 * Lists chat groups, as Easemob EMGroup items, in item_message_manage rows with a group picture,
 * the group name, a warning icon and a divider on every row but the last. The picture URL is built
 * from the group-image base and the group id, and the ease groups icon is passed to the image view
 * alongside it. The warning icon depends on a per-group string read from ACache under the group
 * id. Each getView reuses a recycled row's ViewHolder from its tag.
 */
package com.renvovan.openportal.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.zjzyy.activity.R;

/**
 * 管理群聊界面 适配器
 *
 */
public class MessageManageAdapter extends BaseAdapter {

    /**
     * Items must be EMGroup objects; getView casts each one through getItem.
     */
    private EntityList list;
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    private PortalApplication mPortalApplication;
    private boolean isFirst = false;
    private View view;
    private ViewHolder holder;
    /**
     * Read with group ids as keys; the values are parsed as booleans to decide the warning icon.
     */
    private ACache blockacache;

    public MessageManageAdapter(Context context, EntityList list) {
        super();
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        // The hosting application must be a PortalApplication, or this cast throws.
        mPortalApplication = (PortalApplication) mActivity.getApplication();
        blockacache = ACache.get(context);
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
            convertView = mLayoutInflater.inflate(
                    R.layout.item_message_manage, null);
            holder = new ViewHolder(convertView);
        }
        // Also valid for a new row, since the ViewHolder constructor has just set the tag.
        holder = (ViewHolder) convertView.getTag();
        EMGroup group = (EMGroup) getItem(position);

        // e.g. group id 1001 gives mApidBaseGroupImageUrl + "1001.png"; the easeui groups drawable
        // is passed to the view alongside the URL.
        holder.message_conversation_user_icon_simv.setImageUrl(CommonPara.mApidBaseGroupImageUrl + group.getGroupId() + ".png",
                true, com.easemob.easeui.R.drawable.ease_groups_icon, false);
        holder.message_conversation_user_name_tv.setText(group.getGroupName());
        // With no cached entry for the group, the warning icon is hidden.
        if (blockacache.getAsString(group.getGroupId()) != null) {
            // Boolean.parseBoolean returns true only for "true", ignoring case, so "TRUE" hides
            // the icon while "false", "yes" or any other text shows it.
            boolean blockstate = Boolean.parseBoolean(blockacache.getAsString(group.getGroupId()));
            if (blockstate) {
                holder.iv_dangerimage.setVisibility(View.GONE);
            } else {
                holder.iv_dangerimage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iv_dangerimage.setVisibility(View.GONE);
        }
        // The last row hides its divider; e.g. with 3 groups, position 2 hides it and positions 0
        // and 1 show it.
        if (position == list.items.size() - 1) {
            holder.message_manger_line.setVisibility(View.GONE);
        } else {
            holder.message_manger_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        SmartImageView message_conversation_user_icon_simv;
        FrameLayout message_conversation_user_icon_ll;
        TextView message_conversation_user_name_tv,
                message_manger_line;
        ImageView iv_dangerimage;

        /**
         * Looks up every child view once per inflated row and tags the row with this holder for
         * later binds.
         */
        public ViewHolder(View view) {
            message_conversation_user_icon_simv = (SmartImageView) view
                    .findViewById(R.id.message_conversation_user_icon_simv);
            message_conversation_user_icon_ll = (FrameLayout) view
                    .findViewById(R.id.message_conversation_user_icon_ll);
            message_conversation_user_name_tv = (TextView) view
                    .findViewById(R.id.message_conversation_user_name_tv);
            message_manger_line = (TextView) view
                    .findViewById(R.id.message_manger_line);
            iv_dangerimage = (ImageView) view.findViewById(R.id.iv_dangerimage);
            view.setTag(this);
        }
    }
}
