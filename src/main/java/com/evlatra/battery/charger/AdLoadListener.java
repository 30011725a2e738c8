/*
 * Subclass of the ad library's a_2 bound to the activity: a() calls a() on the activity's
 * interstitialAd, a(int) only logs a debug message, and c() does nothing.
 */
package com.evlatra.battery.charger;

import android.util.Log;

import com.google.android.gms.ads.a_2;

class AdLoadListener extends a_2
{
  final BatteryChargerFastActivity activity;
  
  AdLoadListener( BatteryChargerFastActivity activity )
  {
    this.activity = activity;
  }
  
  @Override
  public void a()
  {
    activity.interstitialAd.a();   
  }
  
  @Override
  public void a(int errorCode)
  {
    Log.d( activity.logTag, "Failed to load admob ad" );
  }
  
  @Override
  public void c()
  {
    // nothing to do
  }
}
