/*
 * Static data-access helpers over one SQLite database opened by initDb, which must run first
 * because every method uses the static db handle. Collect and cancel methods load one row by id,
 * set a marker column and write the row back: cityId on Destination, collect on PracticalMap. Read
 * methods build xUtils Selector queries or raw SQL and return entities, column strings or DbModel
 * rows. DbException is caught throughout: most list readers then return an empty list, while
 * readPOIData(String), readData, readPOI and readTravelArticelData return null.
 */
package com.weltaria.city8.db;

import android.content.Context;
import android.util.Log;

import com.weltaria.city8.Constants;
import com.weltaria.city8.entities.Destination;
import com.weltaria.city8.entities.DestinationAround;
import com.weltaria.city8.entities.DestinationType;
import com.weltaria.city8.entities.PracticalMap;
import com.weltaria.city8.entities.PracticalMapType;
import com.weltaria.city8.entities.TravelArtical;
import com.weltaria.city8.entities.TravelArticalType;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DbTools {

    static final String TAG = "Info___";
    static DbUtils db;

    public static void initDb(Context context) {
        // The file sits under Constants.saveDir; DbUtils.create opens it there or creates it.
        db = DbUtils.create(context, Constants.saveDir + "Osaka.sqlite");
        // Lets xUtils wrap its writes in transactions; configDebug logs the SQL it runs.
        db.configAllowTransaction(true);
        db.configDebug(true);
    }

    // A cityId of -1 marks the destination as collected
    public static void collectPoi(String poiId) {
        try {
            // poiId is looked up as the primary key; when no row matches, nothing is written.
            Destination p = db.findById(Destination.class, poiId);
            if (p != null) {
                p.cityId = -1;
                db.update(p);
                Log.i(TAG, "db.update(d)");
            }
        } catch (DbException e) {
            Log.i(TAG, "getMessage: " + e.getMessage());
        }
    }

    public static void cancelPoiCollect(String poiId) {
        try {

            Destination p = db.findById(Destination.class, poiId);
            if (p != null) {
                // Sets the marker back to 0, the same value for every uncollected destination.
                p.cityId = 0;
                db.update(p);
                Log.i(TAG, "db.update(p)");
            }

        } catch (DbException e) {
            Log.i(TAG, "getMessage: " + e.getMessage());
        }

    }

    public static void collectMap(int mapId) {
        try {
            PracticalMap p = db.findById(PracticalMap.class, mapId);
            if (p != null) {
                // Maps use their own collect column: -1 when collected, 0 when not.
                p.collect = -1;
                db.update(p);
                Log.i(TAG, "db.update(p)");
            }
        } catch (DbException e) {
            Log.i(TAG, "getMessage: " + e.getMessage());
        }
    }

    public static void cancelCollect(int mapId) {
        try {
            PracticalMap p = db.findById(PracticalMap.class, mapId);
            if (p != null) {
                p.collect = 0;
                db.update(p);
                Log.i(TAG, "db.update(p)");
            }
        } catch (DbException e) {
            Log.i(TAG, "getMessage: " + e.getMessage());
        }

    }

    public static List<PracticalMapType> readPracticalMapTypeData() {
        List<PracticalMapType> list = new ArrayList<PracticalMapType>();
        try {
            // The empty list above is returned only if findAll throws; otherwise findAll's result
            // replaces it and each entry is logged.
            list = db.findAll(PracticalMapType.class);
            for (int i = 0; i < list.size(); i++) {
                Log.i(TAG, ("--" + i + "--" + list.get(i)));
            }
        } catch (DbException e) {
        }
        return list;
    }

    // An id of -1 selects the collected maps
    public static List<PracticalMap> readPracticalMapData(int id) {
        List<PracticalMap> list = new ArrayList<PracticalMap>();

        try {
            // An id of -1 filters on the cityId column; any other value is matched as a
            // practicalMapTypeId.
            if (id == -1) {
                list = db.findAll(Selector.from(PracticalMap.class).where("cityId", "=", -1));
            } else {
                list = db.findAll(Selector.from(PracticalMap.class).where("practicalMapTypeId", "=", id));
            }
        } catch (DbException e) {
        }
        return list;
    }

    public static List<TravelArticalType> readTravelTypeData() {
        List<TravelArticalType> list = new ArrayList<TravelArticalType>();
        try {
            list = db.findAll(TravelArticalType.class);
        } catch (DbException e) {
        }
        return list;
    }

    public static List<String> readTravelData(int id) {

        List<String> list = new ArrayList<String>();
        try {

            SqlInfo sqlInfo = new SqlInfo();
            // id is an int, so only a number can be concatenated into this SQL.
            sqlInfo.setSql("select travelArticleName from T_TRAVEL_ARTICLE where travelArticleTypeId = " + id);
            // Each DbModel holds the one selected column; only the names are returned, in query
            // order.
            List<DbModel> models = db.findDbModelAll(sqlInfo);
            for (int i = 0; i < models.size(); i++) {
                String ss = models.get(i).getString("travelArticleName");
                list.add(ss);
            }

        } catch (DbException e) {

        }
        return list;
    }

    public static TravelArtical readTravelArticelData(String name) {
        TravelArtical article = null;
        try {
            // Returns the first article whose name matches exactly, or null when none exists or
            // the query fails.
            article = db.findFirst(Selector.from(TravelArtical.class).where("travelArticleName", "=", name));
        } catch (DbException e) {
        }
        return article;
    }

    /**
     * All three readPOIData overloads that return Destination lists store their result in this
     * shared field. After a DbException, it is an empty list.
     */
    public static List<Destination> list;


    public static List<Destination> readPOIData(int destinationTypeId, int minScore, int maxScore) {
        try {
            // The score range is half-open: minScore 3 and maxScore 5 keep scores from 3 up to
            // below 5 and drop 5 itself.
            list = db.findAll(Selector.from(Destination.class).where("destinationTypeId", "=", destinationTypeId).and("destinationScore", ">=", minScore).and("destinationScore", "<", maxScore));
        } catch (DbException e) {
            list = new ArrayList<Destination>();
        }
        return list;
    }

    public static List<Destination> readPOIData(int destinationTypeId, String destinationIds[]) {
        try {
            // Keeps rows whose destinationId is any of the given ids and whose type also matches.
            list = db.findAll(Selector.from(Destination.class).where("destinationId", "in", destinationIds).and("destinationTypeId", "=", destinationTypeId));

        } catch (DbException e) {
            list = new ArrayList<Destination>();
        }
        return list;
    }

    // A type of -1 selects the collected destinations
    public static List<Destination> readPOIData(int destinationTypeId, String destinationId) {
        try {
            // With -1, the type value itself is the cityId filter, so this selects the rows
            // collectPoi marked; destinationId is ignored.
            if (destinationTypeId == -1) {
                list = db.findAll(Selector.from(Destination.class).where("cityId", "=", destinationTypeId));
            } else {
                list = db.findAll(Selector.from(Destination.class).where("destinationId", "=", destinationId).and("destinationTypeId", "=", destinationTypeId));
            }

        } catch (DbException e) {
            list = new ArrayList<Destination>();
        }
        return list;
    }


    public static List<DbModel> readPOIData(String filterStr) {
        List<DbModel> list = null;
        try {
            // Only three columns are fetched, so each DbModel carries just the id, name and type
            // id. A % or _ inside filterStr also acts as a LIKE wildcard.
            list = db.findDbModelAll(Selector
                    .from(Destination.class)
                    .select("destinationId", "destinationName", "destinationTypeId")
                    .where("destinationName", "like", "%" + filterStr + "%"));
        } catch (DbException e) {
        }
        return list;
    }


    public static List readData(String destinationTypeId) {
        List list = null;
        String temp = "";
        try {
            // All DestinationType rows. This is the returned value, so a failure in the grouped
            // query below still returns them.
            list = db.findAll(Selector.from(DestinationType.class));
            List<DbModel> gList = db.findDbModelAll(Selector
                    .from(DestinationType.class)
                    .groupBy("destinationTypeName")
                    .select("destinationTypeName", "count(destinationTypeName) as count"));
            if (gList.size() > 0) {
                temp += "group by result:" + gList.get(0).getDataMap() + "\n";
            }
        } catch (DbException e) {
        }
        return list;
    }


    public static List<DestinationAround> readPOI(String destinationId) {
        List<DestinationAround> mList = null;
        try {
            // Returns every surrounding row whose destinationId differs from the given one, or
            // null when the query fails.
            mList = db.findAll(Selector.from(DestinationAround.class).where("destinationId", "!=", destinationId));
        } catch (DbException e) {
        }
        return mList;
    }


}
