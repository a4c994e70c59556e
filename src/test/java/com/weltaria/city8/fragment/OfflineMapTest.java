/*
 * Exercises the offline map fragment inside MainActivity: which marker lists show for a category
 * and zoom level, how a zoom maps to a level, opening a place from a marker tooltip, and locating
 * through GPS. Setup waits until the fragment tagged with the city name exists and reports isInit,
 * before any test reads its markers.
 */
package com.weltaria.city8.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;

import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.views.InfoWindow;
import com.weltaria.city8.AppRunner;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.activity.POIActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OfflineMapTest extends AppRunner {
    ActivityController<MainActivity> controller;
    MainActivity main;
    OfflineMapFragment map;

    @Before
    public void openMap() {
        firstStart();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("大阪") != null);
        map = (OfflineMapFragment) main.getSupportFragmentManager().findFragmentByTag("大阪");
        waitFor(() -> map.isInit);
    }

    /**
     * listPoi has 35 lists, laid out as band × 5 + category. The assertions below bear this out:
     * index 6 is band 1 of category 1, and index 30 is the last band of category 0.
     */
    private boolean shown(int index) {
        return map.listPoi.get(index).isAdd;
    }

    @Test
    public void firstZoomShowsTheFixedPlacesOfEveryCategory() {
        assertEquals("大阪", MainActivity.tvTitle.getText().toString());
        // At the first zoom only band 0, the fixed places, shows, which is lists 0 to 4.
        for (int i = 0; i < 35; i++) {
            assertEquals("list " + i, i < 5, shown(i));
        }
        assertEquals(5, map.listPoi.get(0).listMarker.size());
        assertEquals("大阪城天守阁", map.listPoi.get(0).listMarker.get(0).getTitle());
        assertTrue(map.listPoi.get(4).listMarker.isEmpty());
    }

    @Test
    public void categoryTabAndZoomPickTheScoreBands() {
        TabLayout tabs = map.view.findViewById(R.id.tablayout);
        tabs.getTabAt(2).select(); // 美食
        assertEquals(1, map.type);
        // Here setLevel is followed by an explicit addMarkerByZoomLevel. The real zoom change
        // further down does both.
        map.setLevel(13.5f);
        assertEquals(3, map.level);
        map.addMarkerByZoomLevel();
        for (int i = 0; i < 35; i++) {
            // Level 3 shows bands 0 to 2 of the food category only, which is indexes 1, 6 and 11.
            assertEquals("list " + i, i < 15 && i % 5 == 1, shown(i));
        }
        // 道顿堀 scores 97: band 96-101 of the food lists
        assertEquals("道顿堀", map.listPoi.get(6).listMarker.get(0).getTitle());
        tabs.getTabAt(0).select(); // 全部
        map.setLevel(20f); // from 16.1 up every band shows
        assertEquals(7, map.level);
        map.setLevel(13.5f);
        map.mv.setZoom(16.5f); // the map's zoom event sets the level and the markers
        waitFor(() -> map.level == 7);
        for (int i = 0; i < 35; i++) {
            assertTrue("list " + i, shown(i));
        }
        // the last band, scores 0 to 1, shows only at level 7
        assertEquals("中之岛公园", map.listPoi.get(30).listMarker.get(0).getTitle());
    }

    @Test
    public void setLevelBands() {
        // Each boundary belongs to the upper level: 12.99 still gives 2 and 13.0 gives 3. 15.8
        // gives 6 and 16.5 gives 7.
        float[] zooms = {10f, 12.3f, 12.99f, 13.0f, 14f, 15f, 15.8f, 16.5f};
        int[] levels = {1, 2, 2, 3, 4, 5, 6, 7};
        for (int i = 0; i < zooms.length; i++) {
            map.setLevel(zooms[i]);
            assertEquals("zoom " + zooms[i], levels[i], map.level);
        }
    }

    @Test
    public void tooltipTapOpensThePlace() {
        Marker marker = map.listPoi.get(1).listMarker.get(0);
        map.mv.selectMarker(marker);
        InfoWindow tooltip = map.mv.getCurrentTooltip();
        assertEquals("大阪烧千房", text(tooltip.getView(), R.id.tooltip_title));
        // Only an ACTION_UP touch on the tooltip view is sent. It starts POIActivity with type 3
        // and that marker's id.
        tooltip.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(POIActivity.class.getName(), nextScreen(main));
        assertEquals(3, POIActivity.type);
        assertEquals("23973774", POIActivity.id);
        POIActivity poi = follow(main);
        assertEquals("大阪烧千房", poi.tvTitle.getText().toString());
    }

    @Test
    public void locateNeedsGpsThenCentresOnTheNewestFix() {
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the locate button only shows a toast. With GPS on, the first tap starts
        // listening, the simulated fix fills currentLocation, and the next tap centres the map on
        // that fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        map.locate.performClick();
        assertEquals("开启手机定位服务才能使用该功能", toast());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        map.locate.performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.70);
        fix.setLongitude(135.49);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        waitFor(() -> map.currentLocation != null);
        map.mv.setZoom(15);
        map.locate.performClick();
        assertEquals(34.70, map.mv.getCenter().getLatitude(), 0.001);
        assertEquals(135.49, map.mv.getCenter().getLongitude(), 0.001);
        controller.pause().stop().destroy();
        // No listener is left registered after the activity is destroyed.
        assertTrue(shadowOf(manager).getRequestLocationUpdateListeners().isEmpty());
    }
}
