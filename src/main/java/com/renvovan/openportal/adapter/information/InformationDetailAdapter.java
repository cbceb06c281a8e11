/*
 * Feeds a ListView with rows built from an EntityList whose items are cast to NewDetails. Each
 * item's message type picks one of three row layouts, and getItemViewType with getViewTypeCount
 * tells the list which recycled rows can be reused for which position. getView either inflates a
 * layout and caches its child views in a holder stored as the view's tag, or takes the holder back
 * from a recycled view's tag, then fills the two chat layouts with the item's send time and
 * content. Any exception during this is printed and the view is still returned.
 */
package com.renvovan.openportal.adapter.information;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.faceview.FaceConversionUtil;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.NewDetails;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.zjzyy.activity.R;

/**
 * 聊天界面
 */
public class InformationDetailAdapter extends BaseAdapter {
    /**
     * Built once from the constructor's context and used to inflate every row layout.
     */
    private LayoutInflater mInflater = null;

    /**
     * Backing data; every item must be a NewDetails, or the casts in getItemViewType and getView
     * throw ClassCastException.
     */
    private EntityList mEntityList;

    /**
     * Kept only so FaceConversionUtil can be given a context when it builds the content spans.
     */
    private Context mContext;

    public InformationDetailAdapter(Context context, EntityList mEntityList) {
        mInflater = LayoutInflater.from(context);
        this.mEntityList = mEntityList;
        mContext = context;
    }

    public EntityList getmEntityList() {
        return mEntityList;
    }

    /**
     * Only swaps the reference; this method does not call notifyDataSetChanged, so the list keeps
     * its current rows until that is called.
     */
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
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    /**
     * Maps msgType 1 to type 0 (left layout), 2 to 1 (right layout) and 3 to 2 (list layout); any
     * other value, such as 0 or 4, falls back to type 0. Every result must stay below
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        NewDetails newDetails = (NewDetails) mEntityList.items.get(
                position);
        if (newDetails.getMsgType() == 1) {
            return 0;
        } else if (newDetails.getMsgType() == 2) {
            return 1;
        } else if (newDetails.getMsgType() == 3) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType can return, since the list keeps a separate
        // pool of recycled views for each type.
        return 3;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            NewDetails newDetails = (NewDetails) mEntityList.items.get(
                    position);
            ReceiveViewHolder receivehod = null;
            SendViewHolder sendhod = null;
                ListViewHolder listhod = null;
                // The type decides both the layout to inflate and the holder class stored as tag,
                // so the later casts and the binding switch all key off this one value.
                int msgType = getItemViewType(position);
                // No recycled view: inflate with a null parent, look up the children once and
                // attach the holder as the tag.
                if (convertView == null) {
                    switch (msgType) {
                        case 0:
                            receivehod = new ReceiveViewHolder();
                            convertView = mInflater.inflate(
                                    R.layout.chatting_item_msg_text_left, null);
                            receivehod.iv_userhead = (SmartImageView) convertView
                                    .findViewById(R.id.iv_userhead);
                            receivehod.tvSendTime = (TextView) convertView
                                    .findViewById(R.id.tv_sendtime);
                            receivehod.tvUserName = (TextView) convertView
                                    .findViewById(R.id.tv_username);
                            receivehod.tvContent = (TextView) convertView
                                    .findViewById(R.id.tv_chatcontent);
                            convertView.setTag(receivehod);
                            break;
                        case 1:
                            sendhod = new SendViewHolder();
                            convertView = mInflater.inflate(
                                    R.layout.chatting_item_msg_text_right, null);
                            sendhod.iv_userhead = (SmartImageView) convertView
                                    .findViewById(R.id.iv_userhead);
                            sendhod.tvSendTime = (TextView) convertView
                                    .findViewById(R.id.tv_sendtime);
                            sendhod.tvUserName = (TextView) convertView
                                    .findViewById(R.id.tv_username);
                            sendhod.tvContent = (TextView) convertView
                                    .findViewById(R.id.tv_chatcontent);
                            convertView.setTag(sendhod);
                            break;
                        case 2:
                            listhod = new ListViewHolder();
                            convertView = mInflater
                                    .inflate(
                                            R.layout.item_information_detail,
                                            null);
                            // The list layout's child ids come from a different R class than the
                            // chat layouts' ids.
                            listhod.information_icon = (SmartImageView) convertView
                                    .findViewById(com.easemob.easeui.R.id.information_icon);
                            listhod.information_des = (TextView) convertView
                                    .findViewById(com.easemob.easeui.R.id.information_des);
                            listhod.tv_firstcontent = (TextView) convertView
                                    .findViewById(com.easemob.easeui.R.id.tv_firstcontent);
                            listhod.iv_firstcontent_icon = (SmartImageView) convertView
                                    .findViewById(com.easemob.easeui.R.id.iv_firstcontent_icon);
                            listhod.tv_secondcontent = (TextView) convertView
                                    .findViewById(com.easemob.easeui.R.id.tv_secondcontent);
                            listhod.iv_secondcontent_icon = (SmartImageView) convertView
                                    .findViewById(com.easemob.easeui.R.id.iv_secondcontent_icon);
                            convertView.setTag(listhod);
                        default:
                            break;
                }
            } else {
                // Recycled view: the list only passes back a view of the same type, so the tag
                // holds the matching holder class.
                switch (msgType) {
                    case 0:
                        receivehod = (ReceiveViewHolder) convertView.getTag();
                        break;
                    case 1:
                        sendhod = (SendViewHolder) convertView.getTag();
                        break;
                    case 2:
                        listhod = (ListViewHolder) convertView.getTag();
                    default:
                        break;
                }
            }
            // Binds the two chat row types; both fill the same four views the same way, differing
            // only in holder class and layout.
            switch (msgType) {
                case 0:
                        receivehod.tvSendTime.setText(newDetails.getSendtime());
                        // The raw content is turned into a SpannableString by FaceConversionUtil,
                        // and that span, not the plain text, is what the TextView shows.
                        SpannableString receivespannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, newDetails.getContent());
                        receivehod.tvContent.setText(receivespannableString);
                        // Name and avatar come from CommonPara, not from the item, so every row of
                        // this type shows the same user.
                        receivehod.tvUserName.setText(CommonPara.USER_NAME);
                        // The avatar URL is the API base joined with the stored image path; for
                        // example "/api/" plus "u/1.png" gives "/api/u/1.png". The my_icon
                        // drawable is passed along with two flags.
                        receivehod.iv_userhead
                                .setImageUrl(CommonPara.mApiBaseUrl
                                        + CommonPara.USER_IMAGE, true, R.drawable.my_icon, false);
                    break;
                case 1:
                        sendhod.tvSendTime.setText(newDetails.getSendtime());
                        SpannableString sendspannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, newDetails.getContent());
                        sendhod.tvContent.setText(sendspannableString);
                        sendhod.tvUserName.setText(CommonPara.USER_NAME);
                        sendhod.iv_userhead
                                .setImageUrl(CommonPara.mApiBaseUrl
                                        + CommonPara.USER_IMAGE, true, R.drawable.my_icon, false);
                    break;
            }
        } catch (Exception e) {
            // The error is only printed; the returned view may be null if inflation failed, or a
            // recycled row still showing earlier data.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holder for type 2 rows; caching the children means findViewById runs once per inflated row
     * rather than on every bind.
     */
    static class ListViewHolder {
        SmartImageView information_icon;
        TextView information_des;
        TextView information_time;
        TextView tv_firstcontent;
        SmartImageView iv_firstcontent_icon;
        TextView tv_secondcontent;
        SmartImageView iv_secondcontent_icon;
    }

    /**
     * Holder for type 0 rows, inflated from the left-hand chat layout.
     */
    static class ReceiveViewHolder {
        SmartImageView iv_userhead;
        TextView tvSendTime;
        TextView tvUserName;
        TextView tvContent;
    }

    /**
     * Holder for type 1 rows; it has the same fields as ReceiveViewHolder, but a separate class
     * keeps the tag casts tied to one layout.
     */
    static class SendViewHolder {
        SmartImageView iv_userhead;
        TextView tvSendTime;
        TextView tvUserName;
        TextView tvContent;
    }
}
