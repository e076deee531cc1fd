/*
 * Main screen of a metro map app: it shows local map pages in a WebView, turns station links into
 * timetable screens, and uses the device location to find and highlight the nearest station.
 * Location flows one way: permission checks start LocationService, the service's
 * "send.location.update" broadcasts update the static DeviceLocation, and
 * locateNearestStationOnMap queries DatabaseAccess, shows a toast, animates a marker through
 * JavaScript and scrolls the map. The gpsPermitionGranted flag is set only by the permission chain
 * (fine location first, then coarse plus background on Android Q and later), and it gates the
 * find-nearest and navigate buttons. The static SelectedLang is read from the locale in
 * attachBaseContext, appended to followed links and passed to TimeTableActivity; changing language
 * recreates the activity. A banner ad is reloaded on button presses, and an interstitial is loaded
 * on the first back press at the root page and shown once it has loaded.
 */
package com.talrinor.vpp.sofiametro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.talrinor.vpp.sofiametro.model.DatabaseAccess;
import com.talrinor.vpp.sofiametro.model.site;
import com.talrinor.vpp.sofiametro.model.siteids;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    private static final String tag = "Logging value";
    /**
     * Last location received from the broadcast receiver, shared statically. A longitude of
     * exactly 0 means "no fix yet" to locateNearestStationOnMap, so onCreate starts it at 0,0.
     */
    public static Location DeviceLocation;
    /**
     * Two-letter language code ("en" or "bg"). It is appended to every followed link and passed to
     * TimeTableActivity. attachBaseContext overwrites it on each creation, so the initial value
     * only matters before then.
     */
    public static String SelectedLang = "en";
    /**
     * Request codes for the three permission requests. onRequestPermissionsResult switches on
     * them, so they must stay distinct.
     */
    public static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 99;
    public static final int MY_PERMISSIONS_REQUEST_BACKGROUND_LOCATION = 199;
    public static final int MY_PERMISSIONS_REQUEST_BOTH_LOCATION = 299;
    BroadcastReceiver mBroadcastReceiver;
    ObservableWebView mWebView;
    public float scale;
    /**
     * scrolx/scroly hold the last scroll position, either remembered from user scrolling or
     * computed to centre the nearest station. messagePageLoaded counts page loads from 1 to 4 to
     * show three hint toasts and then stop.
     */
    public int scrolx, scroly, messagePageLoaded = 1;
    IntentFilter filter;
    /**
     * Last coordinates from the broadcast. They are kept in fields so that an intent carrying only
     * one of the two extras leaves the other coordinate unchanged.
     */
    private double mLat, mLong;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private InterstitialAd interstitialAd;
    private AdView mAdView;
    private AdRequest adInterRequest;
    /**
     * The nearest station found so far. An empty latitude string marks "none found", which the
     * navigate button checks before starting navigation.
     */
    site nearestStation;
    /**
     * siteIsSelected becomes true once a station link was tapped, so curentSite holds a real id.
     * alreadyLoaded and interstitialAdshown make their branches run only once per activity
     * instance.
     */
    public boolean gpsPermitionGranted = false, alreadyLoaded = false, interstitialAdshown = false, siteIsSelected = false;
    public siteids curentSite;
    FloatingActionsMenu famMenu;
    FloatingActionButton  famMenuButtonNavigate
            , famMenuButtonFindNearest
            , famMenuButtonTransportMap;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources follow the language LocaleHelper manages, with "en"
        // as the default. This must happen before getResources is used on the next line.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en"));
        // Reads back the effective language after wrapping. This is how SelectedLang survives a
        // recreate() after a language change.
        SelectedLang = getResources().getConfiguration().locale.getLanguage();
        Log.i("vppMessage", "attachBaseContext " + SelectedLang);
    }

    @Override
    public void onBackPressed() {
        // Position in the WebView history. 0 means the first page loaded, the info page, is
        // showing.
        int currentPage = mWebView.copyBackForwardList().getCurrentIndex();
        if (currentPage > 0) {
            // go back to the last page the webview visited
            mWebView.goBack();
        } else {
            // user is on the first page of the webview: show the interstitial ad once, then let the super class handle the back press
            if (!interstitialAdshown) {
                // The flag is set before loading, so the next back press at the root exits even if
                // the ad fails to load. The ad itself appears from onAdLoaded via dispAd.
                interstitialAdshown = true;
                interstitialAd.loadAd(adInterRequest);
            } else {

                // Second back press at the root page, after the interstitial attempt, gets the
                // default behaviour.
                super.onBackPressed();
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Empty placeholder objects let getters run before any database lookup. The empty latitude
        // in nearestStation is the "no station yet" marker.
        curentSite = new siteids(0, "", "", 0, 0, 0, 0, "", "", "", "", "", "", "", "");
        nearestStation = new site(0, "", "", "", "", "", "", "", "");

        this.setTitle(R.string.app_name);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //sets ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Banner view. A fresh request is loaded here and again on each floating button press.
        mAdView = findViewById(R.id.vppView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Request kept in a field because onBackPressed reuses it to load the interstitial.
        adInterRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Showing from onAdLoaded means a load started by the back press turns into a display as
        // soon as the ad is ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                dispAd();
            }
        });

        //initiate DeviceLocation
        DeviceLocation = new Location("dummyprovider");
        // Longitude 0 is the sentinel for "no location yet" checked in locateNearestStationOnMap.
        DeviceLocation.setLongitude(0);
        DeviceLocation.setLatitude(0);

        famMenu = findViewById(R.id.fab_menu);
        // Keeps the floating menu drawn above the WebView that fills the screen.
        famMenu.bringToFront();
        famMenu.invalidate();
        famMenuButtonNavigate = findViewById(R.id.fab_menu_navigate);
        famMenuButtonTransportMap = findViewById(R.id.fab_menu_trmap);
        famMenuButtonFindNearest = findViewById(R.id.fab_menu_nearest);

        famMenuButtonNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// Navigate to the nearest station selected with #fbFindNearest
                //This must be showing ads
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                if (gpsPermitionGranted) {
                    // Navigation needs both permission and a nearest station. That station is set
                    // by the find-nearest button or by any location broadcast.
                    if (!nearestStation.getAlat().equals("")) {

                        // Builds a walking navigation URI, for example
                        // "google.navigation:q=<lat>,<long>&mode=w", from the latitude and
                        // longitude strings of the nearest station.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + nearestStation.getAlat() + "," + nearestStation.getAlong() + "&mode=w");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Set the package to Google Maps to ensure it opens in the correct app.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        // NEW_TASK is added here as in the other launches, which start activities
                        // from the base context.
                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mapIntent);
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), (getString(R.string.toast_no_fine_location_permission) + " or " + getString(R.string.toast_no_background_location_permission)), Toast.LENGTH_LONG);
                    toast.show();
                }
                // The menu is collapsed on every path, including the permission-missing toast.
                famMenu.collapse();
            }
        });

        famMenuButtonTransportMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// Opens transport map
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // Started through the base context rather than the activity, which is why the
                // NEW_TASK flag is set.
                Intent intent = new Intent(getBaseContext(), TransportMapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(intent);
                famMenu.collapse();
            }
        });

        famMenuButtonFindNearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //locate nearest station on the map
                if (gpsPermitionGranted) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    // Asks the service for updates, then immediately uses whatever DeviceLocation
                    // already holds. A fresher fix arrives later through the broadcast receiver,
                    // which runs the same lookup again.
                    startLocationService(MainActivity.this);
                    locateNearestStationOnMap();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), (getString(R.string.toast_no_fine_location_permission) + " or " + getString(R.string.toast_no_background_location_permission)), Toast.LENGTH_LONG);
                    toast.show();
                }
                famMenu.collapse();
            }
        });

        // Starts the permission chain. When everything is already granted, this also sets
        // gpsPermitionGranted and starts the location service.
        checkLocationFineLocationPermission();//check for permissions

        //set intent to be received
        filter = new IntentFilter();
        // Only intents with this action reach the receiver below.
        filter.addAction("send.location.update");
        // Registered in onResume and unregistered in onPause, so location updates are handled only
        // while the activity is in the foreground.
        mBroadcastReceiver = new vppBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("VPPLOCATION", "mBroadcastReceiver onReceive action " + intent.getAction());
                if (intent.getAction().equals("send.location.update")) {
                    if (intent.hasExtra("lat")) {
                        // A missing extra keeps the previous value instead of resetting it to the
                        // default 0.
                        mLat = intent.getDoubleExtra("lat", 0);
                    }
                    if (intent.hasExtra("long")) {
                        mLong = intent.getDoubleExtra("long", 0);
                    }
                    //Save  current location to DeviceLocation
                    DeviceLocation.setLatitude(mLat);
                    DeviceLocation.setLongitude(mLong);
                    // Every update re-runs the nearest-station lookup, so each broadcast shows the
                    // toast and scrolls the map again.
                    locateNearestStationOnMap();
                }
            }
        };

        //Create webview with javascript
        mWebView = findViewById(R.id.WebView);

        mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

            public void onScroll(int x, int y, int oldx, int oldy) {
                // remember the scroll position when both coordinates are non-zero
                if (mWebView.getScrollX() != 0 && mWebView.getScrollY() != 0) {
                    scrolx = mWebView.getScrollX();
                    scroly = mWebView.getScrollY();
                }
                if (y > oldy) {
                    Log.i("vppMessage", "Scrolled UP");
                } else if (y < oldy) {
                    Log.i("vppMessage", "Scrolled DOWN:");
                }

                Log.i("vppMessage", "Scrolled DOWN: x:" + Integer.toString(scrolx) + "; y: " + Integer.toString(scroly));
            }
        });

        //catch callbacks
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url + "@" + SelectedLang);// set language when call .vpp pages
                Log.i("vppMessage", "url_o: " + url);
                return true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                System.out.println("Scale changed");
                // The current zoom is stored because locateNearestStationOnMap multiplies map
                // coordinates by it to compute the scroll offset.
                scale = newScale;
                Log.i("vppMessage", "We Scaled: " + Float.toString(oldScale) + " to " + Float.toString(newScale));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap r) {
                Log.i("vppMessage", "url_s: " + url);
                Uri uri = Uri.parse(url);
                String urlHost = uri.getHost();

                //if calls for a stanation timetable get page id and load activity
                if (url.contains("file:///android_asset/vppstan.vpp")) {
                    // The page load is cancelled so that only the timetable activity opens for a
                    // station link.
                    view.stopLoading();//stop loading
                    // The id sits between the first "@" and the next one. For
                    // "...vppstan.vpp@12@en", startID points at "1", endID at the second "@", and
                    // siteID is "12". Without a second "@" the id runs to the end of the URL.
                    int startID = url.indexOf("@") + 1;
                    int endID = url.indexOf("@", startID + 1);
                    if (endID < 0) endID = url.length();
                    String siteID = url.substring(startID, endID);

                    Log.i("vppMessage", "urlHost: " + urlHost);
                    Log.i("vppMessage", "siteID: " + siteID);
                    Log.i("vppMessage", "");

                    // siteID must be a plain integer here, because Integer.parseInt throws on
                    // anything else.
                    final int id = Integer.parseInt(siteID);
                    // The id is first set on the current object, then the whole object is replaced
                    // by the database record for that id.
                    curentSite.setS_id(id);
                    siteIsSelected = true;
                    //Get the site details from db according to the site id set before
                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                    databaseAccess.open();
                    // The stored curentSite is what the timetable menu item later reuses through
                    // siteIsSelected.
                    curentSite = databaseAccess.getFromIDFromSitesid(siteID);
                    databaseAccess.close();
                    Log.d("vppMessage" + "id: ", Integer.toString(curentSite.getS_id()));
                    Log.d("vppMessage" + "namebg: ", curentSite.getS_name_bg());
                    Log.d("vppMessage" + "nameeg: ", curentSite.getS_name_en());

                    Intent intent = new Intent(getBaseContext(), TimeTableActivity.class);
                    intent.putExtra("language", SelectedLang);
                    intent.putExtra("siteID", Integer.toString(curentSite.getS_id()));
                    intent.putExtra("siteNameBg", curentSite.getS_name_bg());
                    intent.putExtra("siteNameEn", curentSite.getS_name_en());
                    // Permission state is passed as the string "1" or "0", the same format as in
                    // onOptionsItemSelected.
                    if (gpsPermitionGranted) {
                        intent.putExtra("gpsPerm", "1");
                    } else {
                        intent.putExtra("gpsPerm", "0");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(intent);
                }

                if (url.contains("file:///android_asset/vppinfo.vpp")) {
                }

                if (url.contains("file:///android_asset/vppttt.vpp")) {
                }

                // stop loading the walking navigation placeholder host
                if (urlHost.equals("navigatetothestationwalk.com")) {
                    // The walking-navigation host is never loaded in the WebView. The superclass
                    // callback runs only the first time, guarded by alreadyLoaded, and later
                    // starts simply return.
                    view.stopLoading();
                    if (!alreadyLoaded) {
                        alreadyLoaded = true;
                        super.onPageStarted(view, url, r);
                        Log.i("vppMessage", "Default running: ");
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(mWebView, url);
                // Hint toasts appear on the first three finished loads, in the order toast_two,
                // toast_tree, can_change_lang. After that the counter stays at 4 and no case
                // matches. The counter restarts when the activity is recreated.
                switch (messagePageLoaded) {
                    case 1:
                        Toast toast1 = Toast.makeText(getApplicationContext(), getString(R.string.toast_two), Toast.LENGTH_LONG);
                        toast1.show();
                        messagePageLoaded++;
                        break;
                    case 2:
                        Toast toast2 = Toast.makeText(getApplicationContext(), getString(R.string.toast_tree), Toast.LENGTH_LONG);
                        toast2.show();
                        messagePageLoaded++;
                        break;
                    case 3:
                        Toast toast3 = Toast.makeText(getApplicationContext(), getString(R.string.can_change_lang), Toast.LENGTH_SHORT);
                        toast3.show();
                        messagePageLoaded++;
                        break;
                }

                Log.i("vppMessage", "Page Loaded...");
            }
        });


        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the "javascript:" URL that locateNearestStationOnMap uses to
        // animate the station marker.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        // Wide viewport plus built-in zoom with hidden controls allows pinch zoom on the large map
        // page. Scale changes are reported through onScaleChanged.
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        // A direct loadUrl does not pass through shouldOverrideUrlLoading, so this first page gets
        // no language suffix.
        mWebView.loadUrl("file:///android_asset/vppinfo.vpp");
        // Starts zoomed out to 20 percent so the whole map is visible at first.
        mWebView.setInitialScale(20);
    }

    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    //Menu Item Selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // With a selected station, the record is re-read by its stored id so both names are
            // current. Otherwise empty strings are sent, leaving the choice of station to
            // TimeTableActivity.
            case R.id.action_timetable://Open Time Table Activity
                intent = new Intent(this, TimeTableActivity.class);
                intent.putExtra("language", SelectedLang);
                if (siteIsSelected) {
                    //Get the site details from db according to the site id set before
                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                    databaseAccess.open();
                    curentSite = databaseAccess.getFromIDFromSitesid(Integer.toString(curentSite.getS_id()));
                    databaseAccess.close();
                    Log.d("vppMessage" + "id: ", Integer.toString(curentSite.getS_id()));
                    Log.d("vppMessage" + "namebg: ", curentSite.getS_name_bg());
                    Log.d("vppMessage" + "nameeg: ", curentSite.getS_name_en());

                    databaseAccess.close();

                    //send site ID
                    intent.putExtra("siteID", Integer.toString(curentSite.getS_id()));

                    //together with current site name
                    intent.putExtra("siteNameBg", curentSite.getS_name_bg());
                    intent.putExtra("siteNameEn", curentSite.getS_name_en());
                } else {
                    intent.putExtra("siteID", "");
                    intent.putExtra("siteNameBg", "");
                    intent.putExtra("siteNameEn", "");
                }
                //Check for fine location permission
                if (gpsPermitionGranted) {
                    intent.putExtra("gpsPerm", "1");
                } else {
                    intent.putExtra("gpsPerm", "0");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Log.i("vppMessage", "action_timetable pressed");
                break;
            case R.id.language_bg:
                // updateView triggers recreate(). The assignment below still runs, and
                // attachBaseContext sets SelectedLang again when the new instance is created.
                updateView("bg");
                SelectedLang = "bg";
                Log.i("vppMessage", "isChangedLocale " + SelectedLang);
                break;
            case R.id.language_en:
                updateView("en");
                SelectedLang = "en";
                Log.i("vppMessage", "isChangedLocale " + SelectedLang);
                break;
            default:
                break;

        }

        // Every item, including unknown ones, is reported as handled.
        return true;
    }

    //language change begin
    private void updateView(String lang) {
        // Applies the language through LocaleHelper, then rebuilds the activity so
        // attachBaseContext wraps the new context with it.
        LocaleHelper.setLocale(this, lang);
        recreate();
    }//language change end

    //Register and unregister intent
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause. Both calls must stay balanced or the receiver
        // is registered twice or unregistered while absent.
        registerReceiver(mBroadcastReceiver, filter);
        // The service start request is sent on every resume, without checking gpsPermitionGranted.
        startLocationService(this);
        if (isChangeLocale())
            recreate();
    }

    private boolean isChangeLocale() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // One-shot flag: when it is set, it is cleared before returning true, so a single language
        // change causes exactly one recreate in onResume.
        if (pref.getBoolean("Locale.Helper.Is.Change.Language", false)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("Locale.Helper.Is.Change.Language", false);
            editor.apply();
            return true;
        }
        return false;
    }

    // unregister the broadcast receiver (to free up resources) in onPause()
    @Override
    protected void onPause() {
        unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    public void dispAd() {
        // Shows only a fully loaded interstitial. A call while loading does nothing, and the ad's
        // onAdLoaded callback calls this again.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void startLocationService(Context context) {
        // The service is told what to do through this action string rather than extras.
        Intent i = new Intent(context, LocationService.class);
        i.setAction("start.location.service");
        startService(i);
    }

    public void locateNearestStationOnMap() {
        // A longitude of exactly 0 is treated as "no fix". The toast_one message is shown instead.
        if (DeviceLocation.getLongitude() != 0) {
            Log.d("vppMessage" + "Long: ", Double.toString(DeviceLocation.getLongitude()));
            Log.d("vppMessage" + "Lat: ", Double.toString(DeviceLocation.getLatitude()));

            //Get the nearest stations list from db according to the device location
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
            databaseAccess.open();
            // getNearest takes longitude first, then latitude, both as strings. Element 0 of the
            // result is used as the nearest station throughout this method.
            List<site> stations = databaseAccess.getNearest(Double.toString(DeviceLocation.getLongitude()), Double.toString(DeviceLocation.getLatitude()));

            //Use #1 nearest for nearest station
            nearestStation.setAlat(stations.get(0).getAlat());
            nearestStation.setAlong(stations.get(0).getAlong());
            //show query values in log
            for (int x = 0; x < stations.size(); x++) {
                Log.d("vppMessage" + "id: ", Integer.toString(stations.get(x).getId()));
                Log.d("vppMessage" + "aid: ", stations.get(x).getAid());
                Log.d("vppMessage" + "acx: ", stations.get(x).getAcx());
                Log.d("vppMessage" + "acy: ", stations.get(x).getAcy());
                Log.d("vppMessage" + "lat: ", stations.get(x).getAlat());
                Log.d("vppMessage" + "long: ", stations.get(x).getAlong());
                Log.d("vppMessage" + "namebg: ", stations.get(x).getAnamebg());
                Log.d("vppMessage" + "nameeg: ", stations.get(x).getAnameen());
                Log.d("vppMessage" + "ar: ", stations.get(x).getAr());
            }
            databaseAccess.close();

            String stationName = "";
            //Set the nearest station used to highlight the map marker
            nearestStation = stations.get(0);
            if (SelectedLang.equals("bg")) {
                stationName = "Най-близо сте до станция: \n" + nearestStation.getAnamebg();
            } else {
                stationName = "Nearest station: \n" + nearestStation.getAnameen();
            }

            //Open a fancy toast with nearest station name
            Context context = getApplicationContext();
            View layout = getLayoutInflater().inflate(R.layout.custom_toast, null);
            Toast toast1 = new Toast(context);
            TextView text1 = layout.findViewById(R.id.toast_text);
            text1.setText(stationName);
            toast1.setView(layout);
            toast1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 200);
            toast1.setDuration(Toast.LENGTH_LONG);
            toast1.show();

            //Perform JavaScript animation on map to hight light the nearest station to user
            int current = Integer.parseInt(stations.get(0).getAr()) - 1;// -1 to be more visual interesting
            // The script moves the element with id 'pingcir' to the station's acx/acy, sets its
            // radius, makes it visible, and sets the from/to values of 'apingcir'. It relies on
            // JavaScript being enabled in onCreate.
            String animate = "javascript: document.getElementById('pingcir').setAttribute('cx', " + stations.get(0).getAcx() + "); " +
                    "document.getElementById('pingcir').setAttribute('cy'," + stations.get(0).getAcy() + "); " +
                    "document.getElementById('pingcir').setAttribute('r'," + stations.get(0).getAr() + "); " +
                    "document.getElementById('pingcir').setAttribute('display','block'); " +
                    "document.getElementById('apingcir').setAttribute('from'," + Integer.toString(current) + "); " +
                    "document.getElementById('apingcir').setAttribute('to'," + Integer.toString(current - 2) + "); ";
            mWebView.loadUrl(animate);

            // Turns the station's map coordinates into a scroll offset that centres the station in
            // the view, using the fixed offsets shown and the current zoom. Example: acx=500,
            // acy=300, scale=2, view 1080x1920 gives stationX=266 and stationY=864, so
            // scrolx=round(532-540)=-8 and scroly=round(1728-960)=768.
            int stationX = Math.round(Float.parseFloat(stations.get(0).getAcx())) - 234;//move to the center of screen
            int stationY = Math.round(Float.parseFloat(stations.get(0).getAcy())) + 564;
            // The view width and height are halved with integer division before the float
            // multiply. For example, a width of 1081 subtracts 540. The results can be negative
            // near the map's top-left.
            scrolx = Math.round(stationX * scale - mWebView.getWidth() / 2);
            scroly = Math.round(stationY * scale - mWebView.getHeight() / 2);

            Log.d("vppMessage " + "scrolx: ", Integer.toString(scrolx));
            Log.d("vppMessage " + "scroly: ", Integer.toString(scroly));
            Log.d("vppMessage " + "scale: ", Float.toString(scale));
            Log.d("vppMessage " + "scale: ", "");
            // The computed position also becomes the remembered scrolx/scroly used by the scroll
            // callback's log.
            mWebView.scrollTo(scrolx, scroly);

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_one), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Returns true only when fine location is already granted. When false, a request is pending,
     * and its answer arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_FINE_LOCATION.
     */
    public boolean checkLocationFineLocationPermission() {
        // Check permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user asynchronously
                // After the user sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user.
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                //Prompt the user.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);

            }
            // False here means "asked", not "denied". gpsPermitionGranted is not changed on this
            // path.
            return false;
        } else {
            //Get the first permission then ask for second
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                gpsPermitionGranted = true;
                startLocationService(MainActivity.this);
            } else {
                //Check for background permission
                checkLocationBackgroundLocationPermission();
            }
            return true;
        }
    }

    /**
     * Second step on Android Q and later. If coarse and background are both granted, the flag is
     * set. If only coarse is granted, background is requested after a dialog. If coarse is
     * missing, both are requested together under MY_PERMISSIONS_REQUEST_BOTH_LOCATION.
     */
    public boolean checkLocationBackgroundLocationPermission() {
        //Check for coarse level permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //Check for background permission if the first is granted
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                gpsPermitionGranted = true;
                startLocationService(MainActivity.this);
                return true;
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user.
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BACKGROUND_LOCATION);
                            }
                        })
                        .create()
                        .show();
                // False means the background request waits on the dialog, and the grant is handled
                // in onRequestPermissionsResult.
                return false;
            }
        } else {
            // Requesting both together lets the BOTH_LOCATION case require every entry to be
            // granted through hasAllPermissionsGranted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BOTH_LOCATION);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION:
                // grantResults is empty when the request was cancelled, which this length check
                // treats as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // The same Q split as in checkLocationFineLocationPermission. On Q and
                        // later, a fine grant leads straight to the background step.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                            gpsPermitionGranted = true;
                            startLocationService(MainActivity.this);
                        } else {
                            //Check for background permission
                            checkLocationBackgroundLocationPermission();
                        }
                    }
                } else // Permission denied.
                {
                    //Disable aplication function after permission denied for GPS
                    gpsPermitionGranted = false;
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_no_fine_location_permission), Toast.LENGTH_LONG);
                    toast.show();
                }
                return;
            case MY_PERMISSIONS_REQUEST_BACKGROUND_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Setting the flag here completes the chain begun in
                        // checkLocationBackgroundLocationPermission's dialog.
                        gpsPermitionGranted = true;
                        startLocationService(MainActivity.this);
                    }
                } else // Permission denied.
                {
                    //Disable aplication function after permission denied for GPS
                    gpsPermitionGranted = false;
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_no_background_location_permission), Toast.LENGTH_LONG);
                    toast.show();
                }
                return;
            case MY_PERMISSIONS_REQUEST_BOTH_LOCATION:
                //Both permiotions has to be granted
                if (hasAllPermissionsGranted(grantResults)) {
                    // Permission was granted.
                    gpsPermitionGranted = true;
                    startLocationService(MainActivity.this);
                } else // Permission denied.
                {
                    gpsPermitionGranted = false;
                    Toast toast = Toast.makeText(getApplicationContext(), (getString(R.string.toast_no_fine_location_permission) + " or " + getString(R.string.toast_no_background_location_permission)), Toast.LENGTH_LONG);
                    toast.show();
                }
                return;

        }
    }

    public boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty array (a cancelled request) and any PERMISSION_DENIED count as a refusal.
        if (grantResults.length == 0) return false;
        // For example, {GRANTED, DENIED} returns false at the second entry, and {GRANTED, GRANTED}
        // returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Centred long-duration toast built from the same custom_toast layout as the nearest-station
     * toast. Its text is set through Toast.setText rather than through a TextView in the layout.
     */
    public void myToast(View view, String toOut){
        Context context = getApplicationContext();
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, null);
        Toast toast1 = new Toast(context);
        toast1.setView(layout);
        toast1.setText(toOut);
        toast1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast1.setDuration(Toast.LENGTH_LONG);
        toast1.show();
    }
}
