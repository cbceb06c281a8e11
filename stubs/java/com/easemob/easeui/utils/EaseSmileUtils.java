// Stand-in of the EaseMob UI library for this project: turns message text into a Spannable
// (no smiley images are drawn: the text is kept as it is).
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

	private EaseSmileUtils() {
	}

	/** A Spannable holding {@code text} unchanged ("" for null). */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text == null ? "" : text);
	}
}
