package com.vallara.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;

public class EwusPreferencesActivity extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Settings screen whose values checkCWU reads from the default shared preferences.
		addPreferencesFromResource(R.xml.ewus_preferences);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_ewus_preferences, menu);
		return true;
	}

}
