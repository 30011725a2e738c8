package com.evlatra.battery.charger;

import android.content.DialogInterface;

/**
 * Dialog button handler that records the "likeness" flag through the activity reached via the rate
 * listener, so hasLikeness() returns true from then on.
 */
class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{
  final RateVeryGoodListener rateListener;
  
  DismissDialogListener( RateVeryGoodListener rateListener )
  {
    this.rateListener = rateListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    rateListener.activity.ratePreferences.recordLikeness();
  }
}
