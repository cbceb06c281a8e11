/*
 * Shows a swipeable pager over a list of image URLs and starts on the image whose URL equals the
 * "current" extra. onCreate hands the serialized EntityList to a PageAdapter and adds one
 * indicator dot per item to count_ll. The matching dot is highlighted and the label shows its
 * 1-based position. During a swipe, the scroll listener clears and rebuilds every dot on each
 * callback, so the highlight and the label follow the page reported by the pager.
 */
package com.renvovan.openportal.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.find.PageAdapter;
import com.renvovan.openportal.model.EntityList;

public class PicturePreviewActivity extends Activity {

	private ViewPager vp;
	private LinearLayout count_ll;
	private int length;
	private Context ctx;
	private ImageView zoomView;
	private GestureDetector gestureDetector;
	private TextView current_num_tv;
	private Intent intent;
	private String current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);
		ctx = this;
		vp = (ViewPager) findViewById(R.id.view_guide);
		current_num_tv = (TextView) findViewById(R.id.current_num_tv);
		count_ll = (LinearLayout) findViewById(R.id.count_ll);
		intent = getIntent();
		EntityList list = (EntityList) intent.getSerializableExtra("urls");
		current = intent.getStringExtra("current");
		PageAdapter adapter = new PageAdapter(this, list);
		vp.setAdapter(adapter);
		// When the "urls" extra is absent, length is 0 and no dots are built.
		length = list == null ? 0 : list.items.size();
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(this);
			String url = (String) list.items.get(i);
			// current must be non-null here. If several items share the matching URL, each of them
			// is highlighted and the pager ends on the last one.
			if(current.equals(url)){
				imageView.setImageResource(R.drawable.point2);
				// The label is 1-based: index 2 is shown as picture 3.
				current_num_tv.setText("第" + (i + 1) + "张");
				vp.setCurrentItem(i);
			}else{
				imageView.setImageResource(R.drawable.point1);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so adjacent dots are 2 px apart.
			params.setMargins(0, 0, 2, 0);
			count_ll.addView(imageView, params);
		}
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Rebuild the page indicator dots, highlighting the current page
				count_ll.removeAllViews();
				for (int i = 0; i < length; i++) {
					ImageView imageView = new ImageView(
							PicturePreviewActivity.this);

					// arg0 is the leftmost visible page. During a swipe from page 3 back toward
					// page 2, the highlight moves to 2 as soon as the drag starts; a swipe toward
					// page 4 keeps 3 highlighted until the page settles.
					if (i == arg0) {
						imageView.setImageResource(R.drawable.point2);
						current_num_tv.setText("第" + (i + 1) + "张");
					} else {
						imageView.setImageResource(R.drawable.point1);
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 2, 0);
					count_ll.addView(imageView, params);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

}
