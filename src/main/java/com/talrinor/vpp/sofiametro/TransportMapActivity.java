/*
 * Shows a banner ad and a transport map loaded into a zoomable WebView from a bundled HTML asset.
 */
package com.talrinor.vpp.sofiametro;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TransportMapActivity extends Activity {

    private WebView trmWebView;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_map_sofia);

        mAdView = findViewById(R.id.advppView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        trmWebView = findViewById(R.id.trmMapWebView);

        WebSettings webSettings = trmWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        // With a wide viewport, a starting scale of 20 percent shows the large map zoomed out;
        // users zoom by pinching because the on-screen zoom buttons are hidden.
        trmWebView.setInitialScale(20);
        trmWebView.loadUrl("file:///android_asset/vpptrmmap.html");



    }
}
