/*
 * Dialog button handler that opens the system location source settings, unchecks the activity's
 * GPS toggle and then asks the activity's services object to refresh.
 */
package com.evlatra.battery.charger;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements android.content.DialogInterface.OnClickListener
{
  final BatteryChargerFastActivity activity;
  
  LocationSettingsListener( BatteryChargerFastActivity activity)
  {
    this.activity = activity;    
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
    // Unlike the data roaming handler, this call has no try/catch, so a failure to start the
    // settings screen propagates out of onClick.
    activity.startActivity( intent );
    activity.gpsToggle.setChecked( false );
    activity.services.refresh();
  }
}
