/*
 * Dialog button handler that tries to open the system data roaming settings screen and then always
 * unchecks the activity's mobile data toggle, whether or not the screen opened.
 */
package com.evlatra.battery.charger;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class DataRoamingSettingsListener implements android.content.DialogInterface.OnClickListener
{
  final BatteryChargerFastActivity activity;
  
  DataRoamingSettingsListener( BatteryChargerFastActivity activity )
  {
    this.activity = activity;    
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Any exception from starting the settings activity is swallowed, so the dialog click never
    // crashes the app.
    try
    {
      Intent i = new Intent( Settings.ACTION_DATA_ROAMING_SETTINGS );
      activity.startActivity( i );
    }
    catch( Exception e )
    {
      // Ignore
    }
    
    activity.mobileDataToggle.setChecked( false );
  }
}
