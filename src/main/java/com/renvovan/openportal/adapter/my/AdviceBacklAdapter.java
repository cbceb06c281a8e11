/*
 * Binds chat-style message rows to a ListView. Each entry in the EntityList's items is cast to
 * NewDetails, and its message type picks a left or right row layout. A holder for each layout
 * caches the row's child views in the view tag. getItemViewType and getViewTypeCount tell the list
 * which rows may be recycled for each other, and getView relies on that when it casts a reused
 * row's tag to the matching holder. Both layouts are filled the same way: send time, content
 * turned into a spannable by FaceConversionUtil, and the current user's name and head image from
 * CommonPara.
 */
package com.renvovan.openportal.adapter.my;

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

public class AdviceBacklAdapter extends BaseAdapter {
	// data
	private Context mContext;// context
	private LayoutInflater mInflater = null;// 引入layout容器
	// 定义数据源
	private EntityList mEntityList;

	public AdviceBacklAdapter(Context context, EntityList entityList) {
		this.mInflater = LayoutInflater.from(context);// loadlayout容器
		this.mEntityList = entityList;
		mContext = context;

	}

	public EntityList getmEntityList() {
		return mEntityList;
	}

	public void setmEntityList(EntityList mEntityList) {
		this.mEntityList = mEntityList;
	}

	@Override
	public int getCount() {
		return mEntityList.items.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntityList.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 得到Item的类型，是对方发过来的消息，还是用户自己发出去的消息
	@Override
	public int getItemViewType(int position) {
		NewDetails entity = (NewDetails) mEntityList.items.get(position);
		int msgType = 0;
		if (entity.getMsgType() == 1) {
			msgType = 0;
		} else if (entity.getMsgType() == 2) {
			msgType = 1;
		}
		return msgType;
	}

	// chatMsgType bound 不会太大，我们给的值就两种
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			NewDetails entity = (NewDetails) mEntityList.items.get(position);
			SendViewHolder sendHolder = null;
			ReceiveViewHolder receiveHolder = null;
			int type = getItemViewType(position);
			// Only a freshly inflated row runs findViewById. Its holder is stored as the tag so a
			// recycled row can skip the lookups.
			if (convertView == null) {
				switch (type) {
				case 0:// 接收来自系统的消息
					receiveHolder = new ReceiveViewHolder();
					convertView = mInflater.inflate(
							R.layout.chatting_item_msg_text_left, null);
					receiveHolder.iv_userhead = (SmartImageView) convertView
							.findViewById(R.id.iv_userhead);
					receiveHolder.tvSendTime = (TextView) convertView
							.findViewById(R.id.tv_sendtime);
					receiveHolder.tvUserName = (TextView) convertView
							.findViewById(R.id.tv_username);
					receiveHolder.tvContent = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					convertView.setTag(receiveHolder);
					break;
				case 1:// 发送给系统的消息
					sendHolder = new SendViewHolder();
					convertView = mInflater.inflate(
							R.layout.chatting_item_msg_text_right, null);
					sendHolder.iv_userhead = (SmartImageView) convertView
							.findViewById(R.id.iv_userhead);
					sendHolder.tvSendTime = (TextView) convertView
							.findViewById(R.id.tv_sendtime);
					sendHolder.tvUserName = (TextView) convertView
							.findViewById(R.id.tv_username);
					sendHolder.tvContent = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					convertView.setTag(sendHolder);
					break;
				default:
					break;
				}
			} else {
				// The list only passes back a row created for the same view type, so the tag holds
				// the holder class that matches type.
				switch (type) {
				case 0:
					receiveHolder = (ReceiveViewHolder) convertView.getTag();
					break;
				case 1:
					sendHolder = (SendViewHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}
			// Both types are filled identically; only the layout differs. The name and head image
			// come from CommonPara.USER_NAME and mApiBaseUrl plus USER_IMAGE, not from the entity,
			// so both sides show the same user.
			switch (type) {
			case 0:

				receiveHolder.tvSendTime.setText(entity.getSendtime());
				SpannableString receivespannableString = FaceConversionUtil
						.getInstace().getExpressionString(mContext,
								entity.getContent());
				receiveHolder.tvContent.setText(receivespannableString);
				receiveHolder.tvUserName.setText(CommonPara.USER_NAME);
				receiveHolder.iv_userhead.setImageUrl(CommonPara.mApiBaseUrl
						+ CommonPara.USER_IMAGE, true, R.drawable.my_icon, false);
				break;
			case 1:
				sendHolder.tvSendTime.setText(entity.getSendtime());
				SpannableString sendspannableString = FaceConversionUtil
						.getInstace().getExpressionString(mContext,
								entity.getContent());
				sendHolder.tvContent.setText(sendspannableString);
				sendHolder.tvUserName.setText(CommonPara.USER_NAME);
				sendHolder.iv_userhead.setImageUrl(CommonPara.mApiBaseUrl
						+ CommonPara.USER_IMAGE, true, R.drawable.my_icon, false);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	/**
	 * Holds the views of the left layout, used for view type 0.
	 */
	static class ReceiveViewHolder { // 系统发来的消息
		TextView tvSendTime;
		TextView tvUserName;
		TextView tvContent;
		SmartImageView iv_userhead;
	}

	/**
	 * Holds the views of the right layout, used for view type 1.
	 */
	static class SendViewHolder { // 我用户自己发出去的消息
		TextView tvSendTime;
		TextView tvUserName;
		TextView tvContent;
		SmartImageView iv_userhead;
	}
}
