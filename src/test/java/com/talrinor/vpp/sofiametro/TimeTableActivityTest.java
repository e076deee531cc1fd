/*
 * Robolectric tests that open TimeTableActivity with the five string extras MainActivity passes,
 * then check the stations spinner, the departure list and the navigate button. Each test lays the
 * RecyclerView out by hand at a fixed size so rows get bound, then reads times and direction
 * labels from them. The clock is set for the scroll-to-now test, and a spinner property is
 * switched on for the recreation test. MainActivity's static location is set before the navigation
 * test.
 */
package com.talrinor.vpp.sofiametro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeTableActivityTest {

    /**
     * Idling after setup lets queued work, such as spinner selection callbacks and list loading,
     * finish before the test looks at the views.
     */
    private static ActivityController<TimeTableActivity> setup(String language, String id, String bg, String en, String gpsPerm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeTableActivity.class)
                .putExtra("language", language).putExtra("siteID", id)
                .putExtra("siteNameBg", bg).putExtra("siteNameEn", en).putExtra("gpsPerm", gpsPerm);
        ActivityController<TimeTableActivity> controller = Robolectric.buildActivity(TimeTableActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static TimeTableActivity open(String language, String id, String bg, String en, String gpsPerm) {
        return setup(language, id, bg, en, gpsPerm).get();
    }

    /**
     * Rows are bound only once the list has a size. Measuring at exactly 1080 by height pixels and
     * laying it out makes the visible positions readable, and a height of 50 leaves room for very
     * few rows.
     */
    private static RecyclerView list(TimeTableActivity activity, int height) {
        RecyclerView list = activity.findViewById(R.id.recicleView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws NullPointerException when the position has no bound holder, so callers lay the
        // list out tall enough first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePassedStationsDeparturesScrolledToNow() {
        Calendar twoPm = Calendar.getInstance();
        twoPm.set(Calendar.HOUR_OF_DAY, 14);
        twoPm.set(Calendar.MINUTE, 0);
        // Puts Robolectric's clock at 14:00 today, the time the activity is expected to read when
        // it picks the row to scroll to.
        SystemClock.setCurrentTimeMillis(twoPm.getTimeInMillis());
        TimeTableActivity activity = open("en", "2", "Сердика", "Serdika", "1");
        Spinner stations = activity.findViewById(R.id.stations_spinner);
        assertEquals("Serdika", stations.getSelectedItem().toString());
        // In a 50-pixel list the first visible position is the row the activity scrolled to.
        RecyclerView list = list(activity, 50);
        assertEquals(10, list.getAdapter().getItemCount());
        // the first departure at or after 14:00 is 17:39, the seventh
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(6, manager.findFirstVisibleItemPosition());

        // Scrolling back and laying out again at 400 pixels binds the first rows so they can be
        // read.
        manager.scrollToPosition(0);
        list(activity, 400);
        // direction 2 (id < 3) stands in the west column, direction 4 in the east, each in line 1's colour
        assertEquals("05:34", text(list, 0, R.id.textViewTimeW));
        assertEquals("Slivnitsa", text(list, 0, R.id.textViewDirW));
        assertEquals("", text(list, 0, R.id.textViewTimeE));
        assertEquals("05:37", text(list, 1, R.id.textViewTimeE));
        assertEquals("Business Park Sofia", text(list, 1, R.id.textViewDirE));
        assertEquals("", text(list, 1, R.id.textViewDirW));
        assertEquals(ContextCompat.getColor(activity, R.color.line1),
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textViewDirE)).getCurrentTextColor());
    }

    @Test
    public void choosingAnotherStationOrDayTypeReloads() {
        TimeTableActivity activity = open("bg", "7", "НДК", "NDK", "1");
        Spinner stations = activity.findViewById(R.id.stations_spinner);
        assertEquals("НДК", stations.getSelectedItem().toString());

        Spinner dayType = activity.findViewById(R.id.weekday_spinner);
        // Selecting index 1 of the day-type spinner reloads the list, which then holds 8
        // departures for this station.
        dayType.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(activity, 400);
        assertEquals(8, list.getAdapter().getItemCount());
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPosition(0);
        list(activity, 400);
        // line 2's directions 1 and 3, in Bulgarian
        assertEquals("06:06", text(list, 0, R.id.textViewTimeW));
        assertEquals("Обеля", text(list, 0, R.id.textViewDirW));
        assertEquals(ContextCompat.getColor(activity, R.color.line2),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewDirW)).getCurrentTextColor());

        // Selecting the spinner's first station reloads the list, and the static
        // stationIDandPosoki then starts with that station's id "1".
        stations.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", TimeTableActivity.stationIDandPosoki.get(0));
        assertEquals(8, list(activity, 400).getAdapter().getItemCount());
    }

    @Test
    public void passedStationAlreadySelectedLoadsAndSurvivesRecreation() {
        // the host's spinner fires on every setSelection; a device's fires only on a change
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Opalchenska, id 1, is the spinner's first entry and so already selected. With real
            // selection no change event fires, yet the list must still load its 10 departures.
            ActivityController<TimeTableActivity> controller = setup("en", "1", "Опълченска", "Opalchenska", "1");
            assertEquals(10, list(controller.get(), 400).getAdapter().getItemCount());

            // Recreation builds a new activity from the same intent, and after idling it should
            // show the same station and the same count.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1", TimeTableActivity.stationIDandPosoki.get(0));
            assertEquals(10, list(controller.get(), 400).getAdapter().getItemCount());
        } finally {
            // Cleared in finally, so later tests get the default spinner behaviour even when an
            // assertion fails.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void fabNavigatesToTheNearestEntranceOrRefuses() {
        // MainActivity's static location is set directly instead of through the location service.
        MainActivity.DeviceLocation = new Location("test");
        MainActivity.DeviceLocation.setLatitude(42.6840);
        MainActivity.DeviceLocation.setLongitude(23.3180);
        TimeTableActivity activity = open("en", "7", "НДК", "NDK", "1");
        activity.findViewById(R.id.fab).performClick();
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        // The nearest entrance of station 7 to 42.6840, 23.3180 is expected at 42.6849, 23.3187,
        // opened for walking in the maps app.
        assertEquals("google.navigation:q=42.6849,23.3187&mode=w", navigate.getData().toString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());

        // gpsPerm "0" makes the button refuse: nothing is launched and the fine-location toast
        // shows.
        TimeTableActivity refused = open("en", "7", "НДК", "NDK", "0");
        refused.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertEquals(refused.getString(R.string.toast_no_fine_location_permission), ShadowToast.getTextOfLatestToast());
    }
}
