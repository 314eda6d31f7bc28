/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not on Maven Central), with only what
 * this app uses: the SOAP version constant and the version an envelope is made for.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.0/1.1 envelopes (namespace http://schemas.xmlsoap.org/soap/envelope/). */
	public static final int VER10 = 100;

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
