/*
 * Shows an about screen whose text view is filled on creation with the localized version label
 * followed by the installed package's version name, which is read through the package manager.
 */
package com.alladex.mobile;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class Acerca extends Activity { 

	TextView tvVersao;
	String strVersao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acerca);
		
		tvVersao = (TextView)findViewById(R.id.tvVersao);
		
		// Pegando Versao da Aplicacao e mostrando na tela
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
            info = manager.getPackageInfo(getPackageName(), 0);
            // For example, a label of "Version" and a versionName of 2.1 produce "Version 2.1".
            strVersao =  this.getString(R.string.version) + " " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	
        }
		tvVersao.setText(strVersao);
        
	   
	}
	
}
