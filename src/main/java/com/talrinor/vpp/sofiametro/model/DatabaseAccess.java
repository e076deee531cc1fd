/*
 * Wraps one SQLiteDatabase reached through a process-wide singleton, so callers get the instance,
 * call open, run the query methods, then close. Each query method runs raw SQL with ? placeholders
 * and maps cursor rows by column position into siteids, site or timetable objects or plain
 * strings. It closes the cursor before returning. The nearest-entrance queries share one column
 * list and one distance expression. The departure-position lookup reuses the timetable query
 * instead of running SQL of its own.
 */
package com.talrinor.vpp.sofiametro.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads stations (siteids), their entrances (sites) and the timetable from the bundled database.
 */
public class DatabaseAccess {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static DatabaseAccess instance;
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            // The helper is built with the first caller's context, and contexts passed on later
            // calls are ignored.
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        // Must run before any query method, since every one of them reads this field, which is
        // null until then.
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Safe to call when already closed.
     */
    public void close() {
        openHelper.close();
    }

    public siteids getFromIDFromSitesid(String id) {
        // Column positions 0 to 14 here match the constructor arguments read below, so adding or
        // reordering a column means changing both.
        Cursor cursor = database.rawQuery("SELECT s_id, s_name_bg, s_name_en, s_w_id, s_e_id, s_order, s_line, "
                + "s_posoka_1_bg, s_posoka_2_bg, s_posoka_3_bg, s_posoka_4_bg, "
                + "s_posoka_1_en, s_posoka_2_en, s_posoka_3_en, s_posoka_4_en FROM siteids WHERE s_id = ?", new String[]{id});
        // Stays null when no row has that s_id, and callers receive that null.
        siteids station = null;
        if (cursor.moveToFirst()) {
            station = new siteids(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),
                    cursor.getString(13), cursor.getString(14));
        }
        cursor.close();
        return station;
    }

    /**
     * All entrances, nearest to the given point first.
     */
    public List<site> getNearest(String longitude, String latitude) {
        // The four arguments fill DISTANCE's placeholders in order: latitude twice, then longitude
        // twice. The method itself takes longitude first, so getNearest("23.3186", "42.6848")
        // means longitude 23.3186.
        return readSites(database.rawQuery(SITE_COLUMNS + " ORDER BY " + DISTANCE,
                new String[]{latitude, latitude, longitude, longitude}));
    }

    /**
     * The nearest entrance of the given station.
     */
    public site getNearestWithID(double latitude, double longitude, String stationId) {
        // rawQuery binds strings, and the subtraction in DISTANCE turns these back into numbers.
        String lat = Double.toString(latitude);
        String lon = Double.toString(longitude);
        // stationId comes first because the WHERE placeholder precedes the four in DISTANCE. LIMIT
        // 1 keeps the closest entrance, and an unknown station gives an empty list and so null.
        List<site> sites = readSites(database.rawQuery(SITE_COLUMNS + " WHERE aid = ? ORDER BY " + DISTANCE + " LIMIT 1",
                new String[]{stationId, lat, lat, lon, lon}));
        return sites.isEmpty() ? null : sites.get(0);
    }

    /**
     * Station names in Bulgarian for "bg", else in English, in line order.
     */
    public List<String> getSiteIdNames(String lang) {
        // Any value other than "bg", null included, selects the English column.
        String column = "bg".equals(lang) ? "s_name_bg" : "s_name_en";
        Cursor cursor = database.rawQuery("SELECT " + column + " FROM siteids ORDER BY s_line, s_order", null);
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /**
     * [s_id, the 4 Bulgarian direction labels, the 4 English ones] of the station named in either
     * language; empty when no station has that name.
     */
    public List<String> getStationIDandPosokiFromName(String name) {
        Cursor cursor = database.rawQuery("SELECT s_id, s_posoka_1_bg, s_posoka_2_bg, s_posoka_3_bg, s_posoka_4_bg, "
                + "s_posoka_1_en, s_posoka_2_en, s_posoka_3_en, s_posoka_4_en FROM siteids "
                + "WHERE s_name_bg = ? OR s_name_en = ?", new String[]{name, name});
        List<String> values = new ArrayList<>();
        // Only the first matching row is read, one string per selected column, so a hit yields
        // nine values in select order.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                values.add(cursor.getString(i));
            }
        }
        cursor.close();
        return values;
    }

    /**
     * The station's departures for the day type (0 weekday, 1 holiday) in time order.
     */
    public List<timetable> getTimetableFormIDandDayType(String stationId, int hollyd) {
        // t_hollyd is bound as the decimal text of the int. Ordering by the text of t_timetable
        // gives time order for zero-padded HH:mm values such as "06:08".
        Cursor cursor = database.rawQuery("SELECT t_s_id, t_timetable, t_hollyd, t_posoka_id, t_marshrut_id FROM timetable "
                + "WHERE t_s_id = ? AND t_hollyd = ? ORDER BY t_timetable", new String[]{stationId, Integer.toString(hollyd)});
        ArrayList<timetable> departures = new ArrayList<>();
        while (cursor.moveToNext()) {
            departures.add(new timetable(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4)));
        }
        cursor.close();
        return departures;
    }

    /**
     * Position in getTimetableFormIDandDayType's list of the first departure at or after hhmm;
     * 0, the day's first departure, when none is left.
     */
    public int getPosOfCurrentTimeTimetablefromIdAndTime(String stationId, String hhmm, String hollyd) {
        // Integer.parseInt throws NumberFormatException when hollyd is not a whole number, for
        // example null or "holiday".
        List<timetable> departures = getTimetableFormIDandDayType(stationId, Integer.parseInt(hollyd));
        for (int i = 0; i < departures.size(); i++) {
            // Text comparison stands in for time comparison. With departures "06:08", "09:15",
            // "10:28" and hhmm "10:28", index 2 is the first where compareTo is at least 0, so a
            // departure exactly at hhmm counts as the next one.
            if (departures.get(i).getT_timetable().compareTo(hhmm) >= 0) {
                return i;
            }
        }
        // Reached when hhmm is later than every departure or when the day has none; both cases
        // give 0.
        return 0;
    }

    private static final String SITE_COLUMNS = "SELECT id, aid, anamebg, anameen, along, alat, acx, acy, ar FROM sites";
    /**
     * Squared difference in degrees, which is enough to rank rows because the square root would
     * not change their order. An entrance 0.0001 away on each axis scores 0.0001² + 0.0001² =
     * 2e-8.
     */
    private static final String DISTANCE = "(alat - ?) * (alat - ?) + (along - ?) * (along - ?)";

    /**
     * Consumes and closes the given cursor. Every column except id is read as a string, in
     * SITE_COLUMNS order.
     */
    private List<site> readSites(Cursor cursor) {
        List<site> sites = new ArrayList<>();
        while (cursor.moveToNext()) {
            sites.add(new site(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
        }
        cursor.close();
        return sites;
    }
}
