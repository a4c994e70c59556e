/*
 * Shows the detail page of one destination chosen through the static type and id fields, and on a
 * first-level page also a grid of nearby destinations within 1000 metres. onCreate loads the
 * record into the static d and fills the views. When preType is 0, it also starts run on a
 * background thread; run filters and sorts the nearby list and posts message 1 to handler, which
 * attaches the grid adapter on the main thread. Opening a nearby item saves the current type and
 * id into preType and preId and restarts this activity; btnBack restores them, so one level of
 * history is kept.
 */
package com.weltaria.city8.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.db.DbTools;
import com.weltaria.city8.entities.Destination;
import com.weltaria.city8.entities.DestinationAround;
import com.weltaria.city8.tools.BitmapHelp;
import com.weltaria.city8.views.MyGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class POIActivity extends BaseActivity implements Runnable {

    /**
     * Null when the database has no match; btnFavorites and btnAddress check this before using it.
     */
    public static Destination d;
    public static int type = 0;
    public static String id = "";
    /**
     * A preType of 0 means the page was not opened from a nearby item; otherwise preType and preId
     * name the page to return to.
     */
    public static int preType = 0;
    public static String preId = "";
    List<Destination> list;
    /**
     * Nearby destinations, filled by run on a background thread and then read by ListAdapter and
     * onItemClick.
     */
    List<DestinationAround> l;
    BitmapUtils bitmapUtils;

    @ViewInject(R.id.tvTitle)
    public TextView tvTitle;
    @ViewInject(R.id.tvScore)
    public TextView tvScore;
    @ViewInject(R.id.ratingBar)
    public RatingBar ratingBar;
    @ViewInject(R.id.tvAddress)
    public TextView tvAddress;
    @ViewInject(R.id.ivPoi)
    public ImageView ivPoi;
    @ViewInject(R.id.btnFavorites)
    public Button btnFavorites;
    @ViewInject(R.id.tvPrice)
    public TextView tvPrice;
    @ViewInject(R.id.tvDescription)
    public TextView tvDescription;
    @ViewInject(R.id.rlTicket)
    public RelativeLayout rlTicket;
    @ViewInject(R.id.tvAround)
    public TextView tvAround;
    @ViewInject(R.id.gridView)
    MyGridView gridView;
    @ViewInject(R.id.scrollView)
    public ScrollView scrollView;
    @ViewInject(R.id.btnBack)
    public Button btnBack;
    @ViewInject(R.id.btnAddress)
    LinearLayout btnAddress;

    /**
     * Computes the great-circle (haversine) distance in metres on a sphere of radius 6378137 m;
     * the arguments are longitude first, then latitude, in degrees. For example, two equator
     * points 0.01° of longitude apart give b ≈ 0.0001745 rad and d ≈ 6378137 × 0.0001745 ≈ 1113 m,
     * just over the 1000 m limit used in run.
     */
    public static double Distance(double long1, double lat1, double long2, double lat2) {
        double a, b, R;
        R = 6378137;
        lat1 = lat1 * Math.PI / 180.0;
        lat2 = lat2 * Math.PI / 180.0;
        a = lat1 - lat2;
        b = (long1 - long2) * Math.PI / 180.0;
        double d;
        double sa2, sb2;
        sa2 = Math.sin(a / 2.0);
        sb2 = Math.sin(b / 2.0);
        d = 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2 * sb2));
        return d;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = "POIActivity";
        setContentView(R.layout.activity_poi);
        ViewUtils.inject(this);

        // The back button is labelled close when there is no previous page and back when preType
        // names one.
        if (preType == 0) {
            btnBack.setText("关闭");
        } else {
            btnBack.setText("返回");
        }
        gridView.setFocusable(false);
        scrollView.smoothScrollTo(0, 20);

        // Takes the first record matching type and id; an empty result leaves d null and shows the
        // id in the description.
        list = DbTools.readPOIData(type, id);

        if (list.size() == 0) {
            d = null;
            tvDescription.setText("          数据库无此数据 " + id);
        } else {
            d = list.get(0);

            // Nearby places are only computed on a first-level page, and a page reached from the
            // grid hides the nearby heading instead; the thread reads d, which is already set at
            // this point.
            if (preType == 0) {
                Thread t = new Thread(POIActivity.this);
                t.start();
            } else {
                tvAround.setVisibility(View.GONE);
            }
            tvTitle.setText(d.destinationName);
            tvScore.setText(d.destinationScore);
            tvAddress.setText(d.destinationAddress);
            String ticket = d.destinationTicketPrice;
            // The ticket row is hidden when the price is missing or blank; otherwise the HTML is
            // reduced to plain text and indented with leading spaces, like the description.
            if (ticket != null && !ticket.trim().equals("")) {
                tvPrice.setText("          " + Html.fromHtml(ticket).toString().trim());
            } else {
                rlTicket.setVisibility(View.GONE);
            }
            tvDescription.setText("          " + Html.fromHtml(d.destinationDescription).toString().trim());
            bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
            String[] picPath = d.destinationPicURL.split("/");
            // Builds the image path from the file name after the last slash, as the collection
            // list does.
            bitmapUtils.display(ivPoi, getPOIPath(d.destinationTypeId) + picPath[picPath.length - 1]);
            setLevel();
            // In this activity, a cityId of -1 marks a collected destination: btnFavorites sets it
            // to -1 on collect and to 0 on cancel, and the favorite2 icon shows that state.
            if (d.cityId == -1) {
                btnFavorites.setBackgroundResource(R.drawable.favorite2);
            }
        }
    }


    /**
     * Maps the 0–100 score to a 0–5 star rating by bands; for example, 88 falls in the 87–92 band
     * and gives 4 stars. Scores outside 0–100 match no band and keep the starting level of 1.
     */
    private void setLevel() {
        // The score is stored as text and parsed here, so a non-numeric value throws
        // NumberFormatException.
        int score = Integer.valueOf(list.get(0).destinationScore);
        int level = 1;

        if (0 <= score && score < 10) {
            level = 0;
        } else if (10 <= score && score < 40) {
            level = 1;
        } else if (40 <= score && score < 70) {
            level = 2;
        } else if (70 <= score && score < 87) {
            level = 3;
        } else if (87 <= score && score < 93) {
            level = 4;
        } else if (93 <= score && score < 101) {
            level = 5;
        }
        ratingBar.setRating(level);
    }


    @OnClick(R.id.btnFavorites)
    public void btnFavorites(View view) {
        // Toggles the collected state, updating the database, the icon and d.cityId together so
        // later clicks see the new state.
        if (d == null) {
            addToast("数据库无此数据");
        } else if (d.cityId == -1) {
            btnFavorites.setBackgroundResource(R.drawable.favorite1);
            DbTools.cancelPoiCollect(d.destinationId);
            d.cityId = 0;
            addToast("取消收藏");

        } else {
            HashMap<String, String> map = new HashMap<String, String>(); //自定义参数
            map.put("POI_Name", d.destinationName);
            // Records a Umeng analytics event carrying the destination name before saving the
            // collection.
            MobclickAgent.onEventValue(this, "POI_Collect", map, Integer.MAX_VALUE);
            btnFavorites.setBackgroundResource(R.drawable.favorite2);
            DbTools.collectPoi(d.destinationId);
            d.cityId = -1;
            addToast("收藏成功");
        }
    }

    @OnClick(R.id.btnAddress)
    public void btnAddress(View view) {
        if (d == null) {
            addToast("数据库无此数据");
        } else {
            HashMap<String, String> map = new HashMap<String, String>(); //自定义参数
            map.put("POI_Name", d.destinationName);
            MobclickAgent.onEventValue(this, "POI_Address", map, Integer.MAX_VALUE);
            replaceActivity(POILocationActivity.class);
        }
    }

    @Override
    public void run() {
        // Runs on the background thread started in onCreate; it only fills l and hands the view
        // work to handler, because views may only be changed on the main thread.
        l = DbTools.readPOI(d.destinationId);

        for (int i = 0; i < l.size(); i++) {
            double distance = Distance(l.get(i).destinationLongitude, l.get(i).destinationLatitude,
                    d.destinationLongitude, d.destinationLatitude);

            // Entries farther than 1000 m are removed, and i is stepped back so the element
            // shifted into slot i is checked next; kept entries store their distance for the grid
            // label.
            if (distance <= 1000) {
                l.get(i).distance = distance;
            } else {
                l.remove(i);
                i--;
            }
        }
        // Orders the list by DestinationAround's own compareTo; the grid then shows the first ten
        // in that order.
        Collections.sort(l);
        // Message 1 makes handler call showPOIAround on the thread that created it, here the main
        // thread during construction.
        handler.sendEmptyMessage(1);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showPOIAround();
                    break;
                case 2:
                    Log.i("Info___", "Handler");
                    break;
                default:
                    break;
            }
        }
    };

    public void showPOIAround() {
        ListAdapter adapter = new ListAdapter();
        gridView.setAdapter(adapter);
    }

    @OnClick(R.id.btnBack)
    public void btnBack(View view) {
        // With no previous page it just closes. Otherwise it restores the saved type and id,
        // clears preType so the restored page shows the close label and runs the nearby search
        // again, and restarts this activity.
        if (preType == 0) {
            finish();
        } else {
            type = preType;
            id = preId;
            preType = 0;
            replaceActivity(POIActivity.class);
            finish();
        }
    }

    @OnItemClick(R.id.gridView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves the current page as the one to return to before pointing type and id at the tapped
        // nearby item; an earlier saved page is overwritten, so only one step back is kept.
        preType = type;
        preId = POIActivity.id;
        type = l.get(position).destinationTypeId;
        POIActivity.id = l.get(position).destinationId;
        replaceActivity(POIActivity.class);
        finish();
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows at most ten nearby items, even when more lie within 1000 m.
            return l.size() <= 10 ? l.size() : 10;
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
        public View getView(int position, View view, ViewGroup parent) {
            ImageItemHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_poi_around_item, null);
                holder = new ImageItemHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ImageItemHolder) view.getTag();
            }
            String[] picPath = l.get(position).destinationPicURL.split("/");
            bitmapUtils.display(holder.ivIcon, getPOIPath(l.get(position).destinationTypeId) + picPath[picPath.length - 1]);
            String s = l.get(position).destinationName;
            // Names longer than eight characters are cut to eight plus an ellipsis; a
            // ten-character name shows its first eight characters followed by "...".
            if(s.length() > 8){
                holder.tvName.setText(s.substring(0, 8)+"...");
            }else{
                holder.tvName.setText(s);
            }
            // The cast drops the fraction, so 999.7 m is shown as "999 m".
            holder.tvDistance.setText((int) l.get(position).distance + " m");
            return view;
        }
    }

    static class ImageItemHolder {
        @ViewInject(R.id.ivIcon)
        View ivIcon;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvDistance)
        TextView tvDistance;
    }
}
