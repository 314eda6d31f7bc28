/*
 * Dialog preference that edits one text setting and stores it itself in the default
 * SharedPreferences under its key. Base-class persistence is switched off. onBindDialogView loads
 * the current value into the dialog's field, and onDialogClosed writes the text back only when the
 * dialog is confirmed.
 */
package com.vallara.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class EwusDialogPreference extends DialogPreference {
	
    public EwusDialogPreference(Context context, AttributeSet attrs){
        super(context, attrs);
        this.setPersistent(false);
        this.setDialogLayoutResource(R.layout.ewus_dialog_preference);
    }
    
    private RelativeLayout mView;
    
    protected void onBindDialogView(View view){
        super.onBindDialogView(view);
        mView = (RelativeLayout)view;
        EditText editText = (EditText) mView.findViewById(R.id.edit_preference);
        // The "password" key gets masked text input; every other key gets the visible-password
        // variation flag.
        if (getKey().equals("password")) {        	
        	editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
        	editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }        
        // Set value to the view
        // ------------------------------------------------------------------------
		SharedPreferences sharedPrefs = 
			PreferenceManager.getDefaultSharedPreferences(view.getContext());
		// A key that has never been saved shows as an empty field.
		String value = sharedPrefs.getString(getKey(), "");
        editText.setText(value);
    }
    
    protected void onDialogClosed(boolean positiveResult){
        super.onDialogClosed(positiveResult);
        // mView was set in onBindDialogView; cancelling leaves the stored value unchanged, and OK
        // saves even empty text.
        if (positiveResult) {
        	EditText editText = (EditText)mView.findViewById(R.id.edit_preference);
			SharedPreferences.Editor editor = 
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
			editor.putString(getKey(), editText.getText().toString());
			editor.commit(); // Committed synchronously
        }
    }  
}
