/*
 * List adapter that turns each stored PatientQuery into one row of the history list. getView
 * reuses the recycled row view when the list supplies one and otherwise inflates
 * patient_query_item. It then fills the icon, status text, formatted time, PESEL and operation id
 * from the query at that position.
 */
package com.vallara.android;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallara.android.ewus.PatientInfo;
import com.vallara.android.ewus.PatientQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for custom ListView (reduce, reuse, recycle :-) 
 */
public class PatientQueryAdapter extends ArrayAdapter<PatientQuery> {
	
	/**
	 * The same list handed to the base adapter; getView reads rows from it by position.
	 */
	private ArrayList<PatientQuery> patientQueries;
    
    public PatientQueryAdapter(Context context, int textViewResourceId, ArrayList<PatientQuery> patientQueries) {
		super(context, textViewResourceId, patientQueries);
		this.patientQueries = patientQueries;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A null convertView means there is no row to recycle, so a new one is inflated; otherwise
        // its child views are simply overwritten.
        if (v == null) {
            LayoutInflater vi = 
            		(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.patient_query_item, null);            
        }
        PatientQuery patientQuery = patientQueries.get(position);
        if (patientQuery != null) {             	
        	// Check image and confirmation
        	// ------------------------------------------------------------------------------
        	ImageView imageView = (ImageView)v.findViewById(R.id.image_check2);
        	TextView textView = (TextView)v.findViewById(R.id.text_confirmation);
    		// ENSURED shows a check and NOT_ENSURED a question mark. Any other status, normally
    		// NOT_IN_REGISTRY, shows a warning and the no-PESEL text.
    		if (patientQuery.getStatus() == PatientInfo.InsuranceStatus.ENSURED) {
    			imageView.setImageResource(R.drawable.check);
    			textView.setText(Html.fromHtml("NFZ <b>potwierdził</b> prawo..."));
    		} else if (patientQuery.getStatus() == PatientInfo.InsuranceStatus.NOT_ENSURED) {
    			imageView.setImageResource(R.drawable.question);
    			textView.setText(Html.fromHtml("NFZ <b>nie potwierdził</b> prawa..."));
    		} else {
    			imageView.setImageResource(R.drawable.warning);
    			textView.setText(Html.fromHtml("<b>Brak</b> PESEL w CWU"));
    		}            	
        	// Timestamp formated
        	// --------------------------------------------------------------------------------
        	Date timestamp = new Date(patientQuery.getTimestamp());
    		// The timestamp is formatted in the device's default time zone, as year-month-day and
    		// 24-hour time with seconds.
    		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String date = dt.format(timestamp);
    		// Patient timestamp
    		// --------------------------------------------------------------------------------
    		TextView textViewTimestamp = (TextView)v.findViewById(R.id.text_timestamp);
    		textViewTimestamp.setText(date);
    		// Patient PESEL
            // --------------------------------------------------------------------------------
    		TextView textViewPesel = (TextView)v.findViewById(R.id.text_pesel);
    		textViewPesel.setText(patientQuery.getPesel());   
    		// Operation ID
    		// --------------------------------------------------------------------------------
    		TextView textViewOperationId = (TextView)v.findViewById(R.id.text_operation_id);
    		// Operation ids stored as null appear here as the text "null".
    		textViewOperationId.setText(patientQuery.getOperationId());    		
        }
        return v;
	}
}
