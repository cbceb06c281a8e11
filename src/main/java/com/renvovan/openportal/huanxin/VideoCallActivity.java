/*
 * Reuses the voice call screen unchanged except for the incoming-call label. The instance
 * initializer runs after the parent's field initializer, so this value replaces the default before
 * onCreate reads it.
 */
package com.renvovan.openportal.huanxin;

/**
 * 视频通话界面：与语音通话相同，显示对方姓名，挂断即关闭（无视频设备）
 */
public class VideoCallActivity extends VoiceCallActivity {
	{
		comingCallText = "视频来电";
	}
}
