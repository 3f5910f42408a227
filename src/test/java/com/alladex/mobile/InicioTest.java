/*
 * Drives the Inicio screen under Robolectric against the local SOAP service that AppTestBase
 * starts, where terminal T1 lists users 1 and 2. Each test starts the app and acts on a button,
 * menu item, the spinner or a simulated location. It then checks the screen, the latest toast or
 * the movements the service recorded. Some tests rewrite the service's data file midway, and since
 * the file is read on every request, the next call sees the change.
 */
package com.alladex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class InicioTest extends AppTestBase {

	private static String employee(Inicio inicio, int position) {
		return ((Spinner) inicio.findViewById(R.id.spnCODEXT)).getAdapter().getItem(position).toString();
	}

	private static void locate(Inicio inicio, double latitude, double longitude, float accuracy) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		shadowOf((LocationManager) inicio.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling the main looper lets any work that the location update posts to the main thread
		// finish before the caller checks the screen.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startSyncsEmployeesWhileLicenceIsRefused() throws Exception {
		Inicio inicio = startApp("T1").get();
		assertFalse(ShadowToast.showedToast("Could not connect to the service")); // GetLevel answered
		assertEquals("Ana", employee(inicio, 0));
		assertEquals("Bruno", employee(inicio, 1));
		// The service answers 0 to GetLevel, so with no licence the location checkbox stays
		// disabled while both punch buttons and the ad stay available.
		assertTrue(inicio.findViewById(R.id.btEnt).isEnabled());
		assertTrue(inicio.findViewById(R.id.btSai).isEnabled());
		assertEquals(View.VISIBLE, inicio.findViewById(R.id.adView).getVisibility());
		assertFalse(inicio.findViewById(R.id.chkLocGeog).isEnabled());
	}

	@Test
	public void chosenEmployeePunchesInAndOut() throws Exception {
		Inicio inicio = startApp("T1").get();
		((Spinner) inicio.findViewById(R.id.spnCODEXT)).setSelection(1);
		ShadowLooper.idleMainLooper();
		inicio.findViewById(R.id.btEnt).performClick();
		// The toast carries the time of day the service returned, so it is matched by pattern
		// rather than compared.
		assertTrue(toast(), toast().matches("Movement sent \\(\\d\\d:\\d\\d:\\d\\d\\)"));
		inicio.findViewById(R.id.btSai).performClick();
		// Each recorded movement is key;user;type;latitude;longitude;accuracy. Spinner position 1
		// gives user 2, entry is type 7 and exit type 8, and without a location the last three
		// fields are blank.
		assertEquals(Arrays.asList("T1;2;7;;;", "T1;2;8;;;"), service.movements);
	}

	@Test
	public void userUnknownToTheTerminalIsRefused() throws Exception {
		Inicio inicio = startApp("T1").get();
		// T1 now lists only user 2 while the spinner still selects user 1, so the service answers
		// that the user is unknown and records nothing.
		writeData("terminal T1 2;Bruno§");
		inicio.findViewById(R.id.btEnt).performClick();
		assertEquals("Invalid user code", toast());
		assertTrue(service.movements.isEmpty());
	}

	@Test
	public void menuSyncRefillsSpinnerAndUnknownKeyDisablesButtons() throws Exception {
		Inicio inicio = startApp("T1").get();
		writeData("terminal T1 7;Dora§");
		shadowOf(inicio).clickMenuItem(R.id.itmSincColabs);
		assertEquals("Dora", employee(inicio, 0));
		// With no terminal lines, SyncTerminal answers the unknown-key code, which the app reports
		// by toast and by disabling both punch buttons.
		writeData();
		shadowOf(inicio).clickMenuItem(R.id.itmSincColabs);
		assertTrue(ShadowToast.showedToast("Invalid key"));
		assertFalse(inicio.findViewById(R.id.btEnt).isEnabled());
		assertFalse(inicio.findViewById(R.id.btSai).isEnabled());
	}

	@Test
	public void unreachableServiceShowsConnectionError() throws Exception {
		service.stop();
		Inicio inicio = startApp("T1").get();
		assertTrue(ShadowToast.showedToast("Could not connect to the service"));
		inicio.findViewById(R.id.btEnt).performClick();
		assertEquals("Could not connect to the service", toast());
	}

	@Test
	public void locationCentresMapWithOnePinAndUpdatesScreen() throws Exception {
		Inicio inicio = startApp("T1").get();
		MapView map = inicio.findViewById(R.id.mvMain);
		inicio.findViewById(R.id.ibMinhaLocaliz).performClick();
		// The location button adds one overlay, and the count is still 1 after a fix, so an update
		// adds no second overlay.
		assertEquals(1, map.getOverlays().size());
		inicio.findViewById(R.id.btEnt).setEnabled(false);
		locate(inicio, 38.5, -9.25, 12.5f);
		assertEquals("Accuracy: 12.5 m", ((TextView) inicio.findViewById(R.id.tvAccuracy)).getText().toString());
		// The map centre is in microdegrees: 38.5 × 1e6 = 38500000 and -9.25 × 1e6 = -9250000.
		assertEquals(38500000, map.getMapCenter().getLatitudeE6());
		assertEquals(-9250000, map.getMapCenter().getLongitudeE6());
		assertEquals(1, map.getOverlays().size());
		assertTrue(inicio.findViewById(R.id.btEnt).isEnabled());
		assertEquals("Location updated", toast());
	}

	@Test
	public void punchWithLocationSendsCoordinatesAndAccuracy() throws Exception {
		Inicio inicio = startApp("T1").get();
		CheckBox chkLocGeog = inicio.findViewById(R.id.chkLocGeog);
		chkLocGeog.setEnabled(true); // as licence level 2 would
		chkLocGeog.setChecked(true);
		locate(inicio, 38.5, -9.25, 12.5f);
		inicio.findViewById(R.id.btEnt).performClick();
		// With the box ticked, the movement carries the coordinates in microdegrees and the
		// accuracy multiplied by 100, so 12.5 m is sent as 1250.
		assertEquals(Arrays.asList("T1;1;7;38500000;-9250000;1250"), service.movements);
	}

	@Test
	public void changedTerminalKeyLoadsItsEmployeesOnResume() throws Exception {
		writeData("terminal T1 1;Ana§", "terminal T2 5;Eva§");
		ActivityController<Inicio> app = startApp("T1");
		// Changing the stored key and then pausing and resuming makes Inicio load T2's employees
		// and copy the key into its own prefs file.
		PreferenceManager.getDefaultSharedPreferences(app.get()).edit().putString("etpChave", "T2").commit();
		app.pause().resume();
		assertEquals("Eva", employee(app.get(), 0));
		assertEquals("T2", app.get().getSharedPreferences(Inicio.FILE_NAME_PREFS, Context.MODE_PRIVATE)
				.getString(Inicio.FILE_PARAM_KEYTEL, ""));
	}

	@Test
	public void registerIsRefusedWhileLicensed() throws Exception {
		Inicio inicio = startApp("T1").get();
		// The service always answers level 0, so the licensed state is set by hand; with it set,
		// the register item only toasts and starts nothing.
		inicio.bolIsLic = true; // as licence level 1 would
		shadowOf(inicio).clickMenuItem(R.id.itmRegisto);
		assertEquals("Registration is blocked: this terminal is already licensed", toast());
		assertNull(shadowOf(inicio).getNextStartedActivity());
	}
}
