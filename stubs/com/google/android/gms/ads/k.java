// Stand-in for the ad library's interstitial ad, with only the members this app calls.
// No network and no ad content: a load reports success at once, and show writes a log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class k {
    private String adUnitId;
    private a_2 listener;

    public k(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads the ad: tells the listener it loaded. */
    public void a(d_2 request) {
        if (listener != null) {
            listener.a();
        }
    }

    /** Shows the ad. */
    public void a() {
        // Nothing appears, unlike the library's full-screen ad; tests match this log text exactly.
        Log.i("InterstitialStub", "Showing interstitial " + adUnitId);
    }
}
