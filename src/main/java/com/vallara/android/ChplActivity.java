/*
 * Shows the indication and contraindication text of the Drug received as the Serializable extra
 * "drug". Both texts are rendered from HTML into non-focusable EditTexts, and the back button
 * finishes the activity.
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

public class ChplActivity extends Activity {

	private EditText editIndication;
	private EditText editContraindication;
	private Button buttonBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chpl);

		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
	    titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
	    
	    Intent intent = getIntent();
		// The extra must be present; DrugActivity's button always supplies it.
		Drug drug = (Drug) intent.getSerializableExtra("drug");
		
		buttonBack = (Button) findViewById(R.id.button_back2);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		editIndication = (EditText) findViewById(R.id.edit_chpl_indication);
		// Not focusable, so the EditText serves only as a display and the keyboard never opens.
		editIndication.setFocusable(false);
		// The indication texts hold HTML markup, hence Html.fromHtml.
		editIndication.setText(Html.fromHtml(drug.getIndication()));
		
		editContraindication = (EditText) findViewById(R.id.edit_chpl_contraindication);
		editContraindication.setFocusable(false);
		editContraindication.setText(Html.fromHtml(drug.getContraindication()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_chpl, menu);
		return true;
	}

}
