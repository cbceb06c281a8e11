// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share: a URL or a drawable resource id. Only remembered, never loaded. */
public class UMImage {

	private final String imageUrl;
	private final int resId;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.imageUrl = null;
		this.resId = resId;
	}

	@Override
	public String toString() {
		return imageUrl != null ? imageUrl : "res:" + resId;
	}
}
