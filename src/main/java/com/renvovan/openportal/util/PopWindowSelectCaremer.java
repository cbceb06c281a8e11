/*
 * Runs as a small chooser activity with three actions: take a photo, pick one from the album, or
 * cancel. Each action starts the matching system activity, and the chooser finishes as soon as
 * that activity returns. On API 23 and above, a camera request first checks the runtime camera
 * permission and launches capture only after it is granted. A captured bitmap is written to a
 * timestamped JPEG under external storage and handed back as a file Uri, while an album pick
 * passes its Uri straight through. The result code the caller receives is the request constant
 * itself, 1 or 2, not RESULT_OK.
 */
package com.renvovan.openportal.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.view.MyToast;

import java.io.File;

/**
 * 选择头像来源的弹框（拍照 / 从相册选择 / 取消）。
 * 拍照返回结果码 1，相册返回结果码 2，data.getData() 为所选图片的 Uri
 */
public class PopWindowSelectCaremer extends Activity implements View.OnClickListener {

	private static final int TAKE_PICTURES = 1;// 拍照
	private static final int TAKE_FROM_PHOTO_ALBUM = 2;// 相册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_select_caremer);
		findViewById(R.id.caremer_take_photo_tv).setOnClickListener(this);
		findViewById(R.id.caremer_pick_photo_tv).setOnClickListener(this);
		findViewById(R.id.caremer_cancel_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.caremer_take_photo_tv:
			// 清单声明了相机权限，未授权时系统相机打不开：先申请
			if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// The permission request reuses code 1; onRequestPermissionsResult ignores the
				// code and looks only at the first grant.
				requestPermissions(new String[] { Manifest.permission.CAMERA }, TAKE_PICTURES);
			} else {
				takePhoto();
			}
			break;
		case R.id.caremer_pick_photo_tv:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, TAKE_FROM_PHOTO_ALBUM);
			break;
		case R.id.caremer_cancel_tv:
			finish();
			break;
		default:
			break;
		}
	}

	// 启用系统照相功能
	private void takePhoto() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURES);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			takePhoto();
		} else {
			MyToast.toast(this, "没有相机权限，无法拍照").show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result closes the chooser without calling setResult, so the caller
		// gets the default cancelled result.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		switch (requestCode) {
		case TAKE_PICTURES:
			// 相机返回的照片存成文件，以文件 Uri 交给调用方
			try {
				// An ACTION_IMAGE_CAPTURE intent started without an output Uri returns only a
				// small bitmap in the "data" extra, and that bitmap is what gets saved here.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				String path = Environment.getExternalStorageDirectory() + "/zzyd/images/"
						+ System.currentTimeMillis() + ".jpg";
				ImageUtil.saveFile(photo, path);
				setResult(TAKE_PICTURES, new Intent().setData(Uri.fromFile(new File(path))));
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.toast(this, "照片保存失败").show();
			}
			break;
		case TAKE_FROM_PHOTO_ALBUM:
			setResult(TAKE_FROM_PHOTO_ALBUM, new Intent().setData(data.getData()));
			break;
		default:
			break;
		}
		finish();
	}
}
