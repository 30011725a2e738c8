/*
 * Dialog button listener that stores the fast-charging activity passed to its constructor; the
 * field is set once and never read by this class.
 */
package com.evlatra.battery.charger;

import android.content.DialogInterface;

/**
 * Empty handler. The AlertDialog still dismisses itself when the button is pressed.
 */
class PlugInChargerExitListener implements DialogInterface.OnClickListener {
	final BatteryChargerFastActivity activity;
	PlugInChargerExitListener(BatteryChargerFastActivity activity) {
		this.activity = activity;
	}

		@Override
				public void onClick(DialogInterface dialog, int which) {
				}
	}
