/*
 * Dialog button listener that keeps the activity it was built with; its click handler reads no
 * state, changes nothing and starts nothing.
 */
package com.evlatra.battery.charger;

import android.content.DialogInterface;

/**
 * Empty handler. The AlertDialog still dismisses itself when the button is pressed.
 */
class PlugInChargerOkListener implements DialogInterface.OnClickListener {
	final BatteryChargerFastActivity activity;
	PlugInChargerOkListener(BatteryChargerFastActivity activity) {
		this.activity = activity;
	}

		@Override
				public void onClick(DialogInterface dialog, int id) {
			
				}
	}
