/*
 * Sends one eWUS checkCWU request for a single PESEL number through ksoap2's HTTP transport.
 * createRequestData ignores the envelope and encoding it is given and writes the whole SOAP
 * message itself. It reads the session and auth token from Ewus's static fields at the moment
 * call() sends, so whatever values Ewus.login last stored are the ones used.
 */
package com.vallara.android.ewus;

import java.io.IOException;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckHttpTransport extends HttpTransportSE {
	private String pesel;
	
	/**
	 * Creates instance of HttpTransportSE with set url
	 * 
	 * @param url
	 *            the destination to POST SOAP data
	 */
	public CheckHttpTransport(String url, String pesel) {
		super(url);
		this.pesel = pesel;
	}

	@Override
	protected byte[] createRequestData(SoapEnvelope envelope, String encoding) throws IOException {
        // Only the PESEL is escaped; the date is the current time in Ewus.getDateString's format
        // with a colon in the zone offset.
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:com=\"http://xml.kamsoft.pl/ws/common\" xmlns:brok=\"http://xml.kamsoft.pl/ws/broker\">" +
        	"   <soapenv:Header>" +
        	"      <ns1:session id=\"" + Ewus.getSession() + "\" xmlns:ns1=\"http://xml.kamsoft.pl/ws/common\"/>" +
        	"      <ns1:authToken id=\"" + Ewus.getAuthToken() + "\" xmlns:ns1=\"http://xml.kamsoft.pl/ws/common\"/>" +
        	"   </soapenv:Header>" +
        	"   <soapenv:Body>" +
        	"      <brok:executeService>" +
        	"         <com:location>" +
        	"            <com:namespace>nfz.gov.pl/ws/broker/cwu</com:namespace>" +
        	"            <com:localname>checkCWU</com:localname>" +
        	"            <com:version>1.0</com:version>" +
        	"         </com:location>" +
        	"         <brok:date>" + Ewus.getDateString(new Date()) + "</brok:date>" +
        	"              <brok:payload>" +
        	"   \t\t<brok:textload>" +
					"\t\t\t<status_cwu_pyt>" +
					"\t\t\t\t<numer_pesel>" + Ewus.escapeXml(pesel) + "</numer_pesel>" +
					"\t\t\t\t<system_swiad nazwa=\"eWUS\" wersja=\"2.0\"></system_swiad>" +
					"\t\t\t</status_cwu_pyt>" +
					"\t\t</brok:textload>" +
        	"        </brok:payload>" +
        	"          </brok:executeService>" +
        	"   </soapenv:Body>" +
        	"</soapenv:Envelope>";
        // Encoded with the platform default charset, as the encoding argument is not used.
        return request.getBytes();
	}
}
