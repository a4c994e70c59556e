/*
 * Tests the place screens against the bundled Osaka database: POISearchActivity's keyword list,
 * POIActivity's details, stars, neighbours and favourites, and POILocationActivity's map and
 * navigation. Every test starts from firstStart, so favourites are empty at the outset.
 * POIActivity is opened by setting its static type and id before it is built, which is the same
 * hand-over the search screen makes when a row is tapped.
 */
package com.weltaria.city8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.weltaria.city8.AppRunner;
import com.weltaria.city8.R;
import com.weltaria.city8.db.DbTools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PoiTest extends AppRunner {
    @Before
    public void data() {
        firstStart();
        // This runs only after firstStart has copied Osaka.sqlite into the cache folder.
        DbTools.initDb(null);
    }

    /**
     * type and id are static fields that POIActivity reads while it is created, so they must be
     * set before buildActivity.
     */
    private POIActivity open(int type, String id) {
        POIActivity.type = type;
        POIActivity.id = id;
        return Robolectric.buildActivity(POIActivity.class).setup().get();
    }

    @Test
    public void searchSortsByKeywordPlaceAndOpensThePlace() {
        POISearchActivity search = Robolectric.buildActivity(POISearchActivity.class).setup().get();
        search.mClearEditText.setText("公园");
        ListView list = search.listView;
        // Three places match the keyword. Each row shows the place on the left and the matched
        // keyword beside it.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("难波", rowText(list, 0, R.id.tvLeft));
        assertEquals("公园", rowText(list, 0, R.id.tvKeywords));
        assertEquals("大阪城", rowText(list, 1, R.id.tvLeft));
        // Tapping a result copies that row's id and type into POIActivity's statics and starts
        // POIActivity. The first row here is a type-4 place.
        shadowOf(list).performItemClick(0);
        assertEquals(POIActivity.class.getName(), follow(search).getClass().getName());
        assertEquals("6426626", POIActivity.id);
        assertEquals(4, POIActivity.type);

        search.mClearEditText.setText("东京塔");
        // With no match, the list keeps one placeholder row, and tapping it starts nothing.
        assertEquals("无相关结果请重新搜索", rowText(list, 0, R.id.tvLeft));
        shadowOf(list).performItemClick(0);
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void detailShowsThePlaceAndTrueDistancesOfItsNeighbours() {
        POIActivity poi = open(1, "470097888");
        assertEquals("大阪城天守阁", poi.tvTitle.getText().toString());
        assertEquals("98", poi.tvScore.getText().toString());
        assertEquals("大阪市中央区大阪城1-1", poi.tvAddress.getText().toString());
        assertTrue(poi.tvPrice.getText().toString().contains("成人600日元"));
        assertTrue(poi.tvDescription.getText().toString().contains("大阪城天守阁是大阪的人气景点去处"));
        // The neighbour grid and the picture are filled in later, off the main thread, so the test
        // waits for both before reading them.
        waitFor(() -> poi.gridView.getAdapter() != null && poi.ivPoi.getDrawable() != null);
        int previous = -1;
        boolean park = false;
        // Each neighbour's distance text has the form "<n> m". The loop checks that the grid runs
        // nearest first and never goes past 1000 m.
        for (int i = 0; i < poi.gridView.getAdapter().getCount(); i++) {
            String distance = ((android.widget.TextView) poi.gridView.getAdapter().getView(i, null, poi.gridView)
                    .findViewById(R.id.tvDistance)).getText().toString();
            int metres = Integer.parseInt(distance.replace(" m", ""));
            assertTrue(metres >= previous && metres <= 1000);
            previous = metres;
            // 0.005 degrees of latitude at about 111.2 km per degree gives 0.556 km, so the park's
            // row must read exactly 556.
            park |= poi.l.get(i).destinationName.equals("大阪城公园") && metres == 556;
        }
        assertTrue("大阪城公园 is 0.005 degrees of latitude away", park);
    }

    @Test
    public void nearbyPlaceOpensAndBackReturns() {
        POIActivity poi = open(1, "470097888");
        waitFor(() -> poi.gridView.getAdapter() != null);
        shadowOf(poi.gridView).performItemClick(0);
        // The neighbour screen labels its button as back, and clicking it starts POIActivity again
        // for the place it came from, which shows the close label.
        POIActivity near = follow(poi);
        assertEquals(poi.l.get(0).destinationName, near.tvTitle.getText().toString());
        assertEquals("返回", near.btnBack.getText().toString());
        near.btnBack.performClick();
        POIActivity back = follow(near);
        assertEquals("大阪城天守阁", back.tvTitle.getText().toString());
        assertEquals("关闭", back.btnBack.getText().toString());
    }

    @Test
    public void starsFollowTheScoreBands() {
        // Each entry is type, id and expected stars, with the ids chosen so that each score band
        // is hit, down to 0 stars.
        String[][] places = {{"1", "470097888", "5"}, {"1", "472596183", "4"}, {"1", "474988598", "3"},
                {"1", "474634537", "3"}, {"4", "6462308", "2"}, {"1", "480000002", "0"}};
        for (String[] p : places) {
            // The id is passed as the assertion message, so a failing band names its place.
            assertEquals(p[1], Float.parseFloat(p[2]), open(Integer.parseInt(p[0]), p[1]).ratingBar.getRating(), 0);
        }
        // An id missing from the database still opens the screen with the id in its description.
        // Collecting it only shows a toast and adds nothing to favourites.
        POIActivity missing = open(1, "999");
        assertTrue(missing.tvDescription.getText().toString().contains("数据库无此数据 999"));
        missing.btnFavorites.performClick();
        assertEquals("数据库无此数据", toast());
        assertEquals(0, DbTools.readPOIData(-1, "").size());
    }

    @Test
    public void collectAndUncollectAPlace() {
        // The favourites button toggles. The first click on this type-3 place collects it, and a
        // second screen for the same place finds it collected and removes it.
        POIActivity poi = open(3, "24897423");
        poi.btnFavorites.performClick();
        assertEquals("收藏成功", toast());
        assertEquals("黑门市场", DbTools.readPOIData(-1, "").get(0).destinationName);
        POIActivity again = open(3, "24897423");
        again.btnFavorites.performClick();
        assertEquals("取消收藏", toast());
        assertEquals(0, DbTools.readPOIData(-1, "").size());
    }

    @Test
    public void locationScreenCentresThePlaceAndHandsOnNavigation() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS switched off, the location screen must fall back to network fixes, which the
        // listener count checks at the end.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        POIActivity poi = open(1, "472596183");
        poi.btnAddress.performClick();
        assertEquals(POILocationActivity.class.getName(), nextScreen(poi));
        // nextScreen only peeks at the intent, so the location screen is built by hand. It shows
        // the place last opened in POIActivity.
        ActivityController<POILocationActivity> screen = Robolectric.buildActivity(POILocationActivity.class).setup();
        POILocationActivity location = screen.get();
        assertEquals("通天阁", location.tvTitle.getText().toString());
        // The map has no size until it is laid out, so its centre and markers are checked only
        // after layout.
        waitFor(() -> location.offlineMap.isLayedOut());
        assertEquals(34.6525, location.offlineMap.getCenter().getLatitude(), 0.001);
        // onCreate's zoom to 16 is the first zoom: it brings the marker
        assertEquals(1, location.offlineMap.getItemizedOverlays().get(0).size());
        // A later zoom keeps the single marker instead of adding another.
        location.offlineMap.setZoom(15);
        assertEquals(1, location.offlineMap.getItemizedOverlays().get(0).size());
        location.btnNavigation.performClick();
        Intent intent = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Navigation hands a VIEW intent to another app, with the place's latitude and longitude
        // in its q= parameter.
        assertTrue(intent.getDataString().endsWith("q=34.6525,135.5063"));
        // with GPS off it asked the network for fixes, until the screen goes
        assertEquals(1, shadowOf(manager).getRequestLocationUpdateListeners().size());
        // Tearing the screen down must remove its location listener.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(manager).getRequestLocationUpdateListeners().isEmpty());
    }
}
