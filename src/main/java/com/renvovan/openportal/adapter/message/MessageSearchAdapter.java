package com.renvovan.openportal.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.util.DateUtils;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.zjzyy.activity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows only the conversations published by ConversationFilter. Counts and items come from
 * updateConversationList, not the list handed to super, so no rows appear until the filter
 * publishes results.
 */
public class MessageSearchAdapter extends ArrayAdapter<EMConversation>{
	/**
	 * This is the list object passed in. The filter scans it by reference, so later changes to
	 * that list are seen on the next query.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/**
	 * This is a snapshot of the rows last shown outside filtering. An empty query republishes it.
	 */
	private List<EMConversation> copyConversationList = new ArrayList<EMConversation>();
	private List<EMConversation> updateConversationList = new ArrayList<EMConversation>();
	private ViewHolder holder;
	private ConversationFilter conversationFilter;
	private boolean notiyfyByFilter;
	private LayoutInflater mLayoutInflater;
	private PopupWindow pw;
	private Activity activity;
	private ACache blockacache;
	private Handler myHadler;
	
	public MessageSearchAdapter(Context context, int resource,List<EMConversation> objects,Handler haddler) {
		super(context, resource, objects);
		this.myHadler = haddler;
		conversationList = objects;
		mLayoutInflater = LayoutInflater.from(context);
		activity = (Activity)context;
		blockacache = ACache.get(context);
	}
    @Override
	public int getCount() {
		return updateConversationList.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return updateConversationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_message_conversation, null);
			holder = new ViewHolder(convertView);
		}
		// The tag was set in the ViewHolder constructor.
		holder = (ViewHolder) convertView.getTag();
		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		// This is the cached contact keyed by the conversation user name. It may be null if
		// nothing is cached.
		Contacts contacts = (Contacts)blockacache.getAsObject(username);
		//群组消息
		if(conversation.getType()==EMConversation.EMConversationType.GroupChat){
			EMGroup group = EMGroupManager.getInstance().getGroup(username);
			if(group!=null){
				// The block flag is cached as a string under the group id. Boolean.parseBoolean
				// gives true only for "true", ignoring case, which hides the danger icon. Any
				// other stored text shows the icon. If no flag is stored, the icon is hidden.
				if (blockacache.getAsString(group.getGroupId()) != null) {
						boolean blockstate = Boolean.parseBoolean(blockacache
								.getAsString(group.getGroupId()));
						if (blockstate) {
							holder.iv_dangerimage.setVisibility(View.GONE);
						} else {
							holder.iv_dangerimage.setVisibility(View.VISIBLE);
						}
				} else {
					holder.iv_dangerimage.setVisibility(View.GONE);
				}
				holder.message_conversation_user_name_tv.setText(group!=null?group.getGroupName():username);
 				holder.message_conversation_user_icon_simv.setImageUrl(CommonPara.mApidBaseGroupImageUrl+group.getGroupId()+".png", true,R.drawable.ease_group_icon, true);
			}
		}else{
			if(contacts!=null){
      			 holder.message_conversation_user_icon_simv.setImageUrl(CommonPara.mApiBaseHeadImageUrl+contacts.getUserId()+".jpg", true, R.drawable.ease_default_avatar,true);
      			 // An empty contact name falls back to the conversation user name.
      			 holder.message_conversation_user_name_tv.setText(!"".equals(contacts.getUserName())?contacts.getUserName():username);
			}else{
				holder.message_conversation_user_icon_simv.setImageUrl(CommonPara.mApiBaseHeadImageUrl+conversation.getUserName()+".jpg", true, R.drawable.ease_default_avatar,true);
				holder.message_conversation_user_name_tv.setText(username);
			}
		}
		if(conversation.getUnreadMsgCount()>0){
			holder.message_conversation_num_tv.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.message_conversation_num_tv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, rather than GONE, keeps the badge's space in the row layout.
			holder.message_conversation_num_tv.setVisibility(View.INVISIBLE);
		}
		// Only conversations with at least one message set the preview text and time.
		if (conversation.getMsgCount() != 0) {
			EMMessage lastMessage = conversation.getLastMessage();
			holder.message_conversation_content_tv.setText(EaseSmileUtils.getSmiledText(
					activity,EaseCommonUtils.getMessageDigest(lastMessage, (activity))),
					TextView.BufferType.SPANNABLE);
			holder.message_conversation_time_tv.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
		}
		return convertView;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		// Refreshes not flagged by the filter copy the displayed rows into the snapshot, which an
		// empty query returns.
		if(!notiyfyByFilter){
			copyConversationList.clear();
			copyConversationList.addAll(updateConversationList);
			notiyfyByFilter = false;
		}
	}

	@Override
	public Filter getFilter() {
		if(conversationFilter == null){
			// The filter is created once and keeps the list given to the constructor.
			conversationFilter = new ConversationFilter(conversationList);
		}
		return conversationFilter;
	}
    private class ConversationFilter extends Filter {	

		List<EMConversation> mOriginalValues = null;

		public ConversationFilter(List<EMConversation> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMConversation>();
			}
			// An empty or null query returns the snapshot list itself, and no count is posted to
			// the handler.
			if (prefix == null || prefix.length() == 0) {
				results.values = copyConversationList;
				results.count = copyConversationList.size();
			} else {
				String prefixString = prefix.toString();
				final int count = mOriginalValues.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();
				newValues.clear();
				
				for (int i = 0; i < count; i++) {
					final EMConversation value = mOriginalValues.get(i);
					String username = value.getUserName();
					
					// 先尝试以备注或设置的昵称查找群组或联系人
					EMGroup group = EMGroupManager.getInstance().getGroup(username);
					if (group != null) {
						username = group.getGroupName();
					} else {
					    EaseUser user = EaseUserUtils.getUserInfo(username);
					    if(user!=null && user.getNick() != null) {
					        username = user.getNick();
					    }
					}
					
					// 再判断查询的字符串是否以username开头，是（包含）则保留，否（不包含）则过滤
					if (username.startsWith(prefixString)) {
						newValues.add(value);
					} else{
						final String[] words = username.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
				
				// performFiltering runs off the UI thread, so the match count is posted to the
				// handler as what 200 with arg1 holding the count.
				Message msg = myHadler.obtainMessage(200);
				msg.arg1 = newValues.size();
				myHadler.sendMessage(msg);				
			}
			return results;	
		}

		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
			// publishResults runs on the UI thread and replaces the displayed rows in place.
			updateConversationList.clear();
			if(results.values != null){
				updateConversationList.addAll((List<EMConversation>) results.values);
			}else{
				Message message = myHadler.obtainMessage(100);
				myHadler.sendMessage(message);
			}
			
			
			// The flag stops notifyDataSetChanged from copying filtered rows into the snapshot. A
			// count of zero invalidates the list instead.
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
			
		}
	}
	class ViewHolder {
		SmartImageView message_conversation_user_icon_simv;
		FrameLayout message_conversation_user_icon_ll;
		TextView message_conversation_user_name_tv;
		TextView message_conversation_time_tv;
		TextView message_conversation_content_tv;
		TextView message_conversation_num_tv;
		TextView message_conversation_line;
		ImageView iv_dangerimage;
		public ViewHolder(View view) {
			message_conversation_user_icon_simv = (SmartImageView) view.findViewById(R.id.message_conversation_user_icon_simv);
			message_conversation_user_icon_ll = (FrameLayout) view.findViewById(R.id.message_conversation_user_icon_ll);
			message_conversation_user_name_tv = (TextView) view.findViewById(R.id.message_conversation_user_name_tv);
			message_conversation_time_tv = (TextView) view.findViewById(R.id.message_conversation_time_tv);
			message_conversation_content_tv = (TextView) view.findViewById(R.id.message_conversation_content_tv);
			message_conversation_num_tv = (TextView) view.findViewById(R.id.message_conversation_num_tv);
			message_conversation_line = (TextView) view.findViewById(R.id.message_conversation_line);
			iv_dangerimage = (ImageView)view.findViewById(R.id.iv_dangerimage);
			view.setTag(this);
		}
	}
}
