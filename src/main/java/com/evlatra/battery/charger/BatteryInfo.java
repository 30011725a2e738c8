/*
 * Plain holder for one battery broadcast's readings, filled in by BatteryStatusReceiver.
 */
package com.evlatra.battery.charger;

public class BatteryInfo
{
  int     health;
  int     level;
  int     plugged;
  boolean present;
  int     scale;
  int     status;
  String  technology;
  int     temperature;
  int     voltage;
}
