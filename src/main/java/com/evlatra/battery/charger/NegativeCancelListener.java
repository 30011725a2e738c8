package com.evlatra.battery.charger;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog it belongs to; the stored activity is not
 * used.
 */
class NegativeCancelListener implements android.content.DialogInterface.OnClickListener
{
  final BatteryChargerFastActivity activity;
  
  NegativeCancelListener( BatteryChargerFastActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
