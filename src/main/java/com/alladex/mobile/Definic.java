/*
 * Settings screen whose entries are inflated from the definic XML resource, leaving the storage of
 * changed values to the preference framework.
 */
package com.alladex.mobile;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Definic extends PreferenceActivity { //Atividade herdando de PreferenceActivity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.definic);
	}
    
}
