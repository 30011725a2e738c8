/*
 * Handles the "Good" answer to the rating prompt by calling recordLikeness on the activity's
 * store. onCreate shows that prompt only while hasLikeness is false.
 */
package com.evlatra.battery.charger;

import android.content.DialogInterface;

class RateGoodListener implements DialogInterface.OnClickListener {

	final BatteryChargerFastActivity activity;

	RateGoodListener(BatteryChargerFastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.ratePreferences.recordLikeness();

	}
}
