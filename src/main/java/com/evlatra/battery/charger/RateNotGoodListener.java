/*
 * Handles the "Not Good" answer with the same recordLikeness call as "Good", so either answer is
 * recorded the same way for the next onCreate check.
 */
package com.evlatra.battery.charger;

import android.content.DialogInterface;

class RateNotGoodListener implements DialogInterface.OnClickListener {
	
	 
	final BatteryChargerFastActivity activity;
	
	RateNotGoodListener(BatteryChargerFastActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.ratePreferences.recordLikeness();
			
			}
	
}
