/*
 * Main screen that shows battery level, temperature and voltage from battery broadcasts, plus
 * toggles for Wi-Fi, GPS, mobile data, Bluetooth, brightness, screen timeout and auto-sync, all
 * acting through DeviceServiceController. When the status is charging, pressing the charging
 * toggle spins a ring and switches off each checked service, recording which ones in static flags.
 * restoreServices turns those back on when the toggle is pressed again or when
 * ActivityBatteryReceiver sees discharging. onResume registers the battery receiver and syncs
 * every toggle to the live device state, and onPause unregisters it. onCreate may also show a
 * rating prompt and run ad setup once a stored renewal date has passed.
 */
package com.evlatra.battery.charger;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.f_2;

import java.util.Calendar;
import java.util.Date;

public class BatteryChargerFastActivity extends Activity implements
		OnClickListener {

	DeviceServiceController services;
	/**
	 * These static flags record which services disableCheckedServices switched off, so
	 * restoreServices turns back on only those. Because they are static, they outlive any one
	 * activity instance.
	 */
	private static boolean timeoutToggled = false;
	private static boolean autoSyncToggled = false;
	private static boolean wirelessToggled = false;
	private static boolean gpsToggled = false;
	private static boolean brightnessToggled = false;
	/**
	 * Brightness read before it was lowered. Restoring uses it only when it is above 100.
	 */
	private static float savedBrightness = 0;
	/**
	 * Screen timeout in milliseconds read just before shortening it, for restoreServices.
	 */
	private static long savedTimeout = -1;
	private static boolean mobileDataToggled = false;
	private static boolean bluetoothToggled = false;
	/**
	 * Latest parsed battery state, written by ActivityBatteryReceiver. It is null until the first
	 * broadcast arrives.
	 */
	BatteryInfo batteryInfo;
	TextView levelText;
	TextView temperatureText;
	TextView voltageText;
	ToggleButton chargingToggle;
	ToggleButton autoSyncToggle;
	ToggleButton brightnessToggle;
	ToggleButton gpsToggle;
	ToggleButton wirelessToggle;
	ToggleButton mobileDataToggle;
	ToggleButton screenTimeoutToggle;
	ToggleButton bluetoothToggle;
	RenewalDateStore ratePreferences;
	com.google.android.gms.ads.k interstitialAd;
	String logTag = "BatteryChargerFast";
	private com.google.android.gms.ads.a.d publisherAd = null;

	/**
	 * Runs once fast charging starts. For each checked toggle it switches the service off,
	 * unchecks the toggle and sets the matching static flag. GPS and mobile data are rechecked
	 * after a delay; if still on, a dialog asks the user, and the flag is not set on that path.
	 */
	public void disableCheckedServices() {

		if (bluetoothToggle.isChecked()) {
			bluetoothToggled = true;
			bluetoothToggle.setChecked(false);
			services.disableBluetooth();
		}
		if (gpsToggle.isChecked()) {

			services.disableGps();
			// Blocks the calling thread for 750 ms so the off request can take effect before the
			// recheck.
			SystemClock.sleep(750L);

			if (services.isGpsEnabled()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setMessage("Do you want to stop GPS services")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new LocationSettingsListener(this))
						.setNegativeButton("No",
								new DialogCancelListener(this));

				builder.create().show();

			} else {

				gpsToggled = true;
				gpsToggle.setChecked(false);

			}
		}

		if (mobileDataToggle.isChecked()) {

			services.disableMobileData();

			SystemClock.sleep(750L);

			if (services.isMobileDataConnected()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setMessage("Do you want to stop Mobile Data services")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DataRoamingSettingsListener(this))
						.setNegativeButton("No",
								new NegativeCancelListener(this));

				builder.create().show();

			} else {

				mobileDataToggled = true;

				mobileDataToggle.setChecked(false);
			}

		}
		if (brightnessToggle.isChecked()) {

			brightnessToggled = true;
			// Saved before lowering so restoreServices can bring it back.
			savedBrightness = services.getBrightness();

			brightnessToggle.setChecked(false);
			services.setBrightnessDefault(this);

		}

		if (wirelessToggle.isChecked()) {
			wirelessToggled = true;
			wirelessToggle.setChecked(false);
			services.disableWifi();

		}
		if (screenTimeoutToggle.isChecked()) {
			timeoutToggled = true;
			savedTimeout = services.getScreenTimeout();
			screenTimeoutToggle.setChecked(false);
			// Index 0 is the 15-second preset in DeviceServiceController.setScreenTimeout. The
			// earlier value, in milliseconds, is kept in savedTimeout.
			services.setScreenTimeout(0);
		}

		if (autoSyncToggle.isChecked()) {
			autoSyncToggled = true;
			autoSyncToggle.setChecked(false);
			services.disableAutoSync();
		}
	}

	/**
	 * Turns back on each service whose static flag is set and checks its toggle again. It is
	 * called when the charging toggle is pressed off and by the battery receiver on discharge.
	 */
	public void restoreServices() {
		Log.d(logTag, "Activating services again");
		if (bluetoothToggled) {

			services.enableBluetooth();
			bluetoothToggle.setChecked(true);
		}
		if (gpsToggled) {
			services.enableGps();
			gpsToggle.setChecked(true);
		}

		if (mobileDataToggled) {

			services.enableMobileData();
			mobileDataToggle.setChecked(true);
		}
		if (brightnessToggled) {
			Log.d(logTag, "Brightness was Enabled " + savedBrightness);

			// Example: a saved 150 is written back and the toggle is checked; a saved 80 leaves
			// the default brightness, matching the threshold of 100 used in onResume.
			if (savedBrightness > 100) {
				Log.d(logTag, "Brightness increased again");
				services.setBrightness(this, savedBrightness);
				brightnessToggle.setChecked(true);
			}

		}

		if (wirelessToggled) {

			services.enableWifi();
			wirelessToggle.setChecked(true);
		}

		if (autoSyncToggled) {
			services.enableAutoSync();
			autoSyncToggle.setChecked(true);
		}

		if (timeoutToggled) {
			// Writes the saved milliseconds directly rather than going through an index, since
			// savedTimeout need not match one of the six presets.
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, (int) savedTimeout);
			screenTimeoutToggle.setChecked(true);
		}
		// Cleared so that the next restore turns on only what the next start switched off.
		timeoutToggled = autoSyncToggled = wirelessToggled = gpsToggled = brightnessToggled = mobileDataToggled = bluetoothToggled = false;

	}

	/**
	 * Rotating ring shown while fast charging. It is looked up when fast mode starts, and on
	 * KitKat the animator drives its rotation property.
	 */
	ImageView outerCircle = null;
	ObjectAnimator rotationAnimator = null;

	/**
	 * All toggles route here by view id. Any exception in a branch is caught and logged at the
	 * end, so a failed action leaves the toggle in whatever state the click gave it.
	 */
	@Override
	public void onClick(View v) {

		try {

			switch (v.getId()) {

			case R.id.btn_charging_fast: {

				Log.d(logTag,"startCharging " + fastCharging);
				// Second press: stop the animation the same way it was started on this platform,
				// hide the ring, then restore services.
				if (fastCharging) {

					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
						rotationAnimator.end();
						rotationAnimator = null;
					} else {

						if (outerCircle != null) {
							outerCircle.clearAnimation();

						}

					}
					outerCircle.setVisibility(View.INVISIBLE);

					restoreServices();

					fastCharging = false;

				} else {

					Log.d(logTag,"Starting animation");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					// Only the charging status starts fast mode; every other status unchecks the
					// toggle the click just checked. Before any broadcast, batteryInfo is null and
					// the exception is logged by the outer catch.
					switch (batteryInfo.status) {
					case BatteryManager.BATTERY_STATUS_CHARGING:

						builder.setTitle("Super Fast Charging")
								.setMessage("Fast charging is enabled")
								.setCancelable(false)
								.setNeutralButton("Okay",
										new NoOpClickListener(this));
						builder.create().show();
						outerCircle = (ImageView) findViewById(R.id.battery_info_outermost_circle);
						outerCircle.setVisibility(View.VISIBLE);

						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

							if (rotationAnimator == null) {
								// Rotates from 0 to 358 degrees every 2000 ms, repeating forever
								// at a constant rate. It is built only if no animator exists yet.
								rotationAnimator = ObjectAnimator.ofFloat(
										outerCircle, "rotation", 0, 358);

								rotationAnimator.setDuration(2000);
								rotationAnimator
										.setRepeatCount(ObjectAnimator.INFINITE);
								rotationAnimator
										.setInterpolator(new LinearInterpolator());
								rotationAnimator.start();
							}

						} else {

							Animation animation = AnimationUtils.loadAnimation(
									getApplicationContext(), R.anim.rotator);

							outerCircle.setVisibility(View.VISIBLE);
							// Gives the view a software layer before starting the rotate
							// animation, only on versions after Honeycomb.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
								outerCircle.setLayerType(View.LAYER_TYPE_SOFTWARE,
										null);

							outerCircle.startAnimation(animation);

						}

						fastCharging = true;
						// Services are switched off after fastCharging is set, and each one
						// switched off is recorded for the later restore.
						disableCheckedServices();

						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
						builder.setMessage("Please plug in charger")
								.setCancelable(false)
								.setNeutralButton("Exit",
										new PlugInChargerExitListener(this));
						builder.create().show();
						Toast.makeText(this.getApplicationContext(),
								"Please plug in charger", Toast.LENGTH_LONG)
								.show();
						chargingToggle.setChecked(false);
						fastCharging = false;
						break;
					// A full battery shows only a toast and leaves fastCharging untouched.
					case BatteryManager.BATTERY_STATUS_FULL:
						Toast.makeText(this.getApplicationContext(),
								"Battery is already Full", Toast.LENGTH_LONG)
								.show();

						chargingToggle.setChecked(false);
						break;
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						builder.setMessage("Please plug in charger")
								.setCancelable(false)
								.setNeutralButton("Exit",
										new ChargingStoppedExitListener(this));
						builder.create().show();
						chargingToggle.setChecked(false);

						break;

					default:
						builder.setMessage("Please plug in charger")
								.setCancelable(false)
								.setNeutralButton("Okay",
										new PlugInChargerOkListener(this));

						builder.create().show();
						Toast.makeText(this.getApplicationContext(),
								"Please plug in charger", Toast.LENGTH_LONG)
								.show();

						chargingToggle.setChecked(false);

						break;

					}

				}

				break;
			}

			case R.id.tbWireless:
				if (wirelessToggle.isChecked()) {
					services.enableWifi();

				} else {

					services.disableWifi();
				}
				break;

			case R.id.tbGPS:

				if (gpsToggle.isChecked()) {
					services.enableGps();
					// If the broadcast did not switch GPS on, the location settings screen is
					// opened so the user can do it by hand. The off branch does the same when GPS
					// stays on.
					if (!services.isGpsEnabled()) {
						services.openLocationSettings();
					}

				} else {

					services.disableGps();
					if (services.isGpsEnabled()) {
						services.openLocationSettings();
					}

				}
				break;

			case R.id.tbMobileData:
				if (mobileDataToggle.isChecked()) {
					services.enableMobileData();

					// A connecting network counts as on. If the request did not take, the roaming
					// settings screen is opened, and a failure to start it is ignored.
					boolean isMobileOn = services.isMobileDataConnected();

					if (!isMobileOn) {

						try {
							Intent roamingSettingsIntent = new Intent(
									Settings.ACTION_DATA_ROAMING_SETTINGS);
							startActivity(roamingSettingsIntent);
						} catch (Exception exception) {

						}

					}

				} else {

					services.disableMobileData();
					if (services.isMobileDataConnected()) {
						try {
							Intent roamingSettingsIntent = new Intent(
									Settings.ACTION_DATA_ROAMING_SETTINGS);
							startActivity(roamingSettingsIntent);
						} catch (Exception exception) {

						}

					}

				}
				break;

			case R.id.tbAutoSync:
				if (autoSyncToggle.isChecked()) {
					services.enableAutoSync();

				} else {
					services.disableAutoSync();
				}
				break;

			case R.id.tbBluetooth:

				if (bluetoothToggle.isChecked()) {

					services.enableBluetooth();

				} else {
					services.disableBluetooth();

				}
				break;

			case R.id.tbScreenBrightness:
				if (brightnessToggle.isChecked()) {

					// Checking restores only a saved value above 100. Unchecking saves the current
					// level and drops to the default.
					if (savedBrightness > 100) {
						services.setBrightness(this, savedBrightness);
					}
				} else {
					savedBrightness = services.getBrightness();

					services.setBrightnessDefault(this);

				}
				break;

			case R.id.tbScreenTimeout:

				// Checking does nothing; unchecking applies the 15-second preset.
				if (screenTimeoutToggle.isChecked()) {

				} else {

					services.setScreenTimeout(0);
				}
				break;

			default:

				break;

			}
		} catch (Exception e) {
			Log.e(logTag, "Exception on click " + e.getMessage());
		}

	}

	/**
	 * Registered in onResume and unregistered in onPause, so the views update only between those
	 * calls.
	 */
	private BatteryStatusReceiver batteryReceiver = new ActivityBatteryReceiver(
			this);
	int delayMs = 30000;
	com.google.android.gms.ads.h adView = null;
	/**
	 * Static so ActivityBatteryReceiver can read and clear it. It is reset in onDestroy.
	 */
	public static boolean fastCharging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ui);

		// Only the brightness methods also take this activity, because they change its window as
		// well as the system setting.
		services = new DeviceServiceController(this.getApplicationContext());
		ratePreferences = new RenewalDateStore(getApplicationContext());
		Date today = new Date();
		Date renDate = ratePreferences.getRenewalDate();

		// The rating prompt appears only when today is past the stored renewal date, no answer has
		// been recorded, and Wi-Fi or mobile data is on.
		if (today.after(renDate) && ratePreferences.hasLikeness() == false) {

			if (services.isWifiEnabled() ||
					services.isMobileDataConnected()) {

				final String packageName = this.getPackageName();

				Log.d(logTag, "PackageName " + packageName);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setMessage("Do you really like this App?").setCancelable(true)
						.setPositiveButton("Very Good", 
								new RateVeryGoodListener(this))
						.setNeutralButton("Good", 
								new RateGoodListener(this))
						.setNegativeButton("Not Good", 
								new RateNotGoodListener(this));

				builder.create().show();

			}
		}

		try {
			try {
				// The second stage uses the renewal date plus one day. If that arithmetic fails,
				// the unshifted date is kept and the error is only logged.
				Calendar cal = Calendar.getInstance();
				cal.setTime(renDate);
				cal.add(Calendar.DATE, 1);
				renDate = cal.getTime();
			} catch (Exception e) {
				Log.i(this.getLocalClassName(), e.getMessage());
			}

			// With a network on and today past the shifted date, k is set up through its a calls
			// with a unit string, an AdLoadListener and an f_2-built request. Failures are logged.
			if (today.after(renDate)) {
				if (services.isWifiEnabled()
						|| services.isMobileDataConnected()) {

					interstitialAd = new com.google.android.gms.ads.k(
							this);

					interstitialAd.a("ca-app-pub-0000000000000000/0000000000");

					interstitialAd.a(new AdLoadListener(this));

					d_2 adRequest = new f_2()
							.a();
					interstitialAd.a(adRequest);

				}
			}

		} catch (Exception e) {
			Log.e(this.getLocalClassName(), e.getMessage());
		}
		levelText = (TextView) findViewById(R.id.tvLevel);
		temperatureText = (TextView) findViewById(R.id.tvTemperature);
		voltageText = (TextView) findViewById(R.id.tvVoltage);

		// Every toggle reports to onClick, which tells them apart by view id.
		chargingToggle = (ToggleButton) findViewById(R.id.btn_charging_fast);
		chargingToggle.setOnClickListener(this);

		autoSyncToggle = (ToggleButton) findViewById(R.id.tbAutoSync);
		autoSyncToggle.setOnClickListener(this);

		brightnessToggle = (ToggleButton) findViewById(R.id.tbScreenBrightness);
		brightnessToggle.setOnClickListener(this);

		gpsToggle = (ToggleButton) findViewById(R.id.tbGPS);
		gpsToggle.setOnClickListener(this);

		bluetoothToggle = (ToggleButton) findViewById(R.id.tbBluetooth);
		bluetoothToggle.setOnClickListener(this);

		wirelessToggle = (ToggleButton) findViewById(R.id.tbWireless);
		wirelessToggle.setOnClickListener(this);

		mobileDataToggle = (ToggleButton) findViewById(R.id.tbMobileData);
		mobileDataToggle.setOnClickListener(this);

		screenTimeoutToggle = (ToggleButton) findViewById(R.id.tbScreenTimeout);
		screenTimeoutToggle.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The static flag is cleared here because it would otherwise outlive this instance. The
		// animations are stopped so the ring does not keep running.
		fastCharging = false;
		if (rotationAnimator != null) {
			rotationAnimator.end();
		}
		rotationAnimator = null;

		if (outerCircle != null) {
			outerCircle.clearAnimation();

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// A failure to unregister, for example after a failed registration, is only logged.
			unregisterReceiver(batteryReceiver);

		} catch (Exception e) {
			Log.d(logTag, "Receiver was already unregistered");

		}

	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once
			// and fills batteryInfo.
			registerReceiver(this.batteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
			Log.d(logTag, "battery info already registered");

		}

		// Each toggle is set from the live device state, so it reflects changes made outside the
		// app while paused.
		boolean isWifiEnabled = services.isWifiEnabled();
		if (isWifiEnabled) {
			Log.d(logTag, "You can save battery by switching off Wireless");

		}
		wirelessToggle.setChecked(isWifiEnabled);

		boolean isAutoSync = services.isAutoSyncEnabled();
		if (isAutoSync) {

			Log.d(logTag, "Master Auto sync is enabled ");

		}
		autoSyncToggle.setChecked(isAutoSync);

		float brightness = services.getBrightness();
		// Brightness above 100 counts as on. For example, 150 checks the toggle, while 60, the
		// level written when lowering, unchecks it.
		if (brightness > 100) {

			brightnessToggle.setChecked(true);
			Log.d(logTag, "You can save battery by reducing brightness " + brightness);
		} else {

			brightnessToggle.setChecked(false);
		}

		boolean isMobileConnected = services.isMobileDataConnected();
		if (isMobileConnected) {

			Log.d(logTag, "You can save battery by switching off Mobile Data");
		}
		mobileDataToggle.setChecked(isMobileConnected);

		boolean isBth = services.isBluetoothEnabled();

		if (isBth) {

			Log.d(logTag, "You can save battery by switching off Bluetooth");

		}

		bluetoothToggle.setChecked(isBth);

		long screenTimeout = services.getScreenTimeout();
		Log.d(logTag, "You can save battery by reducing timeout " + screenTimeout);
		// Only a timeout above 15000 ms checks the toggle, for example 30000. A lower value leaves
		// the toggle as it was.
		if (screenTimeout > 15000) {
			screenTimeoutToggle.setChecked(true);
			Log.d(logTag, "You can save battery by reducing timeout " + screenTimeout);

		}

		boolean gpsEnabled = services.isGpsEnabled();

		if (gpsEnabled) {

			Log.d(logTag, "You can save battery by switching off GPS");
		} else {
			Log.d(logTag, "GPS is switched off");
		}

		gpsToggle.setChecked(gpsEnabled);

	}

}
