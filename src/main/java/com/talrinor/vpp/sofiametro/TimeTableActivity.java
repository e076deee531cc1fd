/*
 * Shows departure times for one station and one day type, both chosen from spinners, and can start
 * walking navigation in Google Maps to the site that the database returns for the user's current
 * position. Station names come from the database in the selected language. Picking a station or a
 * day type looks up the station id list by name, loads that station's timetable into a
 * RecyclerView, and scrolls to the row the database returns for the current HH:mm time. Start
 * values come from intent extras on a fresh launch and from saved state otherwise, and
 * onSaveInstanceState writes them back under the same keys. The language and the station id list
 * are static, so every instance shares them.
 */
package com.talrinor.vpp.sofiametro;

import android.content.Context;
import android.content.Intent;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrinor.vpp.sofiametro.model.DatabaseAccess;
import com.talrinor.vpp.sofiametro.model.site;
import com.talrinor.vpp.sofiametro.model.timetable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeTableActivity extends AppCompatActivity {


    public ArrayList<timetable> tTimetable;

    /**
     * Holds the result of the last name lookup, whose index 0 is the station id used both for the
     * timetable queries and by the navigation button; onCreate resets it to an empty list.
     */
    public static List<String> stationIDandPosoki;
    private String CurrentTime;
    public static String selectedLangage;
    public String curentSiteNameBG;
    public String curentSiteNameEN;
    public String curentSiteID;
    /**
     * Carries a permission flag as a string, where "0" means location permission was not granted.
     */
    public String gpsPermitionGranteda;
    public Spinner spinnerStatiions;
    public Spinner spinnerWeekDayType;
    /**
     * Stays true until the week-day spinner delivers its first selection, which its handler then
     * skips.
     */
    public Boolean snipperSelectOnActivityOpen = true;
    private AdView mAdView;
    @Override
    protected void attachBaseContext(Context newBase) {

       // The resource locale is fixed to English here whatever selectedLangage holds; only the
       // spinner contents follow selectedLangage.
       final String language =  "en";
        super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
        // Logged after super, so the resources reflect the locale-wrapped context.
        Log.i("vppMessage", "TimeTableAttachBaseContext "+this.getResources().getConfiguration().locale.getLanguage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        mAdView = findViewById(R.id.advppView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Starts empty each time the activity is created, so the navigation button relies on a
        // station selection having filled it first.
        stationIDandPosoki = new ArrayList<>();
        setTitle(R.string.action_time_table);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // A null bundle means a fresh launch, so values are read from the intent; otherwise they
        // are restored from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Without extras every value becomes an empty string, so later equals calls have a
            // non-null receiver, and an empty site id means no station is preselected.
            if (extras == null) {
                selectedLangage = "";
                curentSiteID = "";
                curentSiteNameBG = "";
                curentSiteNameEN = "";
                gpsPermitionGranteda = "";
            } else {
                selectedLangage = extras.getString("language");
                curentSiteID = extras.getString("siteID");
                curentSiteNameBG = extras.getString("siteNameBg");
                curentSiteNameEN = extras.getString("siteNameEn");
                gpsPermitionGranteda = extras.getString("gpsPerm");
            }
        } else {
            selectedLangage = savedInstanceState.getString("language");
            curentSiteID = savedInstanceState.getString("siteID");
            curentSiteNameBG = savedInstanceState.getString("siteNameBg");
            curentSiteNameEN = savedInstanceState.getString("siteNameEn");
            gpsPermitionGranteda = savedInstanceState.getString("gpsPerm");
        }

        Log.i("vppMessage", " getExtras selectedLangage: "+selectedLangage);
        Log.i("vppMessage", " getExtras curentSiteID: "+curentSiteID);
        Log.i("vppMessage", " getExtras curentSiteNameBG: "+curentSiteNameBG);
        Log.i("vppMessage", " getExtras curentSiteNameEN: "+curentSiteNameEN);
        Log.i("vppMessage", " getExtras gpsPermitionGranteda: "+gpsPermitionGranteda);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check for user allow GPS
                if ((gpsPermitionGranteda.equals("0"))) {
                    // Only the exact value "0" shows this toast; any other value, including the
                    // empty string, goes on to navigation.
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_no_fine_location_permission), Toast.LENGTH_LONG).show();
                } else {
                    //here we have permition

                    // Find the nearest station and then navigate to it.
                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                    // DeviceLocation is null until the app has a fix, in which case the user sees
                    // a toast instead.
                    if (MainActivity.DeviceLocation != null) {
                        databaseAccess.open();
                        site nearestSite = databaseAccess.getNearestWithID(MainActivity.DeviceLocation.getLatitude(), MainActivity.DeviceLocation.getLongitude(), stationIDandPosoki.get(0));
                        databaseAccess.close();
                        // For a site at 42.69, 23.32 this builds
                        // "google.navigation:q=42.69,23.32&mode=w", and mode=w asks for walking
                        // directions.
                        String NaviString = "google.navigation:q=" + nearestSite.getAlat() + "," + nearestSite.getAlong() + "&mode=w";
                        Uri gmmIntentUri = Uri.parse(NaviString);
                        Intent mapNavIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Restricting the intent to the Maps package sends it straight to that app
                        // without a chooser.
                        mapNavIntent.setPackage("com.google.android.apps.maps");
                        mapNavIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mapNavIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_four), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });



        spinnerStatiions = findViewById(R.id.stations_spinner);
        spinnerWeekDayType = findViewById(R.id.weekday_spinner);
        // The station handler reads the week-day spinner's current item, so both listeners and
        // both adapters are set up here in onCreate.
        spinnerStatiions.setOnItemSelectedListener(new MyOnSpinnerStationsSelectedListener());
        spinnerWeekDayType.setOnItemSelectedListener(new MyOnSpinnerWeekDayTypeSelectedListener());
        // Loading spinner data from database base on language
        loadStationsSpinnerData(selectedLangage);

        // Weekdaytype spinner Drop down elements
        ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this,
                R.array.array_w_d_type, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerWeekDayType.setAdapter(dataAdapter);



    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("language", selectedLangage);
        outState.putString("siteID", curentSiteID);
        outState.putString("siteNameBg", curentSiteNameBG);
        outState.putString("siteNameEn", curentSiteNameEN);
        outState.putString("gpsPerm", gpsPermitionGranteda);
    }


    /**
     * Scans the items in order, compares their toString case-insensitively, and returns the first
     * match. With no match or an empty spinner it returns 0, which cannot be told apart from a
     * match at position 0.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Fills the station spinner with the names for the given language, opening the database only
     * for the query.
     */
    private void loadStationsSpinnerData(String lang) {
        // database handler
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        List<String> StationIdNames = databaseAccess.getSiteIdNames(lang);
        databaseAccess.close();
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, StationIdNames);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerStatiions.setAdapter(dataAdapter);
    }


    /**
     * Handles station picks, including a one-time jump to a station passed in by the caller, and
     * reloads the timetable for the selected station.
     */
    public class MyOnSpinnerStationsSelectedListener implements AdapterView.OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Defaults to 1 for non-weekday schedules and becomes 0 only when the day-type text
            // contains "Weekday" or "Работен".
            int hollyd = 1;

            String stationNameBGorEN = parent.getItemAtPosition(position).toString();
                Log.i("vppMessage", "s curentSiteID: "+curentSiteID);
                // A station passed in from the caller is selected once, then handled by the next call.
                // When it is already selected or not in the list, this call loads the selected one.
                if (!curentSiteID.equals("")) {
                    String stationNameDefined;
                    // Any language other than "bg" uses the English name, which has to match the
                    // spinner entries loaded with the same language for getPosition to find it.
                    if (selectedLangage.equals("bg"))
                        stationNameDefined = curentSiteNameBG;
                    else
                        stationNameDefined = curentSiteNameEN;
                    // The id is cleared before setSelection, so the second callback that the
                    // selection triggers skips this block and loads the table. For example, with
                    // items [A, B, C] shown at position 0 and a requested name of C, getPosition
                    // gives 2, the spinner moves to 2 and this call returns. If the name is
                    // already at the current position or is missing (-1), this same call loads the
                    // table.
                    curentSiteID = "";
                    ArrayAdapter myAdap = (ArrayAdapter) spinnerStatiions.getAdapter();
                    int spinnerPosition = myAdap.getPosition(stationNameDefined);
                    //set the default according to value
                    if (spinnerPosition != position && spinnerPosition != -1) {
                        spinnerStatiions.setSelection(spinnerPosition);
                        return;
                    }
                }


                Log.i("vppMessage", " stationNameBGorEn: "+stationNameBGorEN);

                // The day type is taken from the other spinner's current item, so it must already
                // have an adapter.
                String weekDTBGorEN = spinnerWeekDayType.getSelectedItem().toString();

                Log.i("vppMessage", " weekDTBGorEN: "+weekDTBGorEN);
                if (weekDTBGorEN.contains("Weekday") || weekDTBGorEN.contains("Работен")) {
                    hollyd = 0;
                }

                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                databaseAccess.open();
                // Maps the display name to its id list, and only index 0 is read below; the static
                // field is replaced, so the navigation button uses this station afterwards.
                stationIDandPosoki = databaseAccess.getStationIDandPosokiFromName(stationNameBGorEN);


                String stationIDFind = stationIDandPosoki.get(0);
                Log.i("vppMessage", " stationIDFind: "+stationIDFind);
                Log.i("vppMessage", " hollyd: "+Integer.toString(hollyd));
                // Each query is wrapped in its own open and close pair on the shared
                // DatabaseAccess instance.
                databaseAccess.close();
                databaseAccess.open();
                List<timetable> stationTimetable = databaseAccess.getTimetableFormIDandDayType(stationIDFind, hollyd);
                databaseAccess.close();


                // Gen time table list from list of models
                RecyclerView myRecyclerView = findViewById(R.id.recicleView);
                // A new adapter and layout manager replace the previous list on every selection.
                myRecyclerView.setAdapter(new TimetableAdapter(parent.getContext(), stationTimetable));
                myRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                Date currnetDate = new Date();
                // From Android N onward the time comes from the ICU Calendar; older versions keep
                // the new Date() value, and both hold the current moment.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    currnetDate = Calendar.getInstance().getTime();
                }
                // Formats hours and minutes in 24-hour form, for example 14:05, which is the form
                // passed to the position query.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                CurrentTime = sdf.format(currnetDate);
                databaseAccess.open();
                // The day type goes to this query as the string "0" or "1", while the timetable
                // query above takes it as an int.
                int ScrollToCurrentTimePos = databaseAccess.getPosOfCurrentTimeTimetablefromIdAndTime(stationIDFind, CurrentTime, Integer.toString(hollyd));
                databaseAccess.close();
                Log.i("vppMessage", "s ScrollToCurrentTimePos: "+ScrollToCurrentTimePos);
                RecyclerView.LayoutManager layoutManager = myRecyclerView.getLayoutManager();
                // Scrolls to the returned row index so the next departures around the current time
                // are in view.
                layoutManager.scrollToPosition(ScrollToCurrentTimePos);

            }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }


    /**
     * Handles day-type picks by reloading the timetable of whichever station the station spinner
     * currently shows.
     */
    public class MyOnSpinnerWeekDayTypeSelectedListener implements AdapterView.OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            int hollyd = 1;


            // Skip the selection fired when the spinner is first set up
            if (snipperSelectOnActivityOpen) {
                snipperSelectOnActivityOpen = false;
            } else {
                Log.i("vppMessage", "w curentSiteID: "+curentSiteID);
                String weekTypeBGorEn = parent.getItemAtPosition(position).toString();
                Log.i("vppMessage", "w weekDTBGorEN: "+weekTypeBGorEn);

                // The station comes from the other spinner's current selection, then the steps
                // match the station handler from the name lookup onward.
                String stationNameBGorEN = spinnerStatiions.getSelectedItem().toString();
                Log.i("vppMessage", "w stationNameBGorEn: "+stationNameBGorEN);
                // Same rule as the station handler: text containing "Weekday" or "Работен" gives
                // 0, anything else keeps 1.
                if (weekTypeBGorEn.contains("Weekday") || weekTypeBGorEn.contains("Работен")) {
                    hollyd = 0;
                }

                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                databaseAccess.open();
                stationIDandPosoki = databaseAccess.getStationIDandPosokiFromName(stationNameBGorEN);
                String stationIDFind = stationIDandPosoki.get(0);
                Log.i("vppMessage", "w stationIDFind: "+stationIDFind);
                Log.i("vppMessage", "w hollyd: "+Integer.toString(hollyd));
                databaseAccess.close();
                databaseAccess.open();
                List<timetable> stationTimetable = databaseAccess.getTimetableFormIDandDayType(stationIDFind, hollyd);
                databaseAccess.close();


                // Gen time table list from list of models
                RecyclerView myRecyclerView = findViewById(R.id.recicleView);
                myRecyclerView.setAdapter(new TimetableAdapter(parent.getContext(), stationTimetable));
                myRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                Date currnetDate = new Date();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    currnetDate = Calendar.getInstance().getTime();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                CurrentTime = sdf.format(currnetDate);
                databaseAccess.open();
                int ScrollToCurrentTimePos = databaseAccess.getPosOfCurrentTimeTimetablefromIdAndTime(stationIDFind, CurrentTime, Integer.toString(hollyd));
                databaseAccess.close();
                Log.i("vppMessage", "w ScrollToCurrentTimePos: "+ScrollToCurrentTimePos);
                RecyclerView.LayoutManager layoutManager = myRecyclerView.getLayoutManager();
                layoutManager.scrollToPosition(ScrollToCurrentTimePos);

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

}
