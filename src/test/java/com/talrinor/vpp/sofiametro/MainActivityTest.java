/*
 * Robolectric tests that launch MainActivity and drive it through its main flows: the first screen
 * and its hint toasts, the location permission requests, the back-press ad step and a simulated
 * GPS fix passing through the service to the map. They also cover the floating buttons, station
 * links in the map WebView, the timetable menu item, language switching and scroll reporting.
 * Helpers build a resumed activity and answer the permission requests by hand, because Robolectric
 * records requests without replying. Permission state set on the application shadow carries over
 * to activities started later in the same test.
 */
package com.talrinor.vpp.sofiametro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task queued on the main looper, which Robolectric otherwise leaves waiting, so
     * posted work such as toasts, recreation and broadcasts happens before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // each test begins with a shown activity.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Walks the permission flow as the user grants it: fine (99), then coarse + background (299). */
    private MainActivity startGranted() {
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each request code is checked before it is answered, so a change in the order of the two
        // requests fails here rather than later.
        assertEquals(MainActivity.MY_PERMISSIONS_REQUEST_FINE_LOCATION, request.requestCode);
        // Granting on the application shadow before calling back lets the activity's own
        // permission checks see the grant, as they would on a device.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.MY_PERMISSIONS_REQUEST_BOTH_LOCATION, request.requestCode);
        // Two permissions are asked for together, so the result array holds one entry per
        // requested permission, in the same order.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.gpsPermitionGranted);
        return activity;
    }

    @Test
    public void opensOnTheMetroMap() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        FloatingActionsMenu menu = activity.findViewById(R.id.fab_menu);
        // The floating menu is expected to hold seven buttons.
        assertEquals(7, menu.getChildCount());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.WebView));
        assertEquals("file:///android_asset/vppinfo.vpp", web.getLastLoadedUrl());

        // Runs the WebView client's page-start and page-finish callbacks for the first load of the
        // map.
        web.performSuccessfulPageLoadClientCallbacks();
        String[] hints = {activity.getString(R.string.toast_two), activity.getString(R.string.toast_tree), activity.getString(R.string.can_change_lang)};
        // Each further load of the map page is expected to show the next hint in turn: toast_two
        // on the first reload, toast_tree on the second and can_change_lang on the third.
        for (String hint : hints) {
            activity.mWebView.loadUrl("file:///android_asset/vppinfo.vpp");
            idle();
            assertEquals(hint, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void permissionFlowGrantsAndRefuses() {
        MainActivity granted = startGranted();
        // Granting both requests is expected to start LocationService with the action it handles.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("start.location.service", service.getAction());
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());

        MainActivity refused = start();
        // Denying fine location by hand leaves the flag false and shows the refusal toast.
        refused.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_FINE_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(refused.gpsPermitionGranted);
        assertEquals(refused.getString(R.string.toast_no_fine_location_permission), ShadowToast.getTextOfLatestToast());
        // A denied background permission alone is enough to keep the flag false, even with coarse
        // granted.
        refused.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_BOTH_LOCATION,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(refused.gpsPermitionGranted);

        // fine and coarse granted, background not: the explanation dialog asks for background (199)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Fine and coarse were granted earlier in this test and stay granted, so background is the
        // only permission missing at this launch.
        MainActivity background = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(background.getString(R.string.text_location_permission), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request made from the dialog button is recorded only once the queued work has run.
        idle();
        assertEquals(MainActivity.MY_PERMISSIONS_REQUEST_BACKGROUND_LOCATION, shadowOf(background).getLastRequestedPermission().requestCode);

        // all three already granted at launch
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // With all three permissions held, the flag is set at launch with no dialog and no request
        // callback.
        assertTrue(start().gpsPermitionGranted);
    }

    @Test
    public void backGoesThroughTheAdThenLeaves() {
        MainActivity activity = start();
        // The first back press is expected to set interstitialAdshown and keep the activity open.
        // The second press finishes it.
        activity.onBackPressed();
        assertTrue(activity.interstitialAdshown);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationFixShowsTheNearestStation() {
        MainActivity activity = startGranted();
        // The service intent recorded by startGranted is taken and the queue cleared. The service
        // is then built from that intent and started directly, because Robolectric does not run
        // started services by itself.
        Intent started = shadowOf(app).getNextStartedService();
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);

        // The fix carries a provider, the current time and an accuracy, so it looks like a real
        // GPS reading.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.6975);
        fix.setLongitude(23.3225);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(5);
        // simulateLocation hands the fix to listeners registered with the shadow LocationManager,
        // and idling runs whatever they post.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();

        // The fix is expected to reach MainActivity's static DeviceLocation unchanged, within 1e-9
        // degrees.
        assertEquals(42.6975, MainActivity.DeviceLocation.getLatitude(), 1e-9);
        assertEquals(23.3225, MainActivity.DeviceLocation.getLongitude(), 1e-9);
        // The service is expected to broadcast the update, limited to this app's package.
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("send.location.update", update.getAction());
        assertEquals(app.getPackageName(), update.getPackage());
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from the toast_text TextView rather
        // than through ShadowToast's text.
        assertEquals("Nearest station: \nSerdika", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        String js = shadowOf(activity.mWebView).getLastLoadedUrl();
        // The last loaded URL is JavaScript for the map, and it should move the marker to cx 420,
        // cy 400 and show it. Passing js as the message prints the script when the assertion
        // fails.
        assertTrue(js, js.contains("setAttribute('cx', 420)") && js.contains("setAttribute('cy',400)") && js.contains("'display','block'"));

        // navigate there on foot
        activity.findViewById(R.id.fab_menu_navigate).performClick();
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        // Walking navigation (mode=w) targets the nearest entrance's coordinates, 42.6972, 23.323,
        // not the fix at 42.6975, 23.3225.
        assertEquals("google.navigation:q=42.6972,23.323&mode=w", navigate.getData().toString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
    }

    @Test
    public void nearestWithoutFixOrPermission() {
        MainActivity refused = start();
        refused.findViewById(R.id.fab_menu_nearest).performClick();
        // Without a grant, the nearest button shows both refusal texts joined by " or ".
        assertEquals(refused.getString(R.string.toast_no_fine_location_permission) + " or "
                + refused.getString(R.string.toast_no_background_location_permission), ShadowToast.getTextOfLatestToast());
        // Clearing the queue first means any intent found next could only come from the navigate
        // click, and none is expected.
        shadowOf(app).clearNextStartedActivities();
        refused.findViewById(R.id.fab_menu_navigate).performClick();
        assertNull(shadowOf(refused).getNextStartedActivity());

        MainActivity activity = startGranted();
        // Once permissions are granted, the same button is expected to show toast_one instead.
        activity.findViewById(R.id.fab_menu_nearest).performClick();
        assertEquals(activity.getString(R.string.toast_one), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transportMapFabOpensTheTransportMap() {
        MainActivity activity = start();
        // The transport-map button starts TransportMapActivity. Building that activity from the
        // recorded intent checks the page it loads.
        activity.findViewById(R.id.fab_menu_trmap).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TransportMapActivity.class.getName(), intent.getComponent().getClassName());
        TransportMapActivity map = Robolectric.buildActivity(TransportMapActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/vpptrmmap.html",
                shadowOf((WebView) map.findViewById(R.id.trmMapWebView)).getLastLoadedUrl());
    }

    @Test
    public void stationLinkOpensItsTimetable() {
        MainActivity activity = startGranted();
        ShadowWebView web = shadowOf(activity.mWebView);
        web.performSuccessfulPageLoadClientCallbacks();
        // A link to vppstan.vpp@7 is consumed (true) and turned into a TimeTableActivity launch
        // once the queue is idled.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "file:///android_asset/vppstan.vpp@7"));
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TimeTableActivity.class.getName(), intent.getComponent().getClassName());
        // Every extra is a string: the language, the station id, both names of station 7, and
        // gpsPerm "1" because permissions were granted.
        assertEquals("en", intent.getStringExtra("language"));
        assertEquals("7", intent.getStringExtra("siteID"));
        assertEquals("НДК", intent.getStringExtra("siteNameBg"));
        assertEquals("NDK", intent.getStringExtra("siteNameEn"));
        assertEquals("1", intent.getStringExtra("gpsPerm"));

        // the menu's timetable opens the last chosen station again
        shadowOf(activity).clickMenuItem(R.id.action_timetable);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("7", intent.getStringExtra("siteID"));
        assertEquals("NDK", intent.getStringExtra("siteNameEn"));

        // a station link without the language suffix
        web.getWebViewClient().onPageStarted(activity.mWebView, "file:///android_asset/vppstan.vpp@3", null);
        // The same station link is also caught in onPageStarted, and id 3 is passed on.
        assertEquals("3", shadowOf(app).getNextStartedActivity().getStringExtra("siteID"));
    }

    @Test
    public void menuTimetableWithoutStation() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_timetable);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeTableActivity.class.getName(), intent.getComponent().getClassName());
        // With no station chosen yet, the id is the empty string. gpsPerm is "0" because nothing
        // was granted in this test.
        assertEquals("", intent.getStringExtra("siteID"));
        assertEquals("0", intent.getStringExtra("gpsPerm"));
    }

    @Test
    public void languageSwitchRecreatesInBulgarianAndBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Choosing Bulgarian saves the choice and recreates the activity. After idling, the
        // toolbar title is expected in Bulgarian.
        shadowOf(controller.get()).clickMenuItem(R.id.language_bg);
        idle();
        assertEquals("bg", MainActivity.SelectedLang);
        assertEquals("Карта на метрото", ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle().toString());

        // A fresh launch still shows Bulgarian, so the choice survives through the saved
        // preference for the rest of this test.
        MainActivity again = start();
        assertEquals("bg", MainActivity.SelectedLang);
        assertEquals("Карта на метрото", again.getString(R.string.app_name));

        shadowOf(again).clickMenuItem(R.id.language_en);
        idle();
        assertEquals("en", MainActivity.SelectedLang);
        // Switching back to English is expected to carry over to the next launch as well.
        assertEquals("Metro Map", start().getString(R.string.app_name));
    }

    @Test
    public void myToastShowsTheTextCentred() {
        MainActivity activity = start();
        // The first argument may be null. The toast text and its centred gravity on both axes are
        // checked.
        activity.myToast(null, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void mapScrollIsReported() {
        MainActivity activity = start();
        // scrollTo reaches the overridden onScrollChanged, and the activity's callback is expected
        // to store the offsets in scrolx and scroly.
        activity.mWebView.scrollTo(120, 340);
        assertEquals(120, activity.scrolx);
        assertEquals(340, activity.scroly);
    }
}
