/*
 * Checks Pesel.sprawdz on two valid numbers, a wrong check digit, ten and twelve digits, a letter
 * and the empty string.
 */
package com.vallara.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PeselTest {

	@Test
	public void acceptsOnlyElevenDigitsWithTheRightCheckDigit() {
		assertTrue(Pesel.sprawdz("82031501233"));
		assertTrue(Pesel.sprawdz("02261102349"));
		assertFalse(Pesel.sprawdz("82031501234"));
		assertFalse(Pesel.sprawdz("8203150123"));
		assertFalse(Pesel.sprawdz("820315012330"));
		assertFalse(Pesel.sprawdz("8203150123a"));
		assertFalse(Pesel.sprawdz(""));
	}
}
