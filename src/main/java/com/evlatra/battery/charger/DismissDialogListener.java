package com.evlatra.battery.charger;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{
  final RateVeryGoodListener helper;
  
  DismissDialogListener( RateVeryGoodListener helper )
  {
    this.helper = helper;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Dismissing also stores likeness, so later checks treat the user as having rated.
    helper.activity.ratePreferences.recordLikeness();
  }
}
