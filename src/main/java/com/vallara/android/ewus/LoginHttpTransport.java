/*
 * Sends the eWUS login request through ksoap2's HTTP transport, with the credentials fixed when
 * the transport is built. The full constructor checks which optional fields the given branch code
 * needs and then stores all of them. When call() runs, createRequestData ignores the envelope and
 * writes the login message itself from those fields, and Ewus.login then reads the session and
 * token from the reply.
 */
package com.vallara.android.ewus;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginHttpTransport extends HttpTransportSE {
	/**
	 * Written into the request as the literal type value LEK or SWD.
	 */
	public enum OperatorType {
		SWD,
		LEK
	}
	
	private String owNfz;
	private String idntSwd;
	private OperatorType operatorType;
	private String login;
	private String password;
	
	/**
	 * Creates instance of HttpTransportSE with set url
	 * 
	 * @param url
	 *            the destination to POST SOAP data
	 */
	public LoginHttpTransport(String url) {
		// Leaves every credential field null, so the request would carry the text null for branch,
		// login and password and omit the optional items.
		super(url);
	}

	/**
	 * @param url
	 * 			the destination to POST SOAP data
	 * @param owNfz 
	 * 			identifier of the NFZ branch to which this operator belongs
	 * @param operatorType
	 * 			type of operator, expected for owNfz 01, 04, 05, 06, 08, 09, 11, 12
	 * @param idntSwd
	 * 			id of healthcare service provider
	 * @param login
	 * 			Login to eWUS
	 * @param password
	 * 			Password to eWUS
	 */
	public LoginHttpTransport(String url, String owNfz, OperatorType operatorType,
			String idntSwd, String login, String password) throws InputException {
		super(url);
		// Branches 01, 04, 05, 06, 08, 09, 11 and 12 need an operator type; for example, 05 with a
		// null type is refused with InputException before any request is made.
		if ((owNfz.equals("01") || owNfz.equals("04") || owNfz.equals("05") || owNfz.equals("06") ||
				owNfz.equals("08") || owNfz.equals("09") || owNfz.equals("11") || owNfz.equals("12")) && operatorType == null)
			throw new InputException("Nie podano typu operatora.");
		// In those branches an SWD operator also needs a provider id, so 05 with SWD and a null
		// idntSwd is refused, while a LEK operator needs none.
		if ((owNfz.equals("01") || owNfz.equals("04") || owNfz.equals("05") || owNfz.equals("06") ||
				owNfz.equals("08") || owNfz.equals("09") || owNfz.equals("11") || owNfz.equals("12"))
			&& operatorType == OperatorType.SWD && idntSwd == null)
			throw new InputException("Nie ID \u015bwiadczeniodawcy.");
		// A superfluous operator type or provider id is not refused: EwusActivity always sends a
		// type, and whatever provider id is saved, an empty one too.
		if ((owNfz.equals("02") || owNfz.equals("03") || owNfz.equals("07") || owNfz.equals("10") || 
				owNfz.equals("13") || owNfz.equals("14") || owNfz.equals("15") || owNfz.equals("16")) && operatorType != null)
			new InputException("Zb\u0119dny typ operatora.");
		if ((owNfz.equals("02") || owNfz.equals("03") || owNfz.equals("07") || owNfz.equals("10") || 
				owNfz.equals("13") || owNfz.equals("14") || owNfz.equals("15") || owNfz.equals("16"))) {
			if (idntSwd != null)
				new InputException("Zb\u0119dny ID \u015bwiadczeniodawcy.");
		} else {
			if (operatorType == OperatorType.LEK && idntSwd != null)
				new InputException("Zb\u0119dny ID \u015bwiadczeniodawcy.");
		}
		// Stored for createRequestData, which runs only when call() sends the request.
		this.owNfz = owNfz;
		this.idntSwd = idntSwd;
		this.operatorType = operatorType;
		this.login = login;
		this.password = password;
	}

	@Override
	protected byte[] createRequestData(SoapEnvelope envelope, String encoding) throws IOException {
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:auth=\"http://xml.kamsoft.pl/ws/kaas/login_types\">" +
        	"   <soapenv:Header/>" +
        	"   <soapenv:Body>" +
        	"\t\t\t <auth:login>" +
        	"\t\t\t\t<auth:credentials>" +
        	"\t\t\t\t\t<auth:item>" +
        	"\t\t\t\t\t\t<auth:name>domain</auth:name>" +
        	"\t\t\t\t\t\t<auth:value><auth:stringValue>" + Ewus.escapeXml(owNfz) + "</auth:stringValue></auth:value>" +
        	"\t\t\t\t\t</auth:item>";				
        	// The type and idntSwd items are written only when they are not null, so a branch code
        	// outside the lists above logs in with branch, login and password alone.
        	if (operatorType != null) {
        		request += "\t\t\t\t\t<auth:item>" +
        		"\t\t\t\t\t\t<auth:name>type</auth:name>" +
        		"\t\t\t\t\t\t<auth:value><auth:stringValue>" + (operatorType == OperatorType.LEK ? "LEK" : "SWD") + "</auth:stringValue></auth:value>" +
        		"\t\t\t\t\t</auth:item>";
        	}
        	if (idntSwd != null) {
        		request += "\t\t\t\t\t<auth:item>" +
        		"\t\t\t\t\t\t<auth:name>idntSwd</auth:name>" +
        		"\t\t\t\t\t\t<auth:value><auth:stringValue>" + Ewus.escapeXml(idntSwd) + "</auth:stringValue></auth:value>" +
        		"\t\t\t\t\t</auth:item>";	
        	}
        	// Login is always the last credentials item, and the password follows outside the
        	// credentials list; every user-supplied value is XML-escaped.
        	request += "\t\t\t\t\t<auth:item>" +
        	"\t\t\t\t\t\t<auth:name>login</auth:name>" +
        	"\t\t\t\t\t\t<auth:value><auth:stringValue>" + Ewus.escapeXml(login) + "</auth:stringValue></auth:value>" +
        	"\t\t\t\t\t</auth:item>" +
        	"\t\t\t\t</auth:credentials>" +
        	"\t\t            \t<auth:password>" + Ewus.escapeXml(password) + "</auth:password>" +
        	"\t\t\t</auth:login>" +
        	"   </soapenv:Body>" +
        	"</soapenv:Envelope>";
        // Encoded with the platform default charset; the encoding argument is not used.
        return request.getBytes();
	}
}
