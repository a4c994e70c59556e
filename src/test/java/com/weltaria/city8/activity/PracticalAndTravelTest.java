/*
 * Covers the practical-map tab, the picture browser, the favourites screen, travel articles and
 * the web page screen, all reading the bundled database after firstStart and initDb. Screens pass
 * data through static fields such as PicBrowserActivity.picBrowsers, currentPic and btnCollect,
 * TravelArticalActivity.list, and WebsiteActivity's address and title. So each test either follows
 * the intent a click started or sets those statics before building a screen. Gallery gestures are
 * sent with chosen event times, so the spacing between taps does not depend on how fast the test
 * runs.
 */
package com.weltaria.city8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.webkit.WebView;

import com.weltaria.city8.AppRunner;
import com.weltaria.city8.MainActivity;
import com.weltaria.city8.R;
import com.weltaria.city8.db.DbTools;
import com.weltaria.city8.entities.PracticalMap;
import com.weltaria.city8.views.MyImageView;
import com.weltaria.city8.views.PicGallery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PracticalAndTravelTest extends AppRunner {
    @Before
    public void data() {
        firstStart();
        DbTools.initDb(null);
    }

    /**
     * Sends a down and an up 50 ms apart at (100, 100) straight to the view's onTouchEvent.
     * downTime lets callers space taps in event time rather than wall time.
     */
    private static void tap(View view, long downTime) {
        view.onTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void practicalMapTypesThenMapsThenGalleryWithCollect() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.mTabHost.setCurrentTab(1);
        // The tab's list is only created once the tab is shown, so the test waits for it.
        waitFor(() -> main.findViewById(R.id.list) != null);
        assertEquals("实用地图", MainActivity.tvTitle.getText().toString());
        ListView types = main.findViewById(R.id.list);
        assertEquals(3, types.getAdapter().getCount());
        View row = types.getAdapter().getView(0, null, types);
        assertEquals("交通地图", text(row, R.id.tvTypeName));
        // Each type row shows a name and an icon, and the icon is set as the row image's
        // background.
        assertNotNull(row.findViewById(R.id.imgItem).getBackground());

        // Tapping a type opens the maps of that type, and tapping a map opens the picture browser
        // at that map.
        shadowOf(types).performItemClick(0);
        PracticalMapActivity maps = follow(main);
        assertEquals("交通地图", maps.tvTitle.getText().toString());
        assertEquals(3, maps.lv.getAdapter().getCount());
        assertEquals("JR关西线路图", rowText(maps.lv, 1, R.id.tvName));

        shadowOf(maps.lv).performItemClick(1);
        PicBrowserActivity pictures = follow(maps);
        assertEquals("JR关西线路图", pictures.tvName.getText().toString());
        PicGallery gallery = pictures.findViewById(R.id.pic_gallery);
        // The selected page is a MyImageView whose picture arrives later, so zoom is tested only
        // once it has a drawable.
        waitFor(() -> gallery.getSelectedView() instanceof MyImageView
                && ((MyImageView) gallery.getSelectedView()).getDrawable() != null);
        MyImageView image = (MyImageView) gallery.getSelectedView();
        // The first pair of taps, 150 ms apart, zooms to the maximum. The second pair, starting
        // 850 ms later, zooms back to the minimum.
        tap(gallery, 1000);
        tap(gallery, 1150);
        assertEquals(image.getMaxZoom(), image.getScale(), 0);
        tap(gallery, 2000);
        tap(gallery, 2150);
        assertEquals(image.getMiniZoom(), image.getScale(), 0);

        assertEquals(View.VISIBLE, PicBrowserActivity.btnCollect.getVisibility());
        PicBrowserActivity.btnCollect.performClick();
        assertEquals("收藏成功", toast());
        assertEquals("JR关西线路图", DbTools.readPracticalMapData(-1).get(0).practicalMapName);
        // The button background is favorite2 for a collected map and favorite1 for one that is
        // not. It is read as the resource id the drawable was created from.
        assertEquals(R.drawable.favorite2, icon());

        // moving to the next map removes the old page's view, which refreshes the name and icon
        moveTo(gallery, 2);
        assertEquals("关西机场交通图", pictures.tvName.getText().toString());
        assertEquals(R.drawable.favorite1, icon());
        PicBrowserActivity.btnCollect.performClick();
        // Collecting the second map adds a row, so both maps are in favourites before the first
        // one is removed.
        assertEquals(2, DbTools.readPracticalMapData(-1).size());
        moveTo(gallery, 1);
        assertEquals("JR关西线路图", pictures.tvName.getText().toString());
        assertEquals(R.drawable.favorite2, icon());
        PicBrowserActivity.btnCollect.performClick();
        assertEquals("取消收藏", toast());
        // Removing the first map leaves only the second, now at the head of the list.
        assertEquals("关西机场交通图", DbTools.readPracticalMapData(-1).get(0).practicalMapName);
    }

    private static int icon() {
        return shadowOf(PicBrowserActivity.btnCollect.getBackground()).getCreatedFromResId();
    }

    /**
     * setSelection asks for a layout, and waiting until none is pending lets the gallery finish
     * swapping pages before the name and icon are read.
     */
    private static void moveTo(PicGallery gallery, int position) {
        gallery.setSelection(position);
        waitFor(() -> !gallery.isLayoutRequested());
    }

    @Test
    public void collectionsListRemoveAndOpen() {
        // With no favourites, the screen shows its empty text and layout and sets MainActivity.tab
        // to 0.
        MyCollectActivity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        assertEquals("您还没有收藏任何旅行地哦！！", empty.tv1.getText().toString());
        assertEquals(View.VISIBLE, empty.ll.getVisibility());
        assertEquals(0, MainActivity.tab);

        // Two places and one map are collected directly. The screen lists places first, so its
        // count is 2.
        DbTools.collectPoi("97772");
        DbTools.collectPoi("24961282");
        DbTools.collectMap(6);
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        assertEquals(2, collect.listView.getAdapter().getCount());
        assertEquals("日本 大阪", rowText(collect.listView, 0, R.id.tvCity));
        View first = collect.listView.getAdapter().getView(0, null, collect.listView);
        String removed = text(first, R.id.tvName);
        // The delete button removes the row from both the adapter and the database.
        first.findViewById(R.id.btnDel).performClick();
        assertEquals(1, collect.listView.getAdapter().getCount());
        assertEquals(1, DbTools.readPOIData(-1, "").size());
        assertTrue(!DbTools.readPOIData(-1, "").get(0).destinationName.equals(removed));
        // tapRow sends real touch events through the list, and the remaining row opens POIActivity
        // on that place.
        tapRow(collect.listView, 0);
        assertEquals(DbTools.readPOIData(-1, "").get(0).destinationName, ((POIActivity) follow(collect)).tvTitle.getText().toString());

        // The practical button switches the same list to collected maps, and tapping one opens the
        // picture browser on that map.
        collect.btnPractical.performClick();
        assertEquals("大阪城周边地图", rowText(collect.listView, 0, R.id.tvName));
        tapRow(collect.listView, 0);
        assertEquals("大阪城周边地图", ((PicBrowserActivity) follow(collect)).tvName.getText().toString());
    }

    @Test
    public void travelButtonOpensItsArticleWithPicturesAndLink() {
        TravelActivity travel = Robolectric.buildActivity(TravelActivity.class).setup().get();
        Button castle = travel.findViewById(R.id.btn6_1);
        assertEquals("大阪城", castle.getText().toString());
        castle.performClick();
        TravelArticalActivity article = follow(travel);
        assertEquals("大阪城", article.tvTitle.getText().toString());
        assertEquals("大阪城：大阪旅行攻略。", rowText(article.listView, 0, R.id.tvText));
        // Article rows come from the static TravelArticalActivity.list, and the entry at index 2
        // is a picture row.
        assertEquals("travel/osaka/osakajo1.png", TravelArticalActivity.list.get(2).picName);
        // Tapping list position 4 opens the browser with currentPic 1 and the collect button
        // hidden, since article pictures cannot be collected.
        shadowOf(article.listView).performItemClick(4);
        PicBrowserActivity picture = follow(article);
        assertEquals(1, PicBrowserActivity.currentPic);
        assertEquals(View.INVISIBLE, PicBrowserActivity.btnCollect.getVisibility());

        // The link row at position 2 of this article opens WebsiteActivity on the linked address,
        // while the page keeps its about-us title.
        travel.findViewById(R.id.btn1_1).performClick();
        TravelArticalActivity overview = follow(travel);
        shadowOf(overview.listView).performItemClick(2);
        WebsiteActivity web = follow(overview);
        assertEquals("http://www.osaka-info.jp", shadowOf((WebView) web.findViewById(R.id.moreweb)).getLastLoadedUrl());
        assertEquals("关于我们", text(web.findViewById(android.R.id.content), R.id.website_title));
    }

    @Test
    public void webPageTitleAndButtons() {
        // URL_ABOUT_US and TITLE are statics that WebsiteActivity reads on create, so setting them
        // chooses the page and its title.
        WebsiteActivity.URL_ABOUT_US = "http://m.travelsite.example/go/hot/fengye.html";
        WebsiteActivity.TITLE = "红叶";
        WebsiteActivity web = Robolectric.buildActivity(WebsiteActivity.class).setup().get();
        WebView page = web.findViewById(R.id.moreweb);
        assertEquals("红叶", text(web.findViewById(android.R.id.content), R.id.website_title));
        assertEquals("http://m.travelsite.example/go/hot/fengye.html", shadowOf(page).getLastLoadedUrl());
        // History entries are pushed before the back and forward buttons are clicked, and each
        // click reaches the WebView exactly once.
        shadowOf(page).pushEntryToHistory("http://m.travelsite.example/go/hot/fengye.html");
        shadowOf(page).pushEntryToHistory("http://m.travelsite.example/go/hot/next.html");
        web.findViewById(R.id.btnBack).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        web.findViewById(R.id.btnForward).performClick();
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        web.findViewById(R.id.imgColse).performClick();
        assertTrue(web.isFinishing());
        // the about-us page opens on its own address again
        WebsiteActivity about = Robolectric.buildActivity(WebsiteActivity.class).setup().get();
        assertEquals("http://www.travelapp.example", shadowOf((WebView) about.findViewById(R.id.moreweb)).getLastLoadedUrl());
    }

    @Test
    public void pictureBrowserLeavesOutMapsWithoutAPicture() {
        // A PracticalMap with no fields set has no picture. Putting it at index 0 moves the JR map
        // from index 1 of the type-1 list to index 2, and the browser skips the blank entry and
        // still opens on the JR map.
        PracticalMap none = new PracticalMap();
        List<PracticalMap> maps = DbTools.readPracticalMapData(1);
        maps.add(0, none);
        PicBrowserActivity.picBrowsers = maps;
        PicBrowserActivity.currentPic = 2; // JR关西线路图 in the list as handed over
        PicBrowserActivity pictures = Robolectric.buildActivity(PicBrowserActivity.class).setup().get();
        assertEquals("JR关西线路图", pictures.tvName.getText().toString());
        // A list whose only entry has no picture leaves the browser nothing to show, so it
        // finishes at once.
        PicBrowserActivity.picBrowsers = new ArrayList<>(Arrays.asList(none));
        PicBrowserActivity.currentPic = 0;
        assertTrue(Robolectric.buildActivity(PicBrowserActivity.class).setup().get().isFinishing());
    }
}
