/*
 * Feeds full-screen pictures to a Gallery from the static picture list held by PicBrowserActivity.
 * Each picture is loaded from the app's assets through a shared BitmapUtils, using a display
 * config that asks for the original image but caps it at the screen size. Each getView also shows
 * or hides the activity's static collect button according to its isTravel flag, so the button
 * follows whichever page was bound last.
 */
package com.weltaria.city8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.weltaria.city8.activity.PicBrowserActivity;
import com.weltaria.city8.tools.BitmapHelp;
import com.weltaria.city8.views.MyImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * App景点相册展示适配器
 */
public class GalleryAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bigPicDisplayConfig;// 景点绚丽展示相册大图显示配置
	private Context context;

	public GalleryAdapter(Context context) {
		this.context = context;
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
		bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setShowOriginal(true);  //显示原图
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
	}

	@Override
	public int getCount() {
		// A null list yields an empty gallery rather than an exception.
		return (PicBrowserActivity.picBrowsers != null) ? PicBrowserActivity.picBrowsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return PicBrowserActivity.picBrowsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on every recycled view having come from this adapter as a MyImageView.
		MyImageView iv = (MyImageView) convertView;
		if (iv == null) {
			iv = new MyImageView(context);
		}
		iv.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
		String picPath = PicBrowserActivity.picBrowsers.get(position).practicalMapPicURL;
		//根据isTravel改变btnCollect的visibility
		if (PicBrowserActivity.isTravel) {
			bitmapUtils.display(iv, "assets/"+picPath, bigPicDisplayConfig, null);
			PicBrowserActivity.btnCollect.setVisibility(View.INVISIBLE);
		} else {
			PicBrowserActivity.btnCollect.setVisibility(View.VISIBLE);
			// Outside travel mode a null path leaves whatever image the recycled view already
			// holds; paths are asset-relative, so "a/b.jpg" loads "assets/a/b.jpg".
			if (picPath != null ) {
				bitmapUtils.display(iv, "assets/"+picPath, bigPicDisplayConfig, null);
			}
		}
		
		return iv;
	}

}
