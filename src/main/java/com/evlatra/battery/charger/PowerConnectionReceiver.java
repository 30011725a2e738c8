/*
 * Starts BatteryChargerFastActivity by explicit class name each time its broadcast arrives, adding
 * a boolean extra "fast" set to true. FLAG_ACTIVITY_NEW_TASK is required because a receiver's
 * context is not an activity.
 */
package com.evlatra.battery.charger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PowerConnectionReceiver extends BroadcastReceiver {

	private String logTag = "PowerConnectionReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
       Intent i = new Intent();
       i.setClassName("com.evlatra.battery.charger", "com.evlatra.battery.charger.BatteryChargerFastActivity");
       i. setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
       
       i.putExtra("fast", true);
       
      context.startActivity(i);
      
      Log.d(logTag, "Charging event recieved");
    }
}
