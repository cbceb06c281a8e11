/*
 * Static bitmap helpers: status-bar height and dp conversion, loading and saving image files,
 * placing an icon on a QR code, rounding corners, and capturing the current window without its
 * status bar. myShot() uses statusBarHeights() to know how many rows to crop.
 */
package com.renvovan.openportal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：状态栏高度、dp 换算、读写图片、二维码合成、圆角、截屏
 */
public class ImageUtil {

	/**
	 * 状态栏高度（px）
	 */
	public static int statusBarHeights(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The system dimension status_bar_height is looked up by name; 0 means it was not found.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static int dp2px(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, int dp) {
		// This is the same conversion as dp2px, with the arguments in the other order.
		return dp2px(dp, context);
	}

	/**
	 * 读取本地图片，文件不存在时返回 null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(fis);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			// A missing file throws FileNotFoundException and yields null; a file that cannot be
			// decoded also yields null from decodeStream.
			return null;
		}
	}

	/**
	 * 保存图片到文件（JPEG），目录不存在时创建
	 */
	public static void saveFile(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		// Only missing parent folders are created. Errors from opening or writing are thrown to
		// the caller.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * 保存图片到相册目录并通知媒体库
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The file is named by the current time in milliseconds.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			saveFile(bitmap, file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The scan broadcast makes the new file visible to gallery apps; it is skipped when saving
		// failed.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * 把头像画在二维码中央，头像边长为 size（dp）
	 */
	public static Bitmap mergeBitmap(Bitmap qrcode, Bitmap icon, int size) {
		// Drawing into a new bitmap leaves qrcode unchanged.
		Bitmap result = Bitmap.createBitmap(qrcode.getWidth(), qrcode.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(qrcode, 0, 0, null);
		// size is in dp and converted with the system density: 40 dp at density 2 is 80 px, so on
		// a 400x400 code the icon spans 160 to 240 on both axes.
		int side = (int) (size * Resources.getSystem().getDisplayMetrics().density + 0.5f);
		int left = (qrcode.getWidth() - side) / 2;
		int top = (qrcode.getHeight() - side) / 2;
		canvas.drawBitmap(icon, null, new Rect(left, top, left + side, top + side), null);
		return result;
	}

	/**
	 * 圆角图片，pixels 为圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The transparent fill plus SRC_IN below keeps bitmap pixels only inside the rounded
		// rectangle.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 截取当前界面（不含状态栏）
	 */
	public static Bitmap myShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Before layout the decor view has no size, and Bitmap.createBitmap rejects a width or
		// height of 0.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int top = statusBarHeights(activity);
		if (top <= 0 || top >= bitmap.getHeight()) {
			return bitmap;
		}
		// Drops the top rows: a capture 1920 pixels high with a 72-pixel status bar becomes 1848
		// pixels high, starting at row 72.
		return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top);
	}
}
