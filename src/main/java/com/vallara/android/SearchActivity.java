/*
 * Shows a searchable list of drugs from VallaraDatabase and opens a detail screen for the tapped
 * entry, with further screens for about, barcode scanning and the insurance check. onCreate opens
 * the database, loads the full list once into allDrugs and a fixed allAdapter, and wires the
 * search box so that every text change runs reloadList. reloadList swaps the list view between
 * that full adapter and a fresh adapter of query results, and points drugs at the list behind
 * whichever adapter is shown; the item click handler relies on this to turn a row position into a
 * drug. At startup the package signature also decides which eWUS endpoints Ewus will use.
 */
package com.vallara.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.vallara.android.ewus.Ewus;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
	/**
	 * Compared with the signatures the package manager reports for this package; a match is what
	 * isRelease counts as a release build.
	 */
	private static final Signature SIG_RELEASE = new Signature("3082036830820250a0030201020204505999a1300d06092a864886f70d01010505003075310b300906035504061302504c311430120603550408130b6d617a6f776965636b69653111300f06035504071308576172737a6177613111300f060355040a1308506861726d4c65783110300e060355040b1307416e64726f6964311830160603550403130f7777772e706861726d6c65782e706c3020170d3132303931393130303833335a180f32303637303632333130303833335a3075310b300906035504061302504c311430120603550408130b6d617a6f776965636b69653111300f06035504071308576172737a6177613111300f060355040a1308506861726d4c65783110300e060355040b1307416e64726f6964311830160603550403130f7777772e706861726d6c65782e706c30820122300d06092a864886f70d01010105000382010f003082010a0282010100c9a9aaccc8b7d143fa9380343e00521a9cf864563ef51e4e73a9639aa0403a0af839cdd006d59ca58497c6b5d2c24b63225c6d08167677904059b103af7429211c05dec27bfada195dd8424d0b61352fd415f15ab9926eaf88164992cf167b57b14fd80ac5353bf5442a7a1cf616744c1251fd76acbe09d9a05392e4df0f955c6d6062daf5b5522f884317db69e93bd815fbcb5c941779f0198ed568232e2837c5a2bf2374695b1b446dbe3425ce7d5f530c5261577a4706e52ec35a135ef48a8a07dec40246c515ef9a0179b34ae4deaaeec90fa58706d73a15923fa57077a344b95a623ce6d98a24a2f909fbcf6d8507c2151c73255e8fc9d3af4de4dd627d0203010001300d06092a864886f70d01010505000382010100c29cad2d59a29a79fd96b8e560297b021110e28cbad3f85dbcda3263985e4e37b462636fafcd84b932d395c837e8b8aa521c8fbc7b4009f8ff00130be3e359a4c68b204864848ec36ba87235f0fb13c3c976b23802750f83a75c23a7254c0425ab5efaadaae7a27313623bce08f7831c435acf94a4c12c624aceab6c15b885abd1e68796ecbf4b75fe92afb4f2aa25d7be1f1274b48aaea2956ee7240ade185bb7ebcb92417426abd21a34eee9d00801c58dfa2c6b44e83f6f88389e82c87702fdf6b3fbe4965a98e12df26c960a90480ce8dbcf64b578abaa401ee9effaa36bfddbb957357cbf701e1b6a5ab7cbf0b9b3e3a09571bded314eb8ee97b79d3b47");
	
	/**
	 * Returns true when any signature of the installed package equals SIG_RELEASE and false when
	 * none does; if the lookup throws, the exception is logged and the method still returns true.
	 */
	public static boolean isRelease(Context context) {
	    boolean returnValue = true;
	    try {
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
	        for (Signature sig : pi.signatures) {
	            if (sig.equals(SIG_RELEASE)) {
	            	return returnValue;
	            }
	        }
	        return false;
	    } catch (Exception e) {
	        Log.w(
	            "Exception thrown when detecting if app is signed by a release keystore.", e);
	    }
	    return returnValue;
	}

    private ImageButton buttonAbout;
    private ListView listView;
    private EditText text;
    private ArrayList<Drug> selectedDrugs = new ArrayList<Drug>();
    private DrugAdapter allAdapter = null;
    
    /**
     * List behind the adapter the list view currently shows; the click handler indexes it by row
     * position, so it must change together with the adapter.
     */
    List<Drug> drugs = null;
    List<Drug> allDrugs = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// Runs before any screen can start a request, so on builds not signed with SIG_RELEASE
		// every later Ewus call goes to these alternate Auth and ServiceBroker URLs.
		if (!isRelease(getApplicationContext())) {
			Ewus.urlAuth = "https://ewus.nfz.gov.pl/ws-broker-server-ewus-auth-test/services/Auth";
			Ewus.urlBroker = "https://ewus.nfz.gov.pl/ws-broker-server-ewus-auth-test/services/ServiceBroker";
		}
		
		// Opened here because getDatabase is used below and in the handlers.
		VallaraDatabase.openDatabase(this);
		
		// Colors the bar that holds the window title; this expects the window to have a title view
		// with a parent.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
		
		buttonAbout = (ImageButton) findViewById(R.id.button_about);
		buttonAbout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent i = new Intent(getApplicationContext(), AboutActivity.class);
		    	startActivity(i);
			}
		});
		
		text = (EditText) findViewById(R.id.clearable_edit);
		// Filters on every edit, character by character, through reloadList.
		text.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				reloadList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}}
		);
		text.setOnEditorActionListener(new TextView.OnEditorActionListener() {      

		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	// The search key, or Enter on a hardware keyboard (IME_NULL), hides the soft
		    	// keyboard; returning false leaves the event to the default handling.
		    	if ( (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL) ) {
		    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		    	}
		        return false;
		    }
		});
		
		listView = (ListView) findViewById(R.id.mylist);
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				VallaraDatabase db = VallaraDatabase.getDatabase();
				// The position is looked up in drugs, the list behind the adapter now shown, and
				// only its id is used to load the full record that is passed on as the drug extra.
				Drug selectedDrug = db.getSelectedDrug(drugs.get(position).getId());
		    	Intent i = new Intent(getApplicationContext(), DrugActivity.class);
				i.putExtra("drug", selectedDrug);
		    	startActivity(i);
			}
		});
		
		// initialize list of drugs
		VallaraDatabase db = VallaraDatabase.getDatabase();
        // The full list is read once here; later short queries reuse it rather than asking the
        // database again.
        allDrugs = db.getAllDrugs();
        drugs = allDrugs;
        // copy of allDrugs backing the adapter
        ArrayList<Drug> allDrugsCopy = new ArrayList<Drug>();
        for (Drug drug: drugs) {
        	allDrugsCopy.add(drug);
        }
        // The adapter gets its own copy, so whatever it does to its list leaves allDrugs, which
        // drugs falls back to, as loaded.
        allAdapter = new DrugAdapter(this, R.layout.list_item, allDrugsCopy);
		// Shows the start state: with the box empty the text is under three characters, so the
		// full list appears.
		reloadList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_search, menu);
		return true;
	}
	
	public void reloadList() {
		// Normalises the query to lower case and removes apostrophes, so a'sp is searched as asp.
		String searchText = text.getText().toString().toLowerCase().replaceAll("'", "");
		// The database is queried only from three characters on; for example as shows the full
		// list and asp shows matches.
		if (searchText.length() >= 3) {
			VallaraDatabase db = VallaraDatabase.getDatabase();
	        drugs = db.getMatchingDrugs(searchText);
	        
	        // selectedDrugs is reused between searches, so it is emptied before being refilled
	        // from the new results, and a new adapter wraps it each time.
	        selectedDrugs.clear();
			for (Drug drug: drugs) {
				selectedDrugs.add(drug);
			}
			DrugAdapter adapter = new DrugAdapter(this, R.layout.list_item, selectedDrugs);
			listView.setAdapter(adapter);
		} else {
			// The list view and drugs go back to the full set together, so a tap still maps to the
			// right drug.
			drugs = allDrugs;
			listView.setAdapter(allAdapter);
		}
	}
	
	/**
	 * The View parameter is the form Android needs for a method named as an onClick handler in a
	 * layout; the view itself is not used.
	 */
	public void scanEAN(View view) {
      	Intent i = new Intent(getApplicationContext(), CameraTestActivity.class);
      	startActivity(i);
	}

	public void ewus(View view) {
      	Intent i = new Intent(getApplicationContext(), EwusActivity.class);
      	startActivity(i);
	}
}
