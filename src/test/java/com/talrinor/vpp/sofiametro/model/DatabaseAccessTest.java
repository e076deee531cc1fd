/*
 * Robolectric tests that run DatabaseAccess queries against the app's database. They cover
 * nearest-entrance ordering, station lookup by name in both languages, the station name lists, and
 * timetable ordering with the next-departure position. The shared instance is opened before each
 * test and closed after it.
 */
package com.talrinor.vpp.sofiametro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessTest {
    private DatabaseAccess db;

    @Before
    public void open() {
        db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Repeats the query's squared-degree distance in Java, so the ordering is checked
     * independently of the SQL.
     */
    private static double distance(site s, double lat, double lon) {
        double dLat = Double.parseDouble(s.getAlat()) - lat;
        double dLon = Double.parseDouble(s.getAlong()) - lon;
        return dLat * dLat + dLon * dLon;
    }

    @Test
    public void nearestComesFirstThenTheRestByDistance() {
        // Longitude is the first argument. Entrance 9 of station 7, at 42.6849, 23.3187, lies
        // 0.0001 away on each axis, a squared distance of 2e-8, and comes first.
        List<site> sites = db.getNearest("23.3186", "42.6848");
        assertEquals(10, sites.size());
        assertEquals(9, sites.get(0).getId());
        assertEquals("7", sites.get(0).getAid());
        assertEquals("42.6849", sites.get(0).getAlat());
        assertEquals("23.3187", sites.get(0).getAlong());
        for (int i = 1; i < sites.size(); i++) {
            assertTrue(distance(sites.get(i - 1), 42.6848, 23.3186) <= distance(sites.get(i), 42.6848, 23.3186));
        }
    }

    @Test
    public void stationsAreFoundByNameInEitherLanguage() {
        // Unused direction slots come back as empty strings. Both names of the same station give
        // the same nine values, and an unknown name gives an empty list.
        List<String> expected = Arrays.asList("2", "", "Сливница", "", "Бизнес Парк София", "", "Slivnitsa", "", "Business Park Sofia");
        assertEquals(expected, db.getStationIDandPosokiFromName("Сердика"));
        assertEquals(expected, db.getStationIDandPosokiFromName("Serdika"));
        assertTrue(db.getStationIDandPosokiFromName("Nowhere").isEmpty());
        assertEquals("Опълченска", db.getSiteIdNames("bg").get(0));
        assertEquals("James Bourchier", db.getSiteIdNames("en").get(7));
    }

    @Test
    public void timetableIsInTimeOrderAndNowFindsTheNextDeparture() {
        List<timetable> holiday = db.getTimetableFormIDandDayType("4", 1);
        assertEquals(8, holiday.size());
        for (int i = 1; i < holiday.size(); i++) {
            assertTrue(holiday.get(i - 1).getT_timetable().compareTo(holiday.get(i).getT_timetable()) <= 0);
            assertEquals(1, holiday.get(i).getT_hollyd());
        }
        assertEquals("06:08", holiday.get(0).getT_timetable());
        // 04:00 falls before the first departure at 06:08, so this 0 comes from the search itself,
        // not from the fallback.
        assertEquals(0, db.getPosOfCurrentTimeTimetablefromIdAndTime("4", "04:00", "1"));
        // a departure at exactly now is the next one
        assertEquals(2, db.getPosOfCurrentTimeTimetablefromIdAndTime("4", "10:28", "1"));
        assertEquals(3, db.getPosOfCurrentTimeTimetablefromIdAndTime("4", "10:29", "1"));
        // after the last departure the list starts again from the first
        assertEquals(0, db.getPosOfCurrentTimeTimetablefromIdAndTime("4", "23:59", "1"));
    }
}
