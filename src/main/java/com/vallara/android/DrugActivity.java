/*
 * Shows one drug taken from the Serializable extra "drug". The basic fields fill non-focusable
 * EditTexts, and one refund_level view is inflated per RefundLevel and stacked inside the
 * refund_levels container. The ChPL button forwards the same Drug to ChplActivity, and the back
 * button finishes the activity.
 */
package com.vallara.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class DrugActivity extends Activity {

	private Button buttonBack;
	private Button buttonChpl;
	
	private Drug drug;
	
	private EditText editActiveSubstance;
	private EditText editDrugNameFormDose;
	private EditText editProducer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug);

		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
	    titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
	    
	    Intent intent = getIntent();
		// Kept in a field so the ChPL click listener can forward the same object.
		drug = (Drug) intent.getSerializableExtra("drug");
		
		buttonBack = (Button) findViewById(R.id.button_back);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		buttonChpl = (Button) findViewById(R.id.button_chpl);

		buttonChpl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ChplActivity.class);
				i.putExtra("drug", drug);
				startActivity(i);
			}
		});
		
		
		editActiveSubstance = (EditText) findViewById(R.id.edit_active_substance);
		editActiveSubstance.setFocusable(false);
		editActiveSubstance.setText(drug.getActiveSubstance());
		
		editDrugNameFormDose = (EditText) findViewById(R.id.edit_drug_name_form_dose);
		editDrugNameFormDose.setFocusable(false);
		// Only name, form and dose, plus the indication texts below, go through Html.fromHtml;
		// substance, producer, prices and EAN are set as plain text.
		editDrugNameFormDose.setText(Html.fromHtml(drug.getDrugNameFormDose()));
		
		editProducer = (EditText) findViewById(R.id.edit_producer);
		editProducer.setFocusable(false);
		editProducer.setText(drug.getProducer());
		
		/* Wyświetl wszystkie poziomy refundacji */
		int viewId = 0;
		for (RefundLevel refundLevel : drug.getRefundLevels()) {
			viewId++;
			
			View v = View.inflate(DrugActivity.this, R.layout.refund_level, null);
			v.setId(viewId);
			
			EditText editIndication = (EditText) v.findViewById(R.id.edit_indication);
			editIndication.setFocusable(false);
			editIndication.setText(Html.fromHtml(refundLevel.getIndicationToRefundDescription()));
			
			EditText editExtendedIndication = (EditText) v.findViewById(R.id.edit_extended_indication);
			editExtendedIndication.setFocusable(false);
			editExtendedIndication.setText(Html.fromHtml(refundLevel.getExtendedIndicationDescription()));
			
			EditText editRefundLevel = (EditText) v.findViewById(R.id.edit_refund_level);
			editRefundLevel.setFocusable(false);
			editRefundLevel.setText(refundLevel.getRefundLevelDescription());
			
			EditText editPackageContent = (EditText) v.findViewById(R.id.edit_package_content);
			editPackageContent.setFocusable(false);
			editPackageContent.setText(refundLevel.getPackageContent());
			
			EditText editPriceForPatient = (EditText) v.findViewById(R.id.edit_price_for_patient);
			editPriceForPatient.setFocusable(false);
			editPriceForPatient.setText(refundLevel.getPriceForPatient());
			
			EditText editPriceBeforeDiscount = (EditText) v.findViewById(R.id.edit_price_before_discount);
			editPriceBeforeDiscount.setFocusable(false);
			editPriceBeforeDiscount.setText(refundLevel.getPriceBeforeDiscount());
			
			EditText editEan = (EditText) v.findViewById(R.id.edit_ean);
			editEan.setFocusable(false);
			editEan.setText(refundLevel.getEan13());
			
			// The same container is looked up again on every pass, and every refund-level view
			// goes into it.
			RelativeLayout insertPoint = (RelativeLayout) findViewById(R.id.refund_levels);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
			// The first view goes below the id that edit_ean has. Each later view goes below the
			// previous one; for example, view 3 is placed below view 2.
			if (viewId == 1) {
				layoutParams.addRule(RelativeLayout.BELOW, editEan.getId());
			}
			else {
				layoutParams.addRule(RelativeLayout.BELOW, viewId - 1);
			}
			
			// Index 0 puts the view first among the children, but its position on screen comes
			// from the BELOW rule.
			insertPoint.addView(v, 0, layoutParams);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_drug, menu);
		return true;
	}

}
