/*
 * Checks the app's wiring under Robolectric. It confirms that each resource name resolves to the
 * id R declares for it. It also confirms that Inicio's menu opens the management page in a browser
 * and starts the register, about and settings screens.
 */
package com.alladex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppTest extends AppTestBase {

	@Test
	public void everyResourceHasTheIdThatRGivesIt() throws IllegalAccessException {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// getIdentifier returns 0 for a name the package doesn't define, so only the
				// resources it knows are compared and counted.
				int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.alladex.mobile");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					found++;
				}
			}
		}
		// Keeps the test from passing when the loop finds next to nothing, as it would if R's
		// nested classes came back empty.
		assertTrue(found > 80);
	}

	@Test
	public void menuOpensManagementAreaAndStartsRegister() throws Exception {
		Inicio inicio = startApp("T1").get();
		shadowOf(inicio).clickMenuItem(R.id.itmManagemArea);
		Intent browse = shadowOf(inicio).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://portal.punchclock.example/", browse.getDataString());
		assertTrue(startFromMenu(inicio, R.id.itmRegisto) instanceof Registo);
	}

	@Test
	public void aboutShowsVersionName() throws Exception {
		Acerca acerca = (Acerca) startFromMenu(startApp("T1").get(), R.id.itmAcerca);
		assertEquals("Version 1.0", ((TextView) acerca.findViewById(R.id.tvVersao)).getText().toString());
	}

	@Test
	public void settingsHoldTerminalKeyAndSyncAtStart() throws Exception {
		PreferenceActivity definic = (Definic) startFromMenu(startApp("T1").get(), R.id.itmDefin);
		// Settings must expose the two keys that AppTestBase.startApp writes before launch.
		assertNotNull(definic.findPreference("etpChave"));
		assertNotNull(definic.findPreference("chkpSincroColabs"));
	}
}
