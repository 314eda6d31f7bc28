/*
 * Screen where the user enters a PESEL and checks the patient's insurance status with the e-WUŚ
 * service. onCreate opens the shared EwusDatabase, wires the back button and shows a one-time
 * warning on first start. checkCWU, bound to a layout button, checks the number and the saved
 * settings in turn, then runs Ewus.checkCWU in a background task. Its answer comes back on the UI
 * thread, where it is shown in the cwuResult dialog or an error box and written to the history
 * table. The settings and history handlers just start their own activities.
 */
package com.vallara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallara.android.ewus.Ewus;
import com.vallara.android.ewus.LoginHttpTransport;
import com.vallara.android.ewus.PatientInfo;

import java.util.Date;

/**
 * Activity for checking a patient's insurance status in e-WUŚ.
 */
public class EwusActivity extends Activity {

	/**
	 * Log tag used when a query fails in the background task's callback.
	 */
	private static final String TAG = "EwusActivity";
	
	/**
	 * The activity itself, kept as a field so the anonymous listeners and dialog builders can pass
	 * it as their Context.
	 */
	final Context context = this;
	private Button buttonBack;
	/**
	 * PESEL input field; checkCWU reads it to validate and send, and cwuResult reads it again when
	 * the answer arrives.
	 */
	private EditText textPesel;
	
	/**
	 * One-time warning that user details must be entered in settings before the first check; it is
	 * not cancellable, so only OK closes it. onCreate calls it only while the INIT flag is still
	 * true.
	 */
	private void onFirstRun() {
		// Build an alert dialog here
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// Set title
		alertDialogBuilder.setTitle("Uwaga!");
		// Set dialog message
		alertDialogBuilder
			.setMessage("Przed dokonaniem pierwszego sprawdzenia, należy podać dane użytkownika (przycisk Ustawienia).")
			.setIcon(R.drawable.warning)
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				// Empty on purpose: pressing OK only dismisses the dialog.
				public void onClick(DialogInterface dialog,int id) {
				
				}
			});
	 
			// Create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
	 
			// Show it
			alertDialog.show();
	}
	
    /**
     * Modal message box used for every validation and server error on this screen; OK has no
     * listener, so it only closes the dialog.
     */
    public void showError(String title, String msg) {
        // Build an alert dialog here
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // Set title
        alertDialogBuilder.setTitle(title);
        // Set dialog message
        alertDialogBuilder
            .setMessage(msg)
            .setIcon(R.drawable.warning)
            .setCancelable(false)
            .setPositiveButton("OK",
                null
            );
 
            // Create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
 
            // Show it
            alertDialog.show();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewus);
		
		// Open the e-WUŚ query database
		EwusDatabase.openDatabase(this);
				
		// Change the title color
		// ------------------------
		View title = getWindow().findViewById(android.R.id.title);
		// Colours the whole bar behind the window title, which is found as the parent of the
		// standard title view.
		View titleBar = (View)title.getParent();
		titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
		
		textPesel = (EditText)findViewById(R.id.edit_pesel);

		// Android Button Click Listener
        // ------------------------------------------------------------------------------------------------------
		buttonBack = (Button) findViewById(R.id.button_back4);		
		// The back button simply closes this screen and returns to the previous one.
		buttonBack.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
				finish();				
			}
		});
		
		// Run only once
		// --------------------------------------------------------------
		SharedPreferences settings = getSharedPreferences("ewusPreferences", Context.MODE_PRIVATE);		
		// INIT defaults to true, so a missing key means first run; it is then committed as false
		// so later starts skip the warning.
		boolean init = settings.getBoolean("INIT", true);
		if (init) { 
			// First run. Do any load first initialization etc.
			onFirstRun();
	         // Save preference
	         SharedPreferences.Editor editor = settings.edit();
	         editor.putBoolean("INIT", false);
	         editor.commit();
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single item whose id is Menu.NONE (0); onOptionsItemSelected matches on that id.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Ustawienia e-WUŚ");
		return super.onCreateOptionsMenu(menu);
	}
	
    // Options menu
    // ===================================================================
    public boolean onOptionsItemSelected(MenuItem item) {
    	// True only for the settings item; any other id returns false so the system can handle it.
    	boolean result = true;
        Intent i;
        switch (item.getItemId()) {
        // The only item, added in onCreateOptionsMenu with the id Menu.NONE.
        case Menu.NONE: 
          i = new Intent(this, EwusPreferencesActivity.class);
          startActivity(i);
          break;
        default:
          result = false;
        }
        return result;
    }	
	
	/**
	 * Click handler for the check button. Checks run in a fixed order: PESEL, NFZ branch, operator
	 * type, provider id, login, password. The first one that fails shows its own error and stops;
	 * the network call starts only when all pass.
	 */
	public void checkCWU(View view) {
		// Check if PESEL is right.
		// ------------------------------------------------------------------------------------------------------
		if (!Pesel.sprawdz(textPesel.getText().toString())) {
			showError("Błędne dane", "Nieprawidłowy numer PESEL");
		} else {
			// Settings come from the default SharedPreferences, where EwusDialogPreference stores
			// them; a missing key reads as null. An empty string saved by that dialog is not null
			// and passes these checks.
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			String domain = sharedPrefs.getString("domain", null);
			// If NFZ branch not selected
			// -------------------------------------------------------------------------
			if (domain == null) {
				showError("Błędne ustawienia", "Nie wybrano oddziału NFZ.");
			} else {
				String operatorType = sharedPrefs.getString("operatorType", null);
				if (operatorType == null) {
					showError("Błędne ustawienia", "Nie wybrano typu operatora.");
				} else {
					String idntSwd = sharedPrefs.getString("idntSwd", null);
					// The provider identifier is required only when the branch code occurs inside
					// this dash-separated string (for example "05") and the operator type is
					// "świadczeniodawca"; otherwise a null idntSwd is passed on as is.
					if ("01-04-05-06-08-09-11-12".contains(domain) &&
							operatorType.equals("świadczeniodawca") && idntSwd == null) {
						showError("Błędne ustawienia", "Nie podano identyfikatora świadczeniodawcy.");
					} else {
						String login = sharedPrefs.getString("login", null);
						if (login == null) {
							showError("Błędne ustawienia", "Nie podano identyfikatora użytkownika systemu e-WUŚ.");
						} else {
							String password = sharedPrefs.getString("password", null);
							if (password == null) {
								showError("Błędne ustawienia", "Nie podano hasła użytkownika systemu e-WUŚ.");
							} else {
								// The e-WUŚ call runs on a background thread, so the screen keeps answering
								// while the server is slow. Its answer is shown back on the UI thread.
								final String pesel = textPesel.getText().toString();
								// Result type is Object so doInBackground can return either the
								// PatientInfo or the caught exception; onPostExecute separates
								// them with instanceof.
								new AsyncTask<Void, Void, Object>() {
									protected Object doInBackground(Void... params) {
										LoginHttpTransport.OperatorType operator = null;
										try {
											// operatorType was already checked as non-null above,
											// so operator is always set: "LEK" maps to LEK and
											// every other value, including "świadczeniodawca",
											// maps to SWD.
											if (operatorType != null) {
												if (operatorType.equals("LEK")) {
													operator = LoginHttpTransport.OperatorType.LEK;
												} else {
													operator = LoginHttpTransport.OperatorType.SWD;
												}
											}
											// Blocking network call. Any exception is returned
											// instead of thrown so that it reaches the error
											// handling on the UI thread.
											return Ewus.checkCWU(domain, operator, idntSwd, login, password, pesel);
										} catch (Exception e) {
											return e;
										}
									}

									// Runs on the UI thread, so the dialogs and the history write
									// happen here.
									protected void onPostExecute(Object result) {
										try {
											// Rethrowing sends server failures and failures in
											// this method to the same catch block below.
											if (result instanceof Exception)
												throw (Exception) result;
											PatientInfo patientInfo = (PatientInfo) result;
											// A non-null status means the PESEL is in the
											// registry. ENSURED shows the positive dialog and any
											// other status the questioning one, and the status is
											// stored as returned. A null status is stored as
											// NOT_IN_REGISTRY (code 0) and reported as an unknown
											// PESEL.
											if (patientInfo.getInsuranceStatus() != null) {
												if (patientInfo.getInsuranceStatus() == PatientInfo.InsuranceStatus.ENSURED) {
													cwuResult(patientInfo, true);
												} else {
													cwuResult(patientInfo, false);
												}
												// The stored timestamp is the moment the answer is
												// handled, not when the request was sent.
												EwusDatabase db = EwusDatabase.getDatabase();
												db.recordQueryResponse(new Date(), pesel, 
														patientInfo.getInsuranceStatus(), patientInfo.getOperationId());									
											} else {
												EwusDatabase db = EwusDatabase.getDatabase();
												db.recordQueryResponse(new Date(), pesel,
														PatientInfo.InsuranceStatus.NOT_IN_REGISTRY, patientInfo.getOperationId());
												showError("Nieznany PESEL", "Podany numer PESEL nie istnieje w CWU.");
											}
										}
										catch(Exception e) {
											// Only an exception whose message is exactly
											// "AuthenticationException" is reported as bad
											// credentials. Every other failure, including a failed
											// history write, is shown as a connection problem.
											if ("AuthenticationException".equals(e.getMessage())) {
												showError("Błędne ustawienia", "Nieprawidłowy ID, użytkownik lub hasło użytkownika e-WUŚ.");
											} else {
												showError("Brak połączenia", "Wystąpiły trudności w połączeniu z serwerem e-WUŚ.");
											}
											// Logged at verbose level with the stack trace; the
											// user sees only the dialog above.
											Log.v(TAG, e.getMessage(), e);
										}
									}
								}.execute();
							}
						}
					}
				}
			}	
		}
	}
	
	/**
	 * Layout click handler; it opens the same preferences screen as the options menu item.
	 */
	public void settings(View view) {			
		Intent i = new Intent(this, EwusPreferencesActivity.class);
		startActivity(i);		
	}	

	/**
	 * Button event handler
	 * @param view
	 */
	public void history(View view) {		
		// Uses the application context, which is enough to start the history screen.
		Intent i = new Intent(getApplicationContext(), EwusHistoryActivity.class);
		startActivity(i);		
	}
	
	/**
	 * Builds the result dialog from the cwu_result layout. If positive is true it uses the
	 * confirmation text and check icon; if false, the second text and the question icon. The names
	 * come from patientInfo.
	 */
	public void cwuResult(PatientInfo patientInfo, boolean positive) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.cwu_result);
		ImageView imageView = (ImageView)dialog.findViewById(R.id.image_check);
		TextView textView = (TextView)dialog.findViewById(R.id.confirmation);
		if (positive) {
			textView.setText(getResources().getString(R.string.confirmation));
			imageView.setImageResource(R.drawable.check);
		} else {
			textView.setText(getResources().getString(R.string.confirmation2));
			imageView.setImageResource(R.drawable.question);
		}

		dialog.setTitle("Wynik sprawdzenia");

		// Retrieve the button from the resource layout file
		Button dialogButton = (Button) dialog.findViewById(R.id.button_ok);
		// PESEL
		// -----------------------------------------------------------------------------
		TextView textViewPesel = (TextView)dialog.findViewById(R.id.text_pesel);
		// Shows the input field's text as it is now, not the pesel captured when the request
		// started.
		textViewPesel.setText(textPesel.getText());
		// First name
		// -----------------------------------------------------------------------------
		TextView textViewFirstName = (TextView)dialog.findViewById(R.id.text_first_name);
		textViewFirstName.setText(patientInfo.getFirstName());
		// Last name
		// -----------------------------------------------------------------------------
		textView = (TextView)dialog.findViewById(R.id.text_last_name);
		textView.setText(patientInfo.getLastName());
		// Dismiss the dialog on OK
		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// OK closes the dialog; the screen underneath keeps its input.
				dialog.dismiss();
			}
		});
		// Show it
		dialog.show();
	}
	
}
