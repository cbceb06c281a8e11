package com.renvovan.openportal.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.util.DateUtils;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.zjzyy.activity.R;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息主界面适配器
 */
public class MessageConversationAdapter extends BaseAdapter {

    private EntityList list;
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    private ViewHolder holder;
    private ACache blockacache;
    private Context mcontext;

    /**
     * The context must be an Activity. ACache supplies the cached Contacts keyed by chat username
     * and the block state keyed by group id.
     */
    public MessageConversationAdapter(Context context, EntityList list) {
        super();
        this.list = list;
        mcontext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mActivity = (Activity) context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater
                    .inflate(R.layout.item_message_conversation, null);
            holder = new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();
        EMConversation emConversation = (EMConversation) getItem(position);
        String username = emConversation.getUserName();
        // Null when no contact is cached for this username; both branches below handle that case.
        Contacts contact = (Contacts) blockacache.getAsObject(username);
        if (emConversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EMGroup group = EMGroupManager.getInstance().getGroup(username);
            if (group != null) {

                // The block state is cached as a string under the group id. "true"
                // (case-insensitive) hides the danger image. Any other stored value shows it, and
                // no stored value hides it.
                if (blockacache.getAsString(group.getGroupId()) != null) {
                    boolean blockstate = Boolean.parseBoolean(blockacache.getAsString(group.getGroupId()));
                    if (blockstate) {
                        holder.iv_dangerimage.setVisibility(View.GONE);
                    } else {
                        holder.iv_dangerimage.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.iv_dangerimage.setVisibility(View.GONE);
                }

                holder.message_conversation_user_name_tv
                        .setText(group != null ? group.getGroupName() : username);
                // Group icon URL = group image base + group id + ".png"; group "123" gives base +
                // "123.png". ease_group_icon is the fallback drawable.
                holder.message_conversation_user_icon_simv.setImageUrl(CommonPara.mApidBaseGroupImageUrl + group.getGroupId() + ".png",
                        true, R.drawable.ease_group_icon, true);
            }
        } else {
            if (contact != null) {
                // Avatar URL = head image base + userId + ".jpg"; userId "42" gives base +
                // "42.jpg".
                holder.message_conversation_user_icon_simv.setImageUrl(CommonPara.mApiBaseHeadImageUrl
                                + contact.getUserId() + ".jpg", true,
                        R.drawable.ease_default_avatar, true);
                // An empty cached user name falls back to the chat username.
                holder.message_conversation_user_name_tv
                        .setText(!"".equals(contact.getUserName()) ? contact.getUserName()
                                : username);
            } else {
                // With no cached contact, the chat username itself is used as the id in the avatar
                // URL.
                holder.message_conversation_user_icon_simv.setImageUrl(CommonPara.mApiBaseHeadImageUrl + emConversation.getUserName()
                                + ".jpg", true,
                        R.drawable.ease_default_avatar, true);
                holder.message_conversation_user_name_tv.setText(username);
            }
        }
        // 未读消息数
        if (emConversation.getUnreadMsgCount() > 0) {
            // 显示与此用户的消息未读数
            holder.message_conversation_num_tv.setText(String.valueOf(emConversation
                    .getUnreadMsgCount()));
            holder.message_conversation_num_tv.setVisibility(View.VISIBLE);
        } else {
            // 不显示数字
            holder.message_conversation_num_tv.setVisibility(View.INVISIBLE);
        }

        // Content and time are only written when the conversation has at least one message.
        if (emConversation.getMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = emConversation.getLastMessage();
            Spannable span = EaseSmileUtils.getSmiledText(mcontext,
                    EaseCommonUtils.getMessageDigest(lastMessage, (mcontext)));
            // A digest carrying the "%vany" marker shows only the text after the first marker;
            // "abc%vanyhello" shows "hello". This branch sets a plain String, so smiley spans are
            // kept only in the else branch.
            if (span.toString().contains("%vany")) {
                String content = span.toString().split("%vany")[1];
                holder.message_conversation_content_tv.setText(content, TextView.BufferType.SPANNABLE);
            } else {
                holder.message_conversation_content_tv.setText(span, TextView.BufferType.SPANNABLE);
            }
            // The last message's time is in milliseconds and is formatted for display.
            holder.message_conversation_time_tv.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        }
        // The last row hides its divider line.
        if (position == list.items.size() - 1) {
            holder.message_conversation_line.setVisibility(View.GONE);
        } else {
            holder.message_conversation_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Removes script and style blocks together with their bodies first, then strips any remaining
     * tag, and trims the result. The order matters: the generic tag pattern alone would leave
     * script and style text behind. For example "<b>Hi</b><script>x()</script>" becomes "Hi". All
     * patterns are case-insensitive, and a null input throws from Pattern.matcher.
     */
    public static String delHTMLTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        return htmlStr.trim(); // 返回文本字符串
    }

    class ViewHolder {
        SmartImageView message_conversation_user_icon_simv;
        FrameLayout message_conversation_user_icon_ll;
        TextView message_conversation_user_name_tv,
                message_conversation_time_tv,
                message_conversation_content_tv,
                message_conversation_num_tv,
                message_conversation_line;
        ImageView iv_dangerimage;

        public ViewHolder(View view) {
            message_conversation_user_icon_simv = (SmartImageView) view
                    .findViewById(R.id.message_conversation_user_icon_simv);
            message_conversation_user_icon_ll = (FrameLayout) view
                    .findViewById(R.id.message_conversation_user_icon_ll);
            message_conversation_user_name_tv = (TextView) view
                    .findViewById(R.id.message_conversation_user_name_tv);
            message_conversation_time_tv = (TextView) view
                    .findViewById(R.id.message_conversation_time_tv);
            message_conversation_content_tv = (TextView) view
                    .findViewById(R.id.message_conversation_content_tv);
            message_conversation_num_tv = (TextView) view
                    .findViewById(R.id.message_conversation_num_tv);
            message_conversation_line = (TextView) view.findViewById(R.id.message_conversation_line);
            iv_dangerimage = (ImageView) view.findViewById(R.id.iv_dangerimage);
            view.setTag(this);
        }
    }
}
