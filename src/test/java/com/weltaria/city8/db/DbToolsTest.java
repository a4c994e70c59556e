/*
 * Checks the DbTools queries against the data loaded by initDb: places by score band, by id and
 * type, and by collect mark, plus practical maps and travel articles. Each test reloads that data
 * first, so a collection made in one test does not reach another.
 */
package com.weltaria.city8.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weltaria.city8.AppRunner;
import com.weltaria.city8.entities.Destination;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DbToolsTest extends AppRunner {
    @Before
    public void data() {
        firstStart();
        DbTools.initDb(null);
    }

    private static List<String> names(List<Destination> places) {
        List<String> names = new ArrayList<String>();
        for (Destination d : places) {
            names.add(d.destinationName);
        }
        return names;
    }

    @Test
    public void scoreBandsIncludeTheMinimumAndLeaveOutTheMaximum() {
        // Each band runs from min up to, but not including, max, with the results in the order
        // shown. Type 2 has no place scored 97 or higher.
        assertEquals("[大阪城天守阁]", names(DbTools.readPOIData(1, 96, 101)).toString());
        assertEquals("[大阪城公园]", names(DbTools.readPOIData(1, 94, 96)).toString());
        assertEquals("[通天阁, 梅田蓝天大厦]", names(DbTools.readPOIData(1, 90, 94)).toString());
        assertEquals("[中之岛公园]", names(DbTools.readPOIData(1, 0, 1)).toString());
        assertEquals("[]", names(DbTools.readPOIData(2, 97, 101)).toString());
    }

    @Test
    public void fixedIdsKeepOnlyTheirType() {
        // Lookups by id still filter on type. Ids of another type and unknown ids drop out, so
        // 24897423 gives a place under type 3 and nothing under type 1.
        assertEquals("[大阪城天守阁, 大阪城公园]", names(DbTools.readPOIData(1, new String[]{"470097888", "470108318", "97772"})).toString());
        assertEquals("[黑门市场]", names(DbTools.readPOIData(3, "24897423")).toString());
        assertEquals("[]", names(DbTools.readPOIData(1, "24897423")).toString());
    }

    @Test
    public void minusOneSelectsWhatIsCollected() {
        // Type -1 selects collected places and ignores the id. Collecting an unknown id adds
        // nothing. A collected place reads back with cityId -1, and cancelling sets it to 0.
        assertEquals(0, DbTools.readPOIData(-1, "").size());
        DbTools.collectPoi("6426626");
        DbTools.collectPoi("no such place");
        assertEquals("[难波公园]", names(DbTools.readPOIData(-1, "ignored")).toString());
        assertEquals(-1, DbTools.readPOIData(4, "6426626").get(0).cityId);
        DbTools.cancelPoiCollect("6426626");
        assertEquals(0, DbTools.readPOIData(4, "6426626").get(0).cityId);
        assertEquals(0, DbTools.readPOIData(-1, "").size());

        // Maps carry the same -1 mark, in their collect field, and readPracticalMapData(-1) lists
        // only the collected ones.
        DbTools.collectMap(3);
        assertEquals("关西机场交通图", DbTools.readPracticalMapData(-1).get(0).practicalMapName);
        assertEquals(-1, DbTools.readPracticalMapData(1).get(2).collect);
        DbTools.cancelCollect(3);
        assertEquals(0, DbTools.readPracticalMapData(-1).size());
    }

    @Test
    public void articlesByTypeAndName() {
        assertEquals(8, DbTools.readTravelTypeData().size());
        assertEquals("[大阪美食, 道顿堀小吃]", DbTools.readTravelData(4).toString());
        assertEquals("天神祭", DbTools.readTravelArticelData("天神祭").travelArticleName);
        // Titles must match in full, so a partial name gives null.
        assertNull(DbTools.readTravelArticelData("天神"));
        assertEquals(5, DbTools.readData("").size());
        assertEquals(DbTools.readPOI("470097888").size() + 1, DbTools.readPOIData("").size());
    }
}
