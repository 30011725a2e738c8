/*
 * Keeps a renewal date and a "likeness" flag in a private SharedPreferences file named after the
 * app name string. Dates are stored as yyyy-MM-dd text, so the time of day is lost and a read date
 * comes back as local midnight. getRenewalDate can write as a side effect: a missing date is
 * created and saved as tomorrow, and an unparseable one is reset to now.
 */
package com.evlatra.battery.charger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RenewalDateStore
{
  private String logTag = "SharedPreference";
  private String renewalDateKey = "renewalDate";
  private String likenessKey = "likeness";

  SharedPreferences preferences;
  Context context;

  public RenewalDateStore(Context context)
  {
    this.context = context;
    // Any other code that opens preferences under the same app name string shares these keys.
    preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
  }
  
  private Date loadDate(String key)
  {
    Date date = null;
    String dateString = preferences.getString(key, null);
    // Missing key: the date becomes now plus one day, and it is saved so later calls return that
    // same day.
    if(dateString == null) // First call for this key
    {
      Log.d(logTag, key + " is not found; new installation");
      // The renewal date is tomorrow
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date());
      calendar.add(Calendar.DAY_OF_MONTH, 1);
      date = calendar.getTime();
      saveDate(key, date); // Set it on preferences
    }
    else
    {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      try 
      {
        date = simpleDateFormat.parse(dateString);
        Log.d(logTag, key + " " + date);
      } 
      catch (ParseException e)
      {
        // A corrupt value is reset to now, not tomorrow, and saving it drops the time part.
        date = new Date();
        Log.d(logTag, key + " is not parseable reseting it");
        saveDate(key, date); // Reset it on preferences
      }
    }
    return date;
  }
  private void saveDate(String key, Date date)
  {
    Editor editor = preferences.edit();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String dateString = simpleDateFormat.format(date);
    editor.putString(key, dateString);
    // commit() writes synchronously on the calling thread before the method returns.
    editor.commit();
    Log.d(logTag, key + " " + date);
  }
  
  public void recordLikeness()
  {
    Editor editor = preferences.edit();
    editor.putBoolean(likenessKey, true);
    editor.commit();
  }
  
  public boolean hasLikeness()
  {
    // Checks only that the key exists, not its value, so any stored value under that key counts as
    // liked.
    return preferences.contains(likenessKey);
  }
  
  public Date getRenewalDate()
  {
    return loadDate(renewalDateKey);
  }
}
