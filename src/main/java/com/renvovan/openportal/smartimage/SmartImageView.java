/*
 * Shows a network image in an ImageView. Each call stores the URL as the view's tag, then either
 * uses a still-live bitmap from a static soft-reference cache shared by all instances, or
 * downloads on a new thread and posts the result to the main looper. The posted step shows the
 * image only if the tag still matches, so only the newest URL set on the view is displayed.
 * forget() drops a cache entry so the next load fetches again.
 */
package com.renvovan.openportal.smartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 从网址加载图片的 ImageView：后台下载，失败时显示默认图
 */
public class SmartImageView extends ImageView {
	/**
	 * Holds unrounded bitmaps keyed by URL. Soft references can be cleared when memory is low, so
	 * a hit needs both a map entry and a non-null get().
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, true, 0, false);
	}

	public void setImageUrl(String url, Boolean cacheable) {
		setImageUrl(url, cacheable, 0, false);
	}

	/**
	 * @param cacheable 是否使用内存中已下载的图片
	 * @param fallbackResource 下载失败时显示的图片，0 为不变
	 * @param round 是否裁成圆形
	 */
	public void setImageUrl(final String url, final Boolean cacheable, final int fallbackResource, final boolean round) {
		setTag(url);
		// Passing false for cacheable only skips this lookup; a successful download below is still
		// stored in the cache.
		SoftReference<Bitmap> ref = cacheable ? cache.get(url) : null;
		Bitmap cached = ref != null ? ref.get() : null;
		if (cached != null) {
			setImageBitmap(round ? toRound(cached) : cached);
			return;
		}
		final SmartImage image = new SmartImage() {
			public Bitmap getBitmap(Context context) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return null;
				}
			}
		};
		new Thread() {
			public void run() {
				final Bitmap bitmap = image.getBitmap(getContext());
				if (bitmap != null) {
					cache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					public void run() {
						if (!url.equals(getTag())) {
							return;
						}
						if (bitmap != null) {
							// Rounding happens at display time, so one cached bitmap can serve
							// both round and square callers.
							setImageBitmap(round ? toRound(bitmap) : bitmap);
						} else if (fallbackResource != 0) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 网址上的图片已换（如上传了新头像）：丢掉内存中的旧图，下次重新下载
	 */
	public static void forget(String url) {
		cache.remove(url);
	}

	/**
	 * Crops to a circle whose diameter is min(width, height), anchored at the top-left. A 200x300
	 * bitmap becomes 200x200 from its top 200 rows, because SRC_IN keeps source pixels only where
	 * the circle was drawn.
	 */
	private static Bitmap toRound(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
