/*
 * Shows pictures full screen from the static list picBrowsers, starting at currentPic; both are
 * set by the caller before the screen starts. onCreate drops entries without a picture URL, closes
 * the screen if none remain, sizes the PicGallery to the display, adds double-tap zoom, and
 * selects the starting picture. A tap toggles the popup bar. A removed child view is treated as a
 * page change, which refreshes the name, the collect icon and the first/last toasts. The collect
 * button flips an entry's collect flag between -1 (collected) and 0 and stores the change through
 * DbTools.
 */
package com.weltaria.city8.activity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.adapter.GalleryAdapter;
import com.weltaria.city8.db.DbTools;
import com.weltaria.city8.entities.PracticalMap;
import com.weltaria.city8.views.MyImageView;
import com.weltaria.city8.views.PicGallery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 图片浏览
 */
@SuppressLint("NewApi")
public class PicBrowserActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewGroup.OnHierarchyChangeListener {

	/**
	 * The caller sets this before starting. It indexes picBrowsers before the entries without a
	 * picture are removed in onCreate, which moves it back past each removal ahead of it.
	 */
	public static int currentPic = 0;

	// 屏幕长宽，全局变量
	public static int screenWidth = 0;
	/**
	 * Both sizes are filled from the display size in onCreate and then handed to the gallery.
	 */
	public static int screenHeight = 0;

	private PicGallery gallery;
	private GalleryAdapter mAdapter;

	@ViewInject(R.id.llPopup)
	LinearLayout llPopup;

	@ViewInject(R.id.btnBack)
	Button btnBack;

	/**
	 * Static and re-injected on every onCreate; onDestroy clears it only if it still holds this
	 * screen's button.
	 */
	@ViewInject(R.id.btnCollect)
	public static Button btnCollect;

	@ViewInject(R.id.tvName)
	TextView tvName;

	/**
	 * PracticalMapActivity assigns its own listPm here, so removals in onCreate also shrink that
	 * list.
	 */
	public static List<PracticalMap> picBrowsers;

	public static boolean isTravel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "PicBrowserActivity";
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pic_browser);
		ViewUtils.inject(this);

		//移除提示无图片的数据
		for (int i = 0; i < picBrowsers.size(); i++) {
			// A removal shifts later items left, so i-- checks the same index again. currentPic
			// moves back only for removals before it. For example, with [A, null, B, null, C] and
			// currentPic 4, the result is [A, B, C] with currentPic 2, still on C.
			if (picBrowsers.get(i).practicalMapPicURL == null) {
				picBrowsers.remove(i);
				if (i < currentPic) {
					currentPic--;
				}
				i--;
			}
		}
		// 没有可显示的图片
		if (picBrowsers.size() == 0) {
			// Nothing below can run on an empty list.
			finish();
			return;
		}

		Point outSize = new Point();
		getWindow().getWindowManager().getDefaultDisplay().getSize(outSize);
		screenWidth = outSize.x;
		screenHeight = outSize.y;
		gallery = (PicGallery) this.findViewById(R.id.pic_gallery);
		gallery.setScreenWidthAndHeight(screenWidth, screenHeight);
		// 禁止渐变效果
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		// 增加一个手势监控，主要是加上双击时自动缩放的功能
		gallery.setDetector(new GestureDetector(this, new MySimpleGesture()));

		mAdapter = new GalleryAdapter(this);
		gallery.setAdapter(mAdapter);
		gallery.setOnItemClickListener(this);
		// The hierarchy listener is how page changes are noticed, through onChildViewRemoved.
		gallery.setOnHierarchyChangeListener(this);

		gallery.setSelection(currentPic);

		// The entry is read at the gallery's actual selection. A collect value of -1 means
		// collected; any other value leaves the layout's default background.
		PracticalMap practicalMap = picBrowsers.get(gallery.getSelectedItemPosition());
		tvName.setText(practicalMap.practicalMapName);
		if (practicalMap.collect == -1) {
			btnCollect.setBackgroundResource(R.drawable.favorite2);
		}
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// A tap on a picture shows the popup bar if hidden and hides it otherwise.
		int visibility = llPopup.getVisibility();
		if (visibility == View.GONE) {
			llPopup.setVisibility(View.VISIBLE);

		} else {
			llPopup.setVisibility(View.GONE);
		}
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		// 加载一张显示一张内容的时候，不需要触发这函数
	}

	// 此事件就是提醒你，这个控件的内容变了,即加载到下一页了
	@Override
	public void onChildViewRemoved(View parent, View child) {
		// With a single picture, position 0 is both first and last, so both toasts appear.
		int pCurrentPic = gallery.getSelectedItemPosition();
		if (pCurrentPic == 0) {
			addToast("已经是第一张");
		}
		if (pCurrentPic == picBrowsers.size() - 1) {
			addToast("已经是最后一张");
		}
		PracticalMap practicalMap = picBrowsers.get(pCurrentPic);
		// Unlike onCreate, both icon states are set here, because the previous page may have shown
		// the other one.
		if (practicalMap.collect == -1) {
			btnCollect.setBackgroundResource(R.drawable.favorite2);
		} else {
			btnCollect.setBackgroundResource(R.drawable.favorite1);
		}

		tvName.setText(practicalMap.practicalMapName);
	}

	@OnClick(R.id.btnCollect)
	public void btnCollect(View v) {
		// A collected entry (-1) is uncollected and set to 0. Any other value is collected,
		// recorded in analytics and set to -1. The in-memory flag is kept in step with the
		// database.
		PracticalMap practicalMap = picBrowsers.get(gallery.getSelectedItemPosition());
		if (practicalMap.collect == -1) {
			btnCollect.setBackgroundResource(R.drawable.favorite1);
			DbTools.cancelCollect(practicalMap.practicalMapId);
			practicalMap.collect = 0;
			addToast("取消收藏");
		} else {
			// MobClick统计收藏实用地图图标
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("practicalMapName", practicalMap.practicalMapName);
			MobclickAgent.onEventValue(PicBrowserActivity.this, "practicalMap_Collect", param, Integer.MAX_VALUE);

			btnCollect.setBackgroundResource(R.drawable.favorite2);
			DbTools.collectMap(practicalMap.practicalMapId);
			practicalMap.collect = -1;
			addToast("收藏成功");
		}
	}

	@OnClick(R.id.btnBack)
	public void btnBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the finished screen go, unless a newer browser holds the field already.
		if (btnCollect == findViewById(R.id.btnCollect)) {
			btnCollect = null;
		}
	}

	// 这个类主要是加入双击变大变小的代码
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		// 双击
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap zooms to the minimum when scaled above it, and to the maximum
			// otherwise. Views that are not MyImageView are ignored, but the tap is still
			// consumed.
			View view = gallery.getSelectedView();
			if (view instanceof MyImageView) {
				MyImageView image = (MyImageView) view;
				if (image.getScale() > image.getMiniZoom()) {
					image.zoomTo(image.getMiniZoom());
				} else {
					image.zoomTo(image.getMaxZoom());
				}
			}
			return true;
		}
	}
}
