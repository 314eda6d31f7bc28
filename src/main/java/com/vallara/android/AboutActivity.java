package com.vallara.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity {

	private Button buttonBack;
	private TextView textAbout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		String about = "MedRef &copy 2015<br /><a href=\"http://www.medref.example\">http://www.medref.example</a><br /><br />" +
				"Informacja refundacyjna na podstawie obwieszczenia Ministerstwa Zdrowia na dzień:<br /><b>1 stycznia 2015 r.</b><br /><br />Wskazania i przeciwwskazania z ChPL na dzień:<br /><b>1 stycznia 2015 r.</b><br /><br />" +
				"Kontakt<br /><br />Anna Nowak<br />Przykładowa 1 m. 1<br />00-001 Miasto<br /><br />+48 000 000 000<br /><br /><a href=\"mailto:kontakt@medref.example\">kontakt@medref.example</a><br /><br />";
		
		textAbout = (TextView) findViewById(R.id.text_about);
		// The string is HTML, so Html.fromHtml turns the br, b and anchor tags and the &copy
		// entity into formatted text. Passing the raw string to setText would show the tags
		// literally.
		textAbout.setText(Html.fromHtml(about));
		
		buttonBack = (Button) findViewById(R.id.button_back3);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		View title = getWindow().findViewById(android.R.id.title);
		// The parent of the window's title view is the title bar, so this colours the whole bar
		// and not just the title text.
		View titleBar = (View) title.getParent();
	    titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_about, menu);
		return true;
	}

}
