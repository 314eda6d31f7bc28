/*
 * Holds the eWUS client state and the steps around one insurance check. login posts credentials
 * through LoginHttpTransport and stores the session id and auth token in static fields; checkCWU
 * posts a query through CheckHttpTransport, which reads those fields back into its request header.
 * Each response is taken from the transport's responseDump, checked with getFault and then read by
 * walking DOM children by fixed position, so parsing expects responses without whitespace text
 * nodes between elements. The endpoint URLs and session state are static, so every caller in the
 * process shares them.
 */
package com.vallara.android.ewus;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Ewus {
	public static String urlAuth = "https://ewus.nfz.gov.pl/ws-broker-server-ewus/services/Auth";
	public static String urlBroker = "https://ewus.nfz.gov.pl/ws-broker-server-ewus/services/ServiceBroker";

	/**
	 * Instance setter that changes the static URL shared by all callers, not state of this object.
	 */
	public void setUrlAuth(String urlAuth) {
		Ewus.urlAuth = urlAuth;
	}
	
	public void setUrlBroker(String urlBroker) {
		Ewus.urlBroker = urlBroker;
	}
	
	/**
	 * Set by login and read by CheckHttpTransport when it writes a request; they stay null until a
	 * login succeeds.
	 */
	private static String session;
	private static String authToken;
	
	public static String getSession() {
		return session;
	}

	public static void setSession(String session) {
		Ewus.session = session;
	}

	public static String getAuthToken() {
		return authToken;
	}

	public static void setAuthToken(String authToken) {
		Ewus.authToken = authToken;
	}

	/** Escapes XML special characters for use in request bodies; null stays null. */
	static String escapeXml(String value) {
		if (value == null)
			return null;
		// The ampersand goes first so that entities made by the later replacements are not escaped
		// again: < becomes &lt;, whereas replacing & afterwards would turn that into &amp;lt;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static Document loadXMLFromString(String xml) throws SAXException, IOException,
	ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// refuse DTDs so that no external entities get resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(xml));
        return builder.parse(is);
    }
	
	/**
	 * Returns the value of the first child node of the first descendant with that tag, or an empty
	 * string when that descendant has no children; at least one such descendant must exist.
	 */
	public static String getSubElementTextValue(Element element, String elementName) {
		NodeList nodeList = element.getElementsByTagName(elementName);
		Element element2 = (Element) nodeList.item(0);
		NodeList textNodeList = element2.getChildNodes();
		return textNodeList.getLength() > 0 ? textNodeList.item(0).getNodeValue() : "";
	}
	
	public static String getDateString(Date date) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"); 
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss.SSSZ"); 
		String dayString = day.format(date);
		String timeString = time.format(date);
		String result = dayString + "T" + timeString;
		// The Z pattern writes the zone offset as +0100, and a colon is inserted before its last
		// two digits, giving +01:00 after the milliseconds.
		return result.substring(0, result.length() - 2) + ':' + result.substring(result.length() - 2);
	}

	public static String getFault(String xmlString) throws SAXException, IOException, ParserConfigurationException {
		Document dom = loadXMLFromString(xmlString);
		// Walks envelope, body and the body's first child by position; a first child whose name
		// contains Fault marks an error response.
		Node envelopeNode = dom.getFirstChild();
		Node bodyNode = envelopeNode.getFirstChild();
		Node faultNode = bodyNode.getFirstChild();
		if (faultNode.getNodeName().contains("Fault")) {
			/* node 0 = <faultcode>
			 * node 1 = <faultstring>
			 * node 2 = <detail> */
			Node detailNode = faultNode.getChildNodes().item(2);
			// Inside detail, the first child holds the error, and the text of that error's second
			// child is returned as the fault code that callers search for names such as
			// SessionException or AuthenticationException.
			Node authenticationErrorNode = detailNode.getFirstChild();
			Node faultCode = authenticationErrorNode.getChildNodes().item(1);
			return faultCode.getTextContent();
		}
		// null means the body held no fault, which callers treat as success.
		return null;
	}
	
	/**
	 * Returns null after storing a new session and auth token, or the fault code text when the
	 * server answers with a fault, in which case the stored values are kept. Any failure,
	 * including an InputException from the transport's checks, is rethrown as EwusException
	 * carrying only the message.
	 */
	public static String login(String owNfz, LoginHttpTransport.OperatorType operatorType, 
			String idntSwd, String login, String password) throws EwusException {
		// Create the SOAP object to be send
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.dotNet = true;
		try {
			LoginHttpTransport httpTransport = new LoginHttpTransport(urlAuth, owNfz, operatorType, idntSwd, login, password);
			// debug makes the transport keep the raw reply in responseDump, which is all that is
			// parsed here.
			httpTransport.debug = true;
			httpTransport.call("", envelope);
			String xmlString = httpTransport.responseDump;
			String fault = getFault(xmlString);
			if (fault == null) {
				Document dom = loadXMLFromString(xmlString);
				Node envelopeNode = dom.getFirstChild();
				Node headerNode = envelopeNode.getFirstChild();
				NodeList headerNodeList = headerNode.getChildNodes();				
				// The header's first child carries the session and the second the auth token, each
				// in an id attribute.
				Element sessionElement = (Element) headerNodeList.item(0);
				session = sessionElement.getAttribute("id");
				Element authTokenElement = (Element) headerNodeList.item(1);
				authToken = authTokenElement.getAttribute("id");
			}
			return fault;
		} catch (Exception e) {
			throw new EwusException(e.getMessage());
		}
	}
	
	/**
	 * Returns PatientInfo for one PESEL. On a fault naming SessionException it logs in once with
	 * the given credentials and repeats the request with a fresh transport, which picks up the new
	 * session; any other fault is thrown with the whole response attached.
	 */
	public static PatientInfo checkCWU(String owNfz, LoginHttpTransport.OperatorType operatorType,
			String idntSwd, String login, String password, String pesel) throws EwusException {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.dotNet = true;
		CheckHttpTransport httpTransport = new CheckHttpTransport(urlBroker, pesel);
		httpTransport.debug = true;
		try {
			httpTransport.call("", envelope);
			String xmlString = httpTransport.responseDump;
			String fault = getFault(xmlString);
			if (fault != null) {
				if (!fault.contains("SessionException")) {
					throw new EwusException("SOAP FAULT: " + fault + "\n\n" + xmlString);
				}
			    
				// session expired: log in again and repeat the request
				String error = login(owNfz, operatorType, idntSwd, login, password);
				// Only an AuthenticationException fault stops the retry here; a login fault with
				// any other code still goes on to repeat the request.
				if ((error != null) && (error.contains("AuthenticationException")))
					throw new EwusException("AuthenticationException");
		        
				SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
		        	envelope2.dotNet = true;
		        CheckHttpTransport httpTransport2 = new CheckHttpTransport(urlBroker, pesel);
		        httpTransport2.debug = true;
		        httpTransport2.call("", envelope2);
		        xmlString = httpTransport2.responseDump;
				}
			Document dom = loadXMLFromString(xmlString);
			
			Node envelopeNode = dom.getFirstChild();
			Node bodyNode = envelopeNode.getFirstChild();
			Node executeServiceReturnNode = bodyNode.getFirstChild();
			NodeList executeServiceReturnNodeList = executeServiceReturnNode.getChildNodes();
			// From the third child of the return node, two first children lead down to the status
			// element, whose id_operacji attribute is kept in every result.
			Node statusCwuOdpNode = executeServiceReturnNodeList.item(2).getFirstChild().getFirstChild();
			NodeList statusCwuOdpNodeList = statusCwuOdpNode.getChildNodes();
			Element idOperacjiElement = (Element) statusCwuOdpNode;
			String operationId = idOperacjiElement.getAttribute("id_operacji");
			Node valueNode = statusCwuOdpNodeList.item(0);
			String cwu = valueNode.getTextContent();
			// A first-child value of 0 gives a PatientInfo holding only the operation id, and any
			// other number goes on to read patient data; text that is not a number ends in
			// NumberFormatException, wrapped as EwusException.
			if (Integer.parseInt(cwu) == 0) {
				return new PatientInfo(operationId);
			}
			// The fifth child holds the patient: confirmation expiry, insurance status, first name
			// and last name, in that order; status text 1 maps to ENSURED and anything else to
			// NOT_ENSURED.
			NodeList pacjentNodeList = statusCwuOdpNodeList.item(4).getChildNodes();
			Node dataWaznosciPotwierdzeniaNode = pacjentNodeList.item(0);
			Node statusUbezp = pacjentNodeList.item(1);
			Node imie = pacjentNodeList.item(2);
			Node nazwisko = pacjentNodeList.item(3);
			return new PatientInfo(
					dataWaznosciPotwierdzeniaNode.getTextContent(), 
					statusUbezp.getTextContent().equals("1") ? PatientInfo.InsuranceStatus.ENSURED : PatientInfo.InsuranceStatus.NOT_ENSURED, 
					imie.getTextContent(), 
					nazwisko.getTextContent(),
					operationId);
		} catch (Exception e) {
			throw new EwusException(e.getMessage());
		}
	}
	
	/**
	 * Runs a single login against urlAuth with fixed sample credentials and prints any exception.
	 */
	public static void main(String[] args) {
		try {
			login("01", LoginHttpTransport.OperatorType.SWD, "123456789", "TEST", "qwerty!@#");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
