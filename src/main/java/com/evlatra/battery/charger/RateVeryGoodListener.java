/*
 * Handles the "Very Good" answer by opening a second dialog that asks the user to rate the app.
 * Yes goes to OpenMarketListener and No to DismissDialogListener. Unlike the other two answers, it
 * does not call recordLikeness itself.
 */
package com.evlatra.battery.charger;

import android.app.AlertDialog;
import android.content.DialogInterface;

class RateVeryGoodListener implements DialogInterface.OnClickListener {
	
	final BatteryChargerFastActivity activity;
	
	
	RateVeryGoodListener(BatteryChargerFastActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
				// The follow-up listeners are given this listener rather than the activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("Please, Rate this App on Google Playstore").setCancelable(true)
		         .setPositiveButton("Yes", new OpenMarketListener(this)).setNegativeButton("No", new DismissDialogListener(this));  
		 		builder.create().show();
			
			}
}
