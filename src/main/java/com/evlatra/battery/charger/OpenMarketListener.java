/*
 * Dialog button handler that opens this app's store listing, first through a market: URI and, if
 * no app can handle that, through the web address. The likeness flag is recorded only when one of
 * the two launches starts without ActivityNotFoundException.
 */
package com.evlatra.battery.charger;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenMarketListener implements android.content.DialogInterface.OnClickListener
{
  final RateVeryGoodListener rateListener;
  
  OpenMarketListener( RateVeryGoodListener rateListener )
  {
    this.rateListener = rateListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Opening the store page is counted as rated
    
    boolean isRated = false;
    
    Intent rateIntent = new Intent( Intent.ACTION_VIEW );
    String packageName = rateListener.activity.getPackageName();
    // The package name comes from the running activity, so the listing always matches the
    // installed app's package.
    rateIntent.setData( Uri.parse( "market://details?id=" + packageName ) );
    
    // First try via native google play app
    try
    {
      rateListener.activity.startActivity( rateIntent );
      isRated = true;
    }
    catch (ActivityNotFoundException e) 
    {
    
    }
    
    // If the first method didn't work then try via web browser
    if( !isRated )
    {
      // Reuses the same intent and only swaps its data, keeping the ACTION_VIEW action.
      rateIntent.setData( Uri.parse( "https://play.google.com/store/apps/details?id=" + packageName ) );

      try
      {
        rateListener.activity.startActivity( rateIntent );
        isRated = true;
      }
      catch (ActivityNotFoundException e) 
      {
      
      }
    }
    
    // If neither launch succeeds, nothing is recorded, so the rate prompt can be shown again.
    if( isRated )
    {
      rateListener.activity.ratePreferences.recordLikeness();
    }
  }
}
