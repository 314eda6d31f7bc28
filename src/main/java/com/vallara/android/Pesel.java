/*
 * Validates a PESEL in two steps: first the eleven-digit format, then the weighted checksum.
 */
package com.vallara.android;

/**
 * Checks a PESEL number: eleven digits whose last one is the check digit.
 */
public class Pesel {

	private static final int[] WEIGHTS = { 1, 3, 7, 9, 1, 3, 7, 9, 1, 3 };

	public static boolean sprawdz(String pesel) {
		if (pesel == null || !pesel.matches("[0-9]{11}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < WEIGHTS.length; i++) {
			sum += WEIGHTS[i] * (pesel.charAt(i) - '0');
		}
		// For 82031501233 the weighted sum is 77, and (10 - 7) % 10 = 3 matches the last digit.
		// The outer % 10 turns a result of 10 into 0.
		return (10 - sum % 10) % 10 == pesel.charAt(10) - '0';
	}
}
