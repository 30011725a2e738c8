/*
 * Battery broadcast receiver tied to one BatteryChargerFastActivity. After the base class handles
 * each broadcast, it stores the parsed info on the activity and shows level, temperature and
 * voltage. In the discharging branch with the charging toggle on, it undoes fast-charging mode.
 */
package com.evlatra.battery.charger;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

class ActivityBatteryReceiver extends BatteryStatusReceiver {
		final BatteryChargerFastActivity activity;
		ActivityBatteryReceiver(BatteryChargerFastActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {

			super.onReceive(context, intent);
			
			// Shared with onClick, which switches on batteryInfo.status. It is set only here, and
			// only after the base class has handled the intent.
			activity.batteryInfo = info;
			
			activity.levelText.setText(info.level + "%");
			
			float volt = 0;
			if (info.voltage > 0) {
				// info.voltage is in tenths of a volt; for example, 42 becomes 4.2.
				volt = info.voltage / 10f;
			}
	
			activity.temperatureText.setText(info.temperature + "\u2103");
			activity.voltageText.setText(volt + "V");

			// The stop steps mirror the off branch of onClick: on KitKat the ObjectAnimator is
			// ended, on other versions the view animation is cleared. Then the ring is hidden and
			// the services switched off at start are turned back on.
			if (super.chargingStatusText == "Discharging") {
				
				if (activity.chargingToggle.isChecked()) {
					
					activity.chargingToggle.setChecked(false);
					if (BatteryChargerFastActivity.fastCharging) {
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

							activity.rotationAnimator.end();
							activity.rotationAnimator = null;
						} else {

							if (activity.outerCircle != null) {
								activity.outerCircle.clearAnimation();

							}

						}
						BatteryChargerFastActivity.fastCharging = false;
						activity.outerCircle.setVisibility(View.INVISIBLE);
					}
					activity.restoreServices();

				}

			}
		}
	}
