/*
 * Crops the image at the "path" extra to a centred square, writes it over the same file and
 * returns the path with RESULT_OK. It has no UI and finishes inside onCreate. It returns
 * RESULT_CANCELED when the image cannot be loaded or saved.
 */
package com.renvovan.openportal.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.renvovan.openportal.util.ImageUtil;

/**
 * 头像裁剪：把 "path" 指向的图片裁成以中心为准的正方形，存回同一路径，
 * 以 RESULT_OK 返回 "path"
 */
public class PersonalIconClipActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		Bitmap bitmap = ImageUtil.getLoacalBitmap(path);
		// The load returned null, so there is no bitmap to crop and the caller gets
		// RESULT_CANCELED with no data.
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// 取短边为边长，从中心裁剪
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets split the extra length evenly. For a 400x300 image, side = 300, x =
		// (400-300)/2 = 50 and y = 0, which keeps columns 50 to 349.
		Bitmap clip = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		try {
			// The crop overwrites the source file, so the original image is lost once this
			// succeeds.
			ImageUtil.saveFile(clip, path);
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", path);
		setResult(RESULT_OK, data);
		finish();
	}
}
