package com.alladex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandIn;

/** Starts the service stand-in on 127.0.0.1 for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ServiceStandIn service;
	Path data;

	@Before
	public void startService() throws IOException {
		// A fresh data file for each test, so what one test writes never reaches the next.
		data = folder.newFile().toPath();
		writeData("terminal T1 1;Ana§2;Bruno§");
		// Port 0 lets the system pick a free port; address() reports the one chosen.
		service = new ServiceStandIn(0, data);
		// Both services share one address, set before any activity starts.
		Inicio.SOAP_ADDRESS = Registo.SOAP_ADDRESS = service.address();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Writes the stand-in's data: the app's partner key and these terminal lines. */
	void writeData(String... terminals) throws IOException {
		List<String> lines = new ArrayList<String>(Arrays.asList(terminals));
		// The app's own partner key is always listed unless a test writes the file itself.
		lines.add("partner " + Registo.PARTNER_KEY);
		Files.write(data, lines);
	}

	/** Starts the app from its launcher entry, with this terminal key stored and sync at start on. */
	@SuppressWarnings("unchecked")
	static ActivityController<Inicio> startApp(String key) throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// commit() writes at once, so the values are in place before the activity reads them.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("etpChave", key)
				.putBoolean("chkpSincroColabs", true).commit();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The launcher activity is taken to be Inicio; the double cast is needed because the class
		// is a wildcard.
		return (ActivityController<Inicio>) (ActivityController<?>) Robolectric.buildActivity(start, launch).setup();
	}

	/** Runs an item of Inicio's menu and starts the activity that its intent resolves to. */
	static Activity startFromMenu(Inicio inicio, int itemId) throws ClassNotFoundException {
		shadowOf(inicio).clickMenuItem(itemId);
		Intent intent = shadowOf(inicio).getNextStartedActivity();
		String name = inicio.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	static String toast() {
		// Pending main-thread work runs first, so a toast it posts counts as the latest.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}
}
