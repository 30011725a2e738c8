/*
 * Prints instead of asserting, so it passes whatever the screen shows; it only reports the
 * rendered values for one chosen battery state.
 */
package com.evlatra.battery.charger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as its host: mvn test -Dtest=StartApp -Dlevel=57 -Dstatus=2
 * -Dtemperature=285 -Dvoltage=4123. The battery broadcast is built from those properties, and
 * what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// Integer.getInteger reads a system property and uses the default when it is missing or
		// not a number: level 80, status 3, temperature 300, voltage 4000.
		battery.putExtra("level", Integer.getInteger("level", 80));
		battery.putExtra("status", Integer.getInteger("status", 3));
		battery.putExtra("temperature", Integer.getInteger("temperature", 300));
		battery.putExtra("voltage", Integer.getInteger("voltage", 4000));
		// Sent before the activity is built so the receiver it registers during setup still gets
		// this sticky intent.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

		BatteryChargerFastActivity activity = Robolectric
				.buildActivity(BatteryChargerFastActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		for (TextView view : new TextView[] { activity.levelText,
				activity.temperatureText, activity.voltageText,
				activity.chargingToggle, activity.wirelessToggle,
				activity.gpsToggle, activity.mobileDataToggle,
				activity.autoSyncToggle, activity.bluetoothToggle,
				activity.brightnessToggle, activity.screenTimeoutToggle }) {
			// A toggle's text is its current on or off label.
			System.out.println(view.getText());
		}
	}
}
