/*
 * Checked exception carrying the message of a failed eWUS call.
 */
package com.vallara.android.ewus;

public class EwusException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public EwusException(String message) {
		super(message);
	}

}
