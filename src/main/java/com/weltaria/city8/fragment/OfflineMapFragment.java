/*
 * Shows an offline city map from an MBTiles file, with point-of-interest markers that appear by
 * zoom level and by category tab, plus a button that centers the map on the device location. The
 * first onCreateView starts this fragment as a Runnable. Its first pass copies the tile and POI
 * database files out of the assets when the tile file is missing, then posts message 1.
 * handleMessage then calls copyCallBack, which sets the tile source, sets isCopy and runs the
 * thread again; that second pass builds every marker group in listPoi and posts message 2, after
 * which the map listener is registered and isInit is set. From then on, zoom changes and tab picks
 * both go through addMarkerByZoomLevel, which reads the shared level and type fields.
 */
package com.weltaria.city8.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.weltaria.city8.Constants;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.db.DbTools;
import com.weltaria.city8.entities.Poi;
import com.weltaria.city8.views.CustomInfoWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mapbox.mapboxsdk.events.MapListener;
import com.mapbox.mapboxsdk.events.RotateEvent;
import com.mapbox.mapboxsdk.events.ScrollEvent;
import com.mapbox.mapboxsdk.events.ZoomEvent;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MBTilesLayer;
import com.mapbox.mapboxsdk.tileprovider.tilesource.TileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class OfflineMapFragment extends BaseFragment
        implements Runnable, TabLayout.OnTabSelectedListener {

    /**
     * Kept across onCreateView calls so the inflated layout, map and markers are reused instead of
     * built again.
     */
    View         view;
    MapView      mv;
    int          level            = 1;//缩放级别
    int          type             = -1;//地图按钮下标 -1 全部
    Drawable     scenic;
    Drawable     food;
    Drawable     shopping;
    Drawable     activities;
    Drawable     hotel;
    /**
     * Thirty-five marker groups filled by initListMarkers in fixed order: seven blocks of five,
     * one block per zoom level, with the categories in tab order inside each block. So index i
     * belongs to block i / 5 and to tab type i % 5. Each Poi's isAdd flag records whether its
     * markers are on the map.
     */
    List<Poi>    listPoi;
    /**
     * Tells run which pass it is in; copyCallBack sets it on the handler thread before starting
     * the second thread.
     */
    boolean      isCopy;
    /**
     * Set once the markers are built and the map listener is in place; onTabSelected redraws only
     * after this, since listPoi is null before.
     */
    boolean      isInit;
    @ViewInject(R.id.locate)
    Button       locate;
    /**
     * mLocation is the last known fix, read on each locate press; currentLocation is the newest
     * fix from locationListener and stays null until an update arrives.
     */
    Location     mLocation;
    LatLng       currentLocation;
    LocationManager mLocationManager;
    /**
     * Receives the worker thread's progress: message 1 once the files are ready, message 2 once
     * the markers are built. A Handler built without a Looper argument is bound to the creating
     * thread's looper, so both steps that touch the map run there and not on the worker thread.
     */
    Handler         handler          = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    copyCallBack();
                    break;
                case 2:
                    addMapViewListener();
                    isInit = true;
                    Log.i(TAG, "Handler");
                    break;
            }

        }
    };
    static final  String TAG              = "Info___";

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OfflineMapFragment");
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OfflineMapFragment");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Location updates asked for by the locate button stop with the fragment.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Undoes the search icon set in onCreateView.
        MainActivity.btnSearch.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Runs on the worker thread during the second pass of run. DbTools.initDb and the five icons
     * must be ready first, because addClusterMarker reads the database and puts these drawables on
     * each marker.
     */
    public void initListMarkers() {

        DbTools.initDb(getActivity());
        scenic = getResources().getDrawable(R.drawable.scenic);
        food = getResources().getDrawable(R.drawable.food);
        shopping = getResources().getDrawable(R.drawable.shopping);
        activities = getResources().getDrawable(R.drawable.activities);
        hotel = getResources().getDrawable(R.drawable.hotel);
        // This order fixes the index scheme used by addMarkerByZoomLevel and onTabSelected. Within
        // every block the database types come as 1, 3, 4, 5, 2, which line up with tab types 0 to
        // 4 and with the scenic, food, shopping, activities and hotel icons picked in
        // addClusterMarker.
        listPoi = new ArrayList<>();
        // Block 0, shown from level 1 on, selects each category by a fixed list of ids.
        listPoi.add(new Poi(addClusterMarker(1,
                "470097888,470108318,472596183,474988598,474634537"),
                false));//level 1 type 1
        listPoi.add(
                new Poi(addClusterMarker(3, "24961282,24897423,24269353,23973774,24101543"),
                        false));
        listPoi.add(
                new Poi(addClusterMarker(4, "97772,6426626,6431862,6523715,6462308"), false));
        listPoi.add(new Poi(addClusterMarker(5,
                "9281458,9997462,10067113,10067113,10072131,10006881"), false));
        listPoi.add(new Poi(addClusterMarker(2, ""), false));

        // Blocks 1 to 6 query by score bounds, from 96 and 101 down to 0 and 1, so each higher
        // zoom level adds the next block; level 3, for example, shows indices 0 to 14, which are
        // blocks 0, 1 and 2.
        listPoi.add(new Poi(addClusterMarker(1, 96, 101), false));
        listPoi.add(new Poi(addClusterMarker(3, 96, 101), false));
        listPoi.add(new Poi(addClusterMarker(4, 96, 101), false));
        listPoi.add(new Poi(addClusterMarker(5, 96, 101), false));
        listPoi.add(new Poi(addClusterMarker(2, 96, 101), false));

        listPoi.add(new Poi(addClusterMarker(1, 94, 96), false));
        listPoi.add(new Poi(addClusterMarker(3, 94, 96), false));
        listPoi.add(new Poi(addClusterMarker(4, 94, 96), false));
        listPoi.add(new Poi(addClusterMarker(5, 94, 96), false));
        listPoi.add(new Poi(addClusterMarker(2, 94, 96), false));

        listPoi.add(new Poi(addClusterMarker(1, 90, 94), false));
        listPoi.add(new Poi(addClusterMarker(3, 90, 94), false));
        listPoi.add(new Poi(addClusterMarker(4, 90, 94), false));
        listPoi.add(new Poi(addClusterMarker(5, 90, 94), false));
        listPoi.add(new Poi(addClusterMarker(2, 90, 94), false));

        listPoi.add(
                new Poi(addClusterMarker(1, 80, 90), false));
        listPoi.add(
                new Poi(addClusterMarker(3, 80, 90), false));
        listPoi.add(
                new Poi(addClusterMarker(4, 80, 90), false));
        listPoi.add(
                new Poi(addClusterMarker(5, 80, 90), false));
        listPoi.add(
                new Poi(addClusterMarker(2, 80, 90), false));

        listPoi.add(
                new Poi(addClusterMarker(1, 1, 80), false));
        listPoi.add(
                new Poi(addClusterMarker(3, 1, 80), false));
        listPoi.add(
                new Poi(addClusterMarker(4, 1, 80), false));
        listPoi.add(
                new Poi(addClusterMarker(5, 1, 80), false));
        listPoi.add(
                new Poi(addClusterMarker(2, 1, 80), false));

        listPoi.add(
                new Poi(addClusterMarker(1, 0, 1), false));
        listPoi.add(
                new Poi(addClusterMarker(3, 0, 1), false));
        listPoi.add(
                new Poi(addClusterMarker(4, 0, 1), false));
        listPoi.add(
                new Poi(addClusterMarker(5, 0, 1), false));
        listPoi.add(
                new Poi(addClusterMarker(2, 0, 1), false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MainActivity.tvTitle.setText("大阪");
        MainActivity.btnSearch.setBackgroundResource(R.drawable.search);
        // First creation builds everything; a later call reuses the cached view and only sets the
        // tile source again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_offline_map, container, false);
            // The worker thread starts before mv is assigned. Its first pass touches only files
            // and the handler, and when the handler's looper is this thread's, message 1 is
            // processed only after onCreateView returns, by which time mv is set.
            Thread thread = new Thread(this);
            thread.start();
            mv = (MapView) view.findViewById(R.id.offlineMap);

            initTabLayout();
            // Binds the locate button field and its @OnClick method from the inflated view.
            ViewUtils.inject(this, view);
        }
        else {

            // Uses the file already copied during the first creation, so no copy thread runs here.
            TileLayer mbTileLayer = new MBTilesLayer( Constants.saveDir + "Osaka.mbtiles");
            mv.setTileSource(mbTileLayer);
        }
        // A cached view can still be attached to a container from an earlier call; Android lets a
        // view have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 设置缩放级别
     * @param zoomLevel
     */
    public void setLevel(float zoomLevel) {
        // Maps the map's float zoom onto the marker level 1 to 7. For example, 13.5 gives level 3.
        if (zoomLevel < 12.3) {
            level = 1;
        }
        else if (12.3 <= zoomLevel && zoomLevel < 13.0f) {
            // A float zoom of 12.3f also lands here, because widened to double it is slightly
            // above the double bound 12.3.
            level = 2;
        }
        else if (13.0f <= zoomLevel && zoomLevel < 13.9) {
            level = 3;
        }
        else if (13.9 <= zoomLevel && zoomLevel < 14.7) {
            level = 4;
        }
        else if (14.7 <= zoomLevel && zoomLevel < 15.4) {
            level = 5;
        }
        else if (15.4 <= zoomLevel && zoomLevel < 16.1) {
            level = 6;
        }
        else if (16.1 <= zoomLevel) {
            // A NaN zoom fails every comparison, so no branch runs and level keeps its previous
            // value.
            level = 7;
        }
    }

    /**
     * 根据缩放级别 添加mark
     */
    public void addMarkerByZoomLevel() {
        // For level n, blocks 0 to n - 1 (indices below 5n) are eligible and every later group is
        // taken off. Within the eligible range a group is shown when type is -1 or equals i % 5,
        // and removed otherwise. Because addListMarker and removeListMarker check isAdd, a repeat
        // call with the same level and type changes nothing on the map. Example: level 2 with type
        // 1 removes indices 10 to 34, shows 1 and 6, and removes the other eight of 0 to 9.
        Log.i(TAG, "level: " + level + ", type: " + type);
        switch (level) {
            case 1:
                for (int i = 5; i < 35; i++) {
                    removeListMarker(i);
                }
                for (int i = 0; i < 5; i++) {
                    if (type == -1) {//mark列表是按照 type分类 i%5 按type区域添加 5~i
                        addListMarker(i);
                    }
                    else if (type == i) {
                        addListMarker(i);
                    }
                    else {
                        removeListMarker(i);
                    }
                }
                break;
            case 2:
                for (int i = 10; i < 35; i++) {
                    removeListMarker(i);
                }
                for (int i = 0; i < 10; i++) {
                    if (type == -1) {//mark列表是按照 type分类 i%5 按type区域添加 5~i
                        addListMarker(i);
                    }
                    else if (type == i % 5) {
                        addListMarker(i);
                    }
                    else {
                        removeListMarker(i);
                    }
                }
                break;
            case 3:
                for (int i = 15; i < 35; i++) {
                    removeListMarker(i);
                }
                for (int i = 0; i < 15; i++) {
                    if (type == -1) {//mark列表是按照 type分类 i%5 按type区域添加 5~i
                        addListMarker(i);
                    }
                    else if (type == i % 5) {
                        addListMarker(i);
                    }
                    else {
                        removeListMarker(i);
                    }
                }
                break;
            case 4:
                for (int i = 20; i < 35; i++) {
                    removeListMarker(i);
                }
                for (int i = 0; i < 20; i++) {
                    if (type == -1) {//mark列表是按照 type分类 i%5 按type区域添加 5~i
                        addListMarker(i);
                    }
                    else if (type == i % 5) {
                        addListMarker(i);
                    }
                    else {
                        removeListMarker(i);
                    }
                }
                break;
            case 5:
                for (int i = 25; i < 35; i++) {
                    removeListMarker(i);
                }
                for (int i = 0; i < 25; i++) {
                    if (type == -1) {//mark列表是按照 type分类 i%5 按type区域添加 5~i
                        addListMarker(i);
                    }
                    else if (type == i % 5) {
                        addListMarker(i);
                    }
                    else {
                        removeListMarker(i);
                    }
                }
                break;
            case 6:
                for (int i = 30; i < 35; i++) {
                    removeListMarker(i);
                }
                for (int i = 0; i < 30; i++) {
                    if (type == -1) {//mark列表是按照 type分类 i%5 按type区域添加 5~i
                        addListMarker(i);
                    }
                    else if (type == i % 5) {
                        addListMarker(i);
                    }
                    else {
                        removeListMarker(i);
                    }
                }
                break;
            case 7:
                // Level 7 covers all 35 groups, so there is nothing beyond the range to remove.
                for (int i = 0; i < 35; i++) {
                    if (type == -1) {//mark列表是按照 type分类 i%5 按type区域添加 5~i
                        addListMarker(i);
                    }
                    else if (type == i % 5) {
                        addListMarker(i);
                    }
                    else {
                        removeListMarker(i);
                    }
                }
                break;
        }
        // Closes any open tooltip, since its marker may just have been removed.
        mv.closeCurrentTooltip();
        mv.requestFocusFromTouch();
    }

    /**
     * Maps the tab text to type 0 to 4, or -1 for all; the strings must match those set in
     * initTabLayout. Text outside the six leaves type as it was and sends the event with an empty
     * map.
     */
    @Override public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null && tab.getText() != null) {
            HashMap<String, String> map = new HashMap<>();
            String tabInfo = tab.getText().toString();
            if (tabInfo.equals("全部")) {
                Log.i(TAG, "全部");
                type = -1;
                map.put("POI_TypeName", "全部");
            }
            else if (tabInfo.equals("景点")) {
                Log.i(TAG, "景点");
                type = 0;
                map.put("POI_TypeName", "景点");
            }
            else if (tabInfo.equals("美食")) {
                Log.i(TAG, "美食");
                type = 1;
                map.put("POI_TypeName", "美食");
            }
            else if (tabInfo.equals("购物")) {
                Log.i(TAG, "购物");
                type = 2;
                map.put("POI_TypeName", "购物");
            }
            else if (tabInfo.equals("活动")) {
                Log.i(TAG, "活动");
                type = 3;
                map.put("POI_TypeName", "活动");
            }
            else if (tabInfo.equals("酒店")) {
                Log.i(TAG, "酒店");
                type = 4;
                map.put("POI_TypeName", "酒店");
            }
            // One analytics event per selection, carrying the chosen category name.
            MobclickAgent.onEventValue(getActivity(), "POI_Click_Count", map,
                    Integer.MAX_VALUE);
            // Until the second pass of run finishes, listPoi is not built, so only type is stored;
            // addMapViewListener later draws with it.
            if (isInit) {
                addMarkerByZoomLevel();
            }

        }
    }

    @Override public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Called once per inflated view; after the all tab, the tab order matches type 0 to 4.
     */
    public void initTabLayout() {
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("景点"));
        tabLayout.addTab(tabLayout.newTab().setText("美食"));
        tabLayout.addTab(tabLayout.newTab().setText("购物"));
        tabLayout.addTab(tabLayout.newTab().setText("活动"));
        tabLayout.addTab(tabLayout.newTab().setText("酒店"));
        // The listener is set after all tabs are added, so adding them never calls onTabSelected
        // and type stays -1 at start.
        tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * listPoi 根据type分类
     * 注意type 0 1 2 3 4
     * @param index
     */
    public void addListMarker(int index) {
        // The isAdd check keeps the same markers from being added twice; index must be within 0 to
        // 34.
        if (!listPoi.get(index).isAdd) {
            Log.i(TAG, "addListMarker");
            mv.addMarkers(listPoi.get(index).listMarker);
            listPoi.get(index).isAdd = true;
        }
    }

    public void removeListMarker(int index) {
        // Only groups currently on the map are removed, keeping isAdd in step with what the map
        // shows.
        if (listPoi.get(index).isAdd) {
            Log.i(TAG, "removeListMarker");

            mv.removeMarkers(listPoi.get(index).listMarker);
            listPoi.get(index).isAdd = false;
        }
    }

    /**
     * 创建mark
     * @param type mark所属 景点 美食 购物 活动 酒店
     * @param ids
     * @return
     */
    public List<Marker> addClusterMarker(int type, String ids) {
        // DbTools.readPOIData fills the shared static DbTools.list, which this loop reads right
        // after, so two calls must not overlap. Each result row becomes one marker.
        List<Marker> listMarker = new LinkedList<>();
        DbTools.readPOIData(type,  ids.split(","));

        for (int i = 0; i < DbTools.list.size(); i++) {
            LatLng position = new LatLng(DbTools.list.get(i).destinationLatitude,
                    DbTools.list.get(i).destinationLongitude);

            // The title is the place name and the description is typeId,id; type 3 with id 42, for
            // example, gives "3,42".
            Marker mk = new Marker(mv, DbTools.list.get(i).destinationName,
                    DbTools.list.get(i).destinationTypeId + ","
                            + DbTools.list.get(i).destinationId, position);
            // Database types 1 to 5 pick an icon; any other value leaves the marker's default
            // icon.
            switch (type) {
                case 1:
                    mk.setMarker(scenic);
                    break;
                case 2:
                    mk.setMarker(hotel);
                    break;
                case 3:
                    mk.setMarker(food);
                    break;
                case 4:
                    mk.setMarker(shopping);
                    break;
                case 5:
                    mk.setMarker(activities);
                    break;
            }
            // Each marker gets its own tooltip view bound to mv.
            mk.setToolTip(new CustomInfoWindow(mv));
            listMarker.add(mk);
        }
        return listMarker;
    }

    /**
     * 创建mark
     * @param type mark所属 景点 美食 购物 活动 酒店
     * @param score1 等级
     * @param score2 等级
     * @return
     */
    public List<Marker> addClusterMarker(int type, int score1, int score2) {
        // Builds markers the same way as the id version; only the query differs, since
        // DbTools.readPOIData takes the two score bounds instead of ids.
        List<Marker> listMarker = new LinkedList<>();
        DbTools.readPOIData(type,  score1, score2);

        for (int i = 0; i < DbTools.list.size(); i++) {
            LatLng position = new LatLng(DbTools.list.get(i).destinationLatitude,
                    DbTools.list.get(i).destinationLongitude);

            Marker mk = new Marker(mv, DbTools.list.get(i).destinationName,
                    DbTools.list.get(i).destinationTypeId + ","
                            + DbTools.list.get(i).destinationId, position);
            switch (type) {
                case 1:
                    mk.setMarker(scenic);
                    break;
                case 2:
                    mk.setMarker(hotel);
                    break;
                case 3:
                    mk.setMarker(food);
                    break;
                case 4:
                    mk.setMarker(shopping);
                    break;
                case 5:
                    mk.setMarker(activities);
                    break;
            }
            mk.setToolTip(new CustomInfoWindow(mv));
            listMarker.add(mk);
        }
        return listMarker;
    }

    /**
     * 注册mv监听
     */
    public void addMapViewListener() {
        // Runs on the handler thread once markers exist. Every zoom change recomputes level and
        // redraws; scrolling and rotating do not change which groups show.
        mv.addListener(new MapListener() {
            @Override
            public void onScroll(ScrollEvent event) {
            }

            @Override public void onZoom(ZoomEvent event) {
                setLevel(mv.getZoomLevel());
                addMarkerByZoomLevel();
                Log.i(TAG, "level__ " + level);
                Log.i(TAG, "onZoom__ " + mv.getZoomLevel());


            }

            @Override public void onRotate(RotateEvent event) {
                Log.i(TAG, "onRotate__ " + mv.getCurrentTooltip());
            }
        });
        // Returning false leaves touch handling to the map view itself.
        mv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Draws the first set right away, with level still at its initial 1 unless a zoom event
        // has already arrived, and with whatever type a tab set so far.
        addMarkerByZoomLevel();
        mv.setFocusable(true);
    }

    @OnClick(R.id.locate)
    public void btnLocate(View view) {
        // With GPS off the press only shows a toast.
        if(!gpsIsOpen())
            return;
        // Each press reads the last known fix and registers locationListener, so on the first
        // press currentLocation is usually still null and the last known fix is used.
        mLocation = getLocation();         // 获取位置信息
        if(mLocation != null && currentLocation != null &&
                !(currentLocation.getLatitude() > 35.769856869851864) && !(currentLocation.getLatitude() < 35.558172484618716) &&
        !(currentLocation.getLongitude() < 139.59498661948672) && (currentLocation.getLongitude() > 139.96301893247647))
        return;
        // The newest fix from locationListener, else the last known one; with neither the map stays.
        LatLng target = currentLocation != null ? currentLocation
                : mLocation != null ? new LatLng(mLocation.getLatitude(), mLocation.getLongitude()) : null;
        // With both fixes missing, the map stays where it is.
        if (target != null) {
            mv.setCenter(target);
        }
    }

    private Location getLocation() {
        // Stored in the field so onDestroy can remove the updates registered here.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // enabledOnly true limits the choice to providers that are switched on.
        String provider = mLocationManager.getBestProvider(criteria, true);
        // Null when the provider has no cached fix.
        Location location = mLocationManager.getLastKnownLocation(provider);
        // Minimum interval 2000 ms and minimum distance 5 meters between updates.
        mLocationManager.requestLocationUpdates(provider, 2000, 5,locationListener);
        return location;
    }

    private boolean gpsIsOpen() {
        // Checks the GPS provider alone; the provider used for the fix is chosen separately in
        // getLocation.
        boolean bRet = true;
        // 判断GPS模块是否开启
        LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!alm .isProviderEnabled(LocationManager.GPS_PROVIDER )) {
            Toast.makeText(getActivity(), "开启手机定位服务才能使用该功能" , Toast.LENGTH_SHORT ).show();
            bRet = false;
        }

        return  bRet;
    }
    /**
     * 监听Provider的状态
     */
    private final LocationListener locationListener =new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Keeps only the latest fix; the next locate press centers on it.
            if (location != null) {
                currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            }
            // 提供者位置改变时
        }

        @Override
        public void onProviderDisabled(String provider) {
            // 提供者不支持时

        }

        @Override
        public void onProviderEnabled(String provider) {
            // 打开提供者时

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // 提供者状态改变时

        }
    };

    /**
     * Runs on the handler thread after message 1. isCopy must be set before the new thread starts,
     * or run would take the copy branch again instead of building markers.
     */
    public void copyCallBack() {
        isCopy = true;
        TileLayer mbTileLayer = new MBTilesLayer(Constants.saveDir + "Osaka.mbtiles");
        mv.setTileSource(mbTileLayer);
        Thread t = new Thread(OfflineMapFragment.this);
        t.start();
    }

    /**
     * Runs twice on separate threads: first with isCopy false to make sure the files are in place,
     * then, started by copyCallBack, with isCopy true to build the markers.
     */
    @Override public void run() {
        if (isCopy) {
            initListMarkers();
            handler.sendEmptyMessage(2);
        }
        else {
            // Only the tile file is checked; when it exists, both copies are skipped and message 1
            // is still sent.
            if (!fileIsExists()) {
                copyFile("Osaka.mbtiles");
                copyFile("Osaka.sqlite");
                // Sent whether or not the copies succeeded, since copyFile reports nothing back.
                handler.sendEmptyMessage(1);
            }
            else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public boolean fileIsExists() {
        // False when the file is missing or the check throws.
        boolean flag = false;
        try {
            File f = new File(Constants.saveDir + "Osaka.mbtiles");
            if (f.exists()) {
                flag = true;
            }
        }
        catch (Exception e) {
        }
        return flag;
    }

    private void copyFile(String filename) {
        // Copies one asset into Constants.saveDir under the same name.
        AssetManager assets = getActivity().getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(filename);
            String newFileName = Constants.saveDir + filename;
            out = new FileOutputStream(newFileName);
        }
        catch (Exception e) {
            // If either stream fails to open, the input is closed and nothing is copied.
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            return;
        }
        try {
            // Streams in 1024-byte chunks until read returns -1; each write uses only the bytes
            // actually read, so a short last chunk is not padded.
            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        }
        catch (Exception e) {
            // A partly written file is deleted, so the next start copies it again.
            try {
                in.close();
                out.close();
            } catch (IOException ignored) {
            }
            new File(Constants.saveDir + filename).delete();
        }

    }
}
