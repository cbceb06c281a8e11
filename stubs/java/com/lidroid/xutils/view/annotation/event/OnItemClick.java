// Stand-in for the xUtils SDK in this project: only what the app's code calls is provided.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The method is called with (AdapterView&lt;?&gt;, View, int, long) when an item of any of the
 * AdapterViews with these ids is clicked.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnItemClick {
	int[] value();
}
