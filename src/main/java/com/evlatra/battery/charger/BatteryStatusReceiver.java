/*
 * Turns a battery status broadcast into a fresh BatteryInfo plus three display strings for health,
 * power source and charging status. Each onReceive call rebuilds every field from the intent, so
 * callers read the public fields after a broadcast has arrived; before the first one, info is null
 * and the strings are empty. Temperature and voltage are scaled down with integer division at the
 * end, so readers get the scaled values, not the raw extras.
 */
package com.evlatra.battery.charger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryStatusReceiver extends BroadcastReceiver 
{
  /**
   * Replaced by a new object on every broadcast, so a reference taken earlier keeps the previous
   * readings.
   */
  public BatteryInfo info;
  public String healthText = "";
  public String powerSourceText = "";
  public String chargingStatusText = "";

  @Override
  public void onReceive(Context context, Intent battery_intent)
  {
    info = new BatteryInfo();
    
    // Missing integer extras default to 0; for plugged, 0 matches no case below, so the power
    // source text becomes empty.
    info.health             = battery_intent.getIntExtra( "health", 0 );
    info.level              = battery_intent.getIntExtra( "level", 0 );
    info.plugged            = battery_intent.getIntExtra( "plugged", 0 );
    // These two reads go through getExtras(), so a missing present flag reads as false and a
    // missing technology as null.
    info.present            = battery_intent.getExtras ().getBoolean( "present" );
    info.scale              = battery_intent.getIntExtra( "scale", 0 );
    info.status             = battery_intent.getIntExtra( "status", 0 );
    info.technology         = battery_intent.getExtras ().getString ( "technology" );
    info.temperature        = battery_intent.getIntExtra( "temperature", 0 );
    info.voltage            = battery_intent.getIntExtra( "voltage", 0 );
    
    // Set health string
    switch( info.health )
    {
      case BatteryManager.BATTERY_HEALTH_COLD:
        healthText = "Cold";
        break;
      case BatteryManager.BATTERY_HEALTH_DEAD:
        healthText = "Dead";
        break;
      case BatteryManager.BATTERY_HEALTH_GOOD:
        healthText =  "Good";
        break;
      case BatteryManager.BATTERY_HEALTH_OVERHEAT:
        healthText = "Warning: Over Heating";
        break;
      case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
        healthText = "Warning: Over Voltage";
        break;
      case BatteryManager.BATTERY_HEALTH_UNKNOWN:
        healthText = "Unknown";
        break;
      case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
      // UNSPECIFIED_FAILURE shares the default branch, so any unlisted health code also shows
      // "Unspecified".
      default:
        healthText = "Unspecified";
        break;
    }  
    
    // Set power source string
    switch( info.plugged )
    {
      case BatteryManager.BATTERY_PLUGGED_AC:
        // The AC text ends with a space, unlike the USB and wireless texts.
        powerSourceText = "Power source is an AC charger. ";
        break;
      case BatteryManager.BATTERY_PLUGGED_USB:
        powerSourceText = "Power source is a USB port.";
        break;
      case BatteryManager.BATTERY_PLUGGED_WIRELESS:
        powerSourceText = "Power source is wireless.";
        break;
      default:
        powerSourceText = "";
        break;
    }
    
    // Set charging status string
    switch( info.status )
    {
      case BatteryManager.BATTERY_STATUS_CHARGING:
        chargingStatusText = "Charging";
        break;
      case BatteryManager.BATTERY_STATUS_DISCHARGING:
        chargingStatusText = "Discharging";
        break;
      case BatteryManager.BATTERY_STATUS_FULL:
        chargingStatusText = "Full";
        break;
      case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
        chargingStatusText = "Not charging";
        break;
      case BatteryManager.BATTERY_STATUS_UNKNOWN:
      // UNKNOWN and any other status value both map to "Unknown"; as the last branch it needs no
      // break.
      default:
        chargingStatusText = "Unknown";
    }
    
    // Compute right values
    info.temperature = (info.temperature / 10);
    // Likewise truncated, e.g. a raw 4200 becomes 42 and 4199 becomes 41.
    info.voltage = (info.voltage / 100);
  }
}
