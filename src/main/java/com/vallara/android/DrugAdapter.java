/*
 * Adapts a list of Drug objects to list rows: each row shows the active substance in bold,
 * followed by name, form and dose, all rendered from HTML.
 */
package com.vallara.android;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DrugAdapter extends ArrayAdapter<Drug> {
	
	private ArrayList<Drug> drugs;
	 
	public DrugAdapter(Context context, int textViewResourceId, ArrayList<Drug> drugs) {
		super(context, textViewResourceId, drugs);
		
	     this.drugs = drugs;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row recycled by the list is reused, and list_item is inflated only when there is none.
		View v = convertView;
		
		if (v == null) {
	        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.list_item, null);
	     }
		
		// Reads from the same list that was handed to ArrayAdapter.
		Drug drug = drugs.get(position);
		// For a null entry, the row is returned unchanged, so a recycled row keeps its earlier
		// text.
		if (drug != null) {
			TextView drugItem = (TextView) v.findViewById(R.id.text_drug_item);
			drugItem.setText(Html.fromHtml("<b>" + drug.getActiveSubstance() + "</b> " + drug.getDrugNameFormDose()));
		}
		
		return v;
	}
	
}
