/*
 * Checked exception for login parameters refused before any request.
 */
package com.vallara.android.ewus;

public class InputException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public InputException(String message) {
		super(message);
	}
}
