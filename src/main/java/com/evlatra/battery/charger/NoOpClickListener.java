package com.evlatra.battery.charger;

import android.content.DialogInterface;

/**
 * Dialog button handler that deliberately does nothing, so the dialog's default handling of the
 * click is all that happens.
 */
class NoOpClickListener implements android.content.DialogInterface.OnClickListener
{
  final BatteryChargerFastActivity activity;
  
  NoOpClickListener( BatteryChargerFastActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // DO NOTHING
  }
}
