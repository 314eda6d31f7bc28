/*
 * Screen that lists past e-WUŚ checks from EwusDatabase, newest first. onCreate opens the shared
 * database and calls refresh, which reads every row and sets a fresh PatientQueryAdapter on the
 * list. The clear button asks for confirmation, deletes all rows and calls refresh again, so the
 * list shows as empty.
 */
package com.vallara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.vallara.android.ewus.PatientQuery;

import java.sql.SQLException;
import java.util.ArrayList;

public class EwusHistoryActivity extends Activity {
	
	private static final String TAG = "EwusHistoryActivity";
	final Context context = this;
	private ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewus_history);
		// Open the e-WUŚ query database
		EwusDatabase.openDatabase(this);				
		// The database must be opened first, because refresh reads through the static instance.
		refresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_ewus_history, menu);
		return true;
	}
	
	public void back(View view) {
		finish();
	}
	
	public void clear(View view) {
		// Build an alert dialog here
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// Set title
		alertDialogBuilder.setTitle("Uwaga!");
		// Set dialog message
		alertDialogBuilder
			.setMessage("Czy na pewno usunąć całą zawartość historii?")
			.setIcon(R.drawable.stop)
			.setNegativeButton("Anuluj",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				})
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				// Only OK clears the history; Anuluj has an empty handler and just closes the
				// dialog.
				public void onClick(DialogInterface dialog,int id) {					
					// Clear the history and reload the list
					EwusDatabase db = EwusDatabase.getDatabase();					
					try {						
						db.clear();
						EwusHistoryActivity.this.refresh();
					} catch (SQLException e) {
						// On failure the list is not refreshed and the error is only logged.
						Log.v(TAG, e.getMessage(), e);
					}
				}
			});
	 
			// Create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
	 
			// Show it
			alertDialog.show();
	} 
	
	/**
	 * Builds a new adapter from a fresh query on each call instead of updating the old one, so the
	 * list always matches the table.
	 */
	public void refresh() {
		// Refresh list
		EwusDatabase db = EwusDatabase.getDatabase();
		ArrayList<PatientQuery> queryResponses = db.getQueryResponses();
		PatientQueryAdapter adapter = new PatientQueryAdapter(this, R.layout.patient_query_item, queryResponses);
		listView = (ListView) findViewById(R.id.list_view_history);
		listView.setAdapter(adapter);
	}
}
