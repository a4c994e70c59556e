/*
 * Shows the user's collected items in one list that switches between two sources: collected
 * destinations from DbTools.readPOIData and collected practical maps from
 * DbTools.readPracticalMapData. The isRightBtn flag picks the source. The inner ListAdapter reads
 * that flag and listDes or listPm on every getCount and getView, so each tab handler reloads its
 * list before calling notifyDataSetChanged. Tapping a row opens either the picture browser over
 * the maps or the detail page of a destination, passing data through static fields of those
 * activities. Each row's delete button removes the item from the database and from the in-memory
 * list.
 */
package com.weltaria.city8.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.db.DbTools;
import com.weltaria.city8.entities.Destination;
import com.weltaria.city8.entities.PracticalMap;
import com.weltaria.city8.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

public class MyCollectActivity extends BaseActivity {

    @ViewInject(R.id.btnBack)
    Button btnBack;
    @ViewInject(R.id.btnTravel)
    Button btnTravel;
    @ViewInject(R.id.btnGo)
    TextView btnGo;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.ll)
    LinearLayout ll;
    @ViewInject(R.id.btnPractical)
    Button btnPractical;
    @ViewInject(R.id.list)
    ListView listView;

    /**
     * False shows destinations and true shows practical maps; it starts false, so listPm is only
     * loaded once the maps tab is chosen.
     */
    boolean isRightBtn;
    List<Destination> listDes;
    List<PracticalMap> listPm;
    ListAdapter listAdapter;
    BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = "MyCollectActivity";
        setContentView(R.layout.activity_collect);

        ViewUtils.inject(this);
        listAdapter=new ListAdapter(this);
        // The destinations must be loaded before the adapter is attached, because getCount reads
        // listDes.size() while isRightBtn is false.
        listDes = DbTools.readPOIData(-1, "");
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
        // Caps decoded bitmaps at the screen size scaled down by a factor of three.
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(this).scaleDown(3));

        // When nothing is collected, the overlay panel ll is shown with a message and
        // MainActivity.tab is set to 0.
        if (listDes.size() == 0) {
            MainActivity.tab = 0;
            dialog("您还没有收藏任何旅行地哦！！");
        }
    }

    /**
     * Reveals the overlay panel and puts the message in tv1; the tab handlers hide it again when
     * their list is not empty.
     */
    public void dialog(String text) {
        ll.setVisibility(View.VISIBLE);
        tv1.setText(text);
    }

    @OnClick(R.id.btnGo)
    public void btnGo(View view) {
        finish();
    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes whichever list the adapter is showing, so the same flag picks the
        // matching list here.
        if (isRightBtn) {
            // The whole map list and the tapped index go to PicBrowserActivity through static
            // fields, which must be set before the activity starts.
            PicBrowserActivity.picBrowsers = listPm;
            PicBrowserActivity.currentPic = position;
            Intent intent = new Intent(this, PicBrowserActivity.class);
            this.startActivity(intent);
        } else {
            // POIActivity reads its target from its static type and id fields, so they are set
            // before replaceActivity.
            POIActivity.type = listDes.get(position).destinationTypeId;
            POIActivity.id = listDes.get(position).destinationId;
            replaceActivity(POIActivity.class);
        }
    }

    @OnClick(R.id.btnBack)
    public void btnBack(View view) {
        // Sets MainActivity.tab to -1 before leaving, unlike btnGo, which leaves it unchanged.
        MainActivity.tab = -1;
        finish();
    }

    @OnClick(R.id.btnTravel)
    public void btnTravel(View view) {
        // Highlights the tapped tab with the blue background and white text and resets the other
        // tab to transparent with black text; btnPractical mirrors this.
        btnPractical.setBackgroundColor(Color.TRANSPARENT);
        btnTravel.setBackgroundColor(0xff3887be);
        btnPractical.setTextColor(Color.BLACK);
        btnTravel.setTextColor(Color.WHITE);
        isRightBtn = false;

        // Reloads the list each time this tab is chosen, then refreshes the adapter that reads it.
        listDes = DbTools.readPOIData(-1, "");
        listAdapter.notifyDataSetChanged();

        if (listDes.size() == 0) {
            MainActivity.tab = 0;
            dialog("您还没有收藏任何旅行地哦！！");
        } else {
            ll.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.btnPractical)
    public void btnPractical(View view) {
        btnTravel.setBackgroundColor(Color.TRANSPARENT);
        btnPractical.setBackgroundColor(0xff3887be);
        btnTravel.setTextColor(Color.BLACK);
        btnPractical.setTextColor(Color.WHITE);
        isRightBtn = true;

        // Maps are read only here, so listPm is non-null by the time isRightBtn makes the adapter
        // use it; an empty result sets MainActivity.tab to 1 instead of 0.
        listPm = DbTools.readPracticalMapData(-1);
        listAdapter.notifyDataSetChanged();

        if (listPm.size() == 0) {
            MainActivity.tab = 1;
            dialog("您还没收藏任何地图哦！！！");
        } else {
            ll.setVisibility(View.INVISIBLE);
        }
    }

    private static class ItemHolder {
        @ViewInject(R.id.ivIcon)
        View ivIcon;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvCity)
        TextView tvCity;
        @ViewInject(R.id.tvDate)
        TextView tvDate;
        @ViewInject(R.id.btnDel)
        ImageButton btnDel;
    }

    /**
     * Holds no data of its own: every call checks the outer isRightBtn and the current listDes or
     * listPm, so calling notifyDataSetChanged after replacing or editing a list is enough to
     * redraw.
     */
    private class ListAdapter extends BaseAdapter {
        private Context mContext;

        public ListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return isRightBtn ? listPm.size() : listDes.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ItemHolder holder;
            // Reuses recycled rows: a new row is inflated and its views are injected into an
            // ItemHolder stored as the tag, and later binds only read that tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_collect_item, null);
                holder = new ItemHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }

            if (isRightBtn) {
                // Map images are loaded from the path "assets/" joined with the stored picture
                // URL.
                bitmapUtils.display(holder.ivIcon, "assets/" + listPm.get(position).practicalMapPicURL);
                holder.tvName.setText(listPm.get(position).practicalMapName);
                holder.tvDate.setText(listPm.get(position).practicalMapCreateTime);

                // The listener is set again on each bind so it captures this row's position; it
                // cancels the collection in the database, then drops the item from listPm and
                // refreshes.
                holder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DbTools.cancelCollect(listPm.get(position).practicalMapId);
                        listPm.remove(position);
                        listAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Only the file name after the last slash of destinationPicURL is kept and
                // appended to the folder getPOIPath returns for the type; for example, "x/y/z.jpg"
                // becomes that folder plus "z.jpg".
                String[] picPath = listDes.get(position).destinationPicURL.split("/");
                bitmapUtils.display(holder.ivIcon, getPOIPath(listDes.get(position).destinationTypeId) + picPath[picPath.length - 1]);
                holder.tvName.setText(listDes.get(position).destinationName);
                holder.tvDate.setText("2016-01-08");
                holder.tvCity.setText("日本 大阪");
                holder.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DbTools.cancelPoiCollect(listDes.get(position).destinationId);
                        listDes.remove(position);
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }
    }

}
