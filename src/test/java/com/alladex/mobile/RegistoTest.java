/*
 * Drives the registration form, opened from Inicio's menu. Each test fills the ten fields in order
 * and presses register. It then checks the toast, which field holds focus, and what the service
 * stored under the NIF.
 */
package com.alladex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

public class RegistoTest extends AppTestBase {

	/**
	 * The order in which send fills the fields: NIF is seventh, and the two password fields come
	 * last.
	 */
	private static final int[] FIELDS = { R.id.etCompanyName, R.id.etCompanyAddress, R.id.etPostalCode, R.id.etCity,
			R.id.etContactPerson, R.id.etEmail, R.id.etNIF, R.id.etTelef, R.id.etPwd, R.id.etPwdConf };

	private static Registo startRegisto() throws Exception {
		return (Registo) startFromMenu(startApp("T1").get(), R.id.itmRegisto);
	}

	/** Fills the form in field order, then sends it. */
	private static void send(Registo registo, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) registo.findViewById(FIELDS[i])).setText(i < values.length ? values[i] : "");
		}
		registo.findViewById(R.id.btRegister).performClick();
	}

	private static void sendValid(Registo registo, String nif, String email) {
		send(registo, "Acme", "Rua A 1", "1000-001", "Lisboa", "Rui", email, nif, "210000000", "pw", "pw");
	}

	private static boolean focused(Registo registo, int id) {
		return registo.findViewById(id).isFocused();
	}

	@Test
	public void firstEmptyFieldAndPasswordMismatchAreRefused() throws Exception {
		Registo registo = startRegisto();
		// Only six values are given, so NIF is the first empty field: its message is shown and it
		// takes focus.
		send(registo, "Acme", "Rua A 1", "1000-001", "Lisboa", "Rui", "rui@acme.pt");
		assertEquals("The NIF is required", toast());
		assertTrue(focused(registo, R.id.etNIF));
		send(registo, "Acme", "Rua A 1", "1000-001", "Lisboa", "Rui", "rui@acme.pt", "500", "21", "pw", "px");
		assertEquals("The password and its confirmation differ", toast());
		assertTrue(service.companies.isEmpty());
	}

	@Test
	public void validFormIsRegistered() throws Exception {
		Registo registo = startRegisto();
		((Spinner) registo.findViewById(R.id.spLanguage)).setSelection(2);
		ShadowLooper.idleMainLooper();
		sendValid(registo, "500100200", "rui@acme.pt");
		assertEquals("Registration done", toast());
		assertTrue(registo.isFinishing());
		Map<String, String> company = service.companies.get("500100200");
		assertEquals("Acme", company.get("Designation"));
		assertEquals("rui@acme.pt", company.get("Email"));
		assertEquals("3", company.get("AplicLanguage"));
		assertEquals("3", company.get("NotifLanguage"));
		// The test leaves country, plan and user count untouched, so these are the form's
		// defaults.
		assertEquals("Afghanistan", company.get("Country"));
		assertEquals("1", company.get("ReqPlan"));
		assertEquals("10", company.get("NumUsers"));
	}

	@Test
	public void serviceRefusalsShowTheirMessageAndFocus() throws Exception {
		// The first form registers NIF 500100200, so sending that NIF again from a second form is
		// refused as a duplicate.
		sendValid(startRegisto(), "500100200", "rui@acme.pt");
		Registo registo = startRegisto();
		sendValid(registo, "500100200", "ana@acme.pt");
		assertEquals("This NIF is already registered", toast());
		assertTrue(focused(registo, R.id.etNIF));
		sendValid(registo, "500100300", "not-an-address");
		assertEquals("Invalid e-mail", toast());
		assertTrue(focused(registo, R.id.etEmail));
		// Rewriting the data file removes the app's partner key from the service's list, so
		// AddClient refuses an otherwise valid form.
		Files.write(data, Arrays.asList("partner OTHER_PARTNER_KEY"));
		sendValid(registo, "500100300", "ana@acme.pt");
		assertEquals("Invalid partner key", toast());
		assertEquals(1, service.companies.size());
	}

	@Test
	@Config(qualifiers = "pt-rPT")
	public void portugueseLocalePreselectsPortugal() throws Exception {
		// Under the pt-rPT locale, the country spinner starts on Portugal instead of its first
		// entry.
		assertEquals("Portugal", ((Spinner) startRegisto().findViewById(R.id.spCountry)).getSelectedItem());
	}

	@Test
	public void licensedTerminalHidesTheAd() throws Exception {
		Inicio inicio = startApp("T1").get();
		inicio.getSharedPreferences(Inicio.FILE_NAME_PREFS, Context.MODE_PRIVATE).edit()
				.putInt(Inicio.FILE_PARAM_NIVEL_LIC, 1).commit();
		Registo registo = (Registo) startFromMenu(inicio, R.id.itmRegisto);
		assertEquals(View.INVISIBLE, registo.findViewById(R.id.adView).getVisibility());
	}
}
