/*
 * Dialog button handler that only cancels the dialog it belongs to; the stored activity is not
 * used.
 */
package com.evlatra.battery.charger;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener
{
  final BatteryChargerFastActivity activity;
  
  DialogCancelListener( BatteryChargerFastActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
