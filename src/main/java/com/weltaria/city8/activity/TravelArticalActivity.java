/*
 * Loads a travel article by the name passed in the intent, splits its HTML into rows of text and
 * images, and shows them in a list. The parsed rows go into the static list, and image paths are
 * also collected into PicBrowserActivity.picBrowsers in the same order. Tapping an image row opens
 * the picture browser at that image's index among the image rows; tapping a row that has a url
 * opens WebsiteActivity on it.
 */
package com.weltaria.city8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.adapter.TravelArticalAdapter;
import com.weltaria.city8.db.DbTools;
import com.weltaria.city8.entities.PracticalMap;
import com.weltaria.city8.entities.Travel;
import com.weltaria.city8.entities.TravelArtical;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class TravelArticalActivity extends BaseActivity {

	@ViewInject(R.id.btnBack)public Button btnBack;
	@ViewInject(R.id.tvTitle)public TextView tvTitle;
	@ViewInject(R.id.list)ListView listView;

	TravelArticalAdapter adapter;
	/**
	 * Both are static and public, so they are shared with other classes and replaced on each
	 * onCreate.
	 */
	public static TravelArtical t;
	public static List<Travel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "TravelArticalActivity";
		setContentView(R.layout.activity_travel_artical);
		ViewUtils.inject(this);

		String name = getIntent().getStringExtra("travelArticleName");

		t = DbTools.readTravelArticelData(name);

		if (t==null) {
			tvTitle.setText("数据库无此数据: " + name);
		} else {
			
			String str = t.travelArticleName;
			
			// Titles longer than eight characters are cut, e.g. "ABCDEFGHIJ" shows as
			// "ABCDEFGH...".
			if(str.length()>8){
				tvTitle.setText(str.substring(0, 8) + "...");
			}else {
				tvTitle.setText(str);
			}
            
			String html = t.travelArticleHTMLContent;
			
			Elements e = Jsoup.parse(html).getElementsByTag("p");
			
			list = new ArrayList<Travel>();
			
				PicBrowserActivity.picBrowsers = new ArrayList<PracticalMap>();
				
				for (int i = 0;i < e.size();i ++){//解析html
					// A paragraph with both text and an image yields two rows, the text row first.
					if (e.get(i).hasText()){//判断是否有字符串
						
						Travel travel = new Travel();
						travel.text = Html.fromHtml(e
								.get(i).html()).toString();
						
						if(travel.text.contains("网址：")){
							// Keeps the text between the first marker and any following marker as
							// the link.
							travel.url = travel.text.split("网址：")[1];
						}
						
						list.add(travel);
					}
	
					if (e.get(i).html().contains("img")) {
						
						String[] img = e.get(i).html().split("/");
	
						// For html like <img src="/a/pic/x.jpg" alt="">, the last two slash pieces
						// are "pic" and x.jpg" alt=""> and cutting at quote-space gives
						// "travel/pic/x.jpg".
						String picName = "travel/" + img[img.length - 2]
								+ "/" + img[img.length - 1].split("\" ")[0];
	
						// When the image is wrapped in a span, the closing </span> adds one more
						// slash piece, so the path pieces sit one position earlier.
						if (e.get(i).html().contains("span")) {
							picName = "travel/" + img[img.length - 3]
									+ "/" 
									+ img[img.length - 2].split("\" ")[0];
	
						}
						
						Travel travel = new Travel();
						travel.picName = picName;
						list.add(travel);
						
						PracticalMap p = new PracticalMap();
						p.practicalMapPicURL = picName;
						PicBrowserActivity.picBrowsers.add(p);
					}
				
			}
			
			// HTML with no paragraphs is shown as one plain text row.
			if(e.size()==0){
				
				Travel travel = new Travel();
				travel.text = Html.fromHtml(html).toString();
				list.add(travel);
			}

			adapter = new TravelArticalAdapter(this);
			listView.setAdapter(adapter);
		}
	}

	@OnItemClick(R.id.list)
	public void onImageItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {

		PicBrowserActivity.isTravel = true;

		if (list.get(position).picName != null) {
			
			// Counts the image rows before the tapped one: rows [text, image, text, image] with
			// position 3 give pos 1, the second picture.
			int pos = 0;
            for (int i=0;i<position;i++) {
	            if(list.get(i).picName!=null){
					pos++;
				}
			}

            PicBrowserActivity.currentPic = pos;
            
			Intent intent = new Intent(this, PicBrowserActivity.class);
			startActivity(intent);
		}

		// A row with a url hands it over through the static URL field, which WebsiteActivity uses
		// when started with the default target.
		if (list.get(position).url != null) {
			
			WebsiteActivity.URL_ABOUT_US = list.get(position).url;
			
			replaceActivity(WebsiteActivity.class);
		}

	}

	@OnClick(R.id.btnBack)
	public void btnBack(View v) {
		finish();
	}
}
