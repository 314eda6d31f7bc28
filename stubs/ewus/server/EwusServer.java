/*
 * Stand-in for the NFZ e-WUŚ SOAP server, which can't be reached here: a small HTTP server on the
 * loopback address with an Auth path (login) and a ServiceBroker path (checkCWU). Its accounts and
 * patients come from a data file (see ewus-data.txt beside this file). Start it on its own with
 *   java -cp target/classes ewus.server.EwusServer PORT DATA_FILE
 * and point Ewus.urlAuth and Ewus.urlBroker at the two URLs it prints.
 */
package ewus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers e-WUŚ login and checkCWU SOAP calls on the loopback address, using accounts and patients
 * read from a pipe-separated data file. A login that matches an account stores a fresh session id
 * and token. checkCWU answers only when the session id and token it receives are a pair stored by
 * such a login. Any parse error or unmatched request comes back as a SOAP fault with HTTP status
 * 500.
 */
public class EwusServer {

	public static final String AUTH_PATH = "/ws-broker-server-ewus/services/Auth";
	public static final String BROKER_PATH = "/ws-broker-server-ewus/services/ServiceBroker";

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String COMMON = "http://xml.kamsoft.pl/ws/common";
	private static final String LOGIN = "http://xml.kamsoft.pl/ws/kaas/login_types";
	private static final String BROKER = "http://xml.kamsoft.pl/ws/broker";

	private final List<String[]> accounts = new ArrayList<String[]>();
	private final Map<String, String[]> patients = new HashMap<String, String[]>();
	/** Session id to auth token, for every login this server granted. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final AtomicLong operations = new AtomicLong();
	private final HttpServer server;

	public EwusServer(int port, Path dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			String[] fields = line.split("\\|", -1);
			if (fields[0].equals("account")) {
				accounts.add(fields);
			} else if (fields[0].equals("patient")) {
				patients.put(fields[1], fields);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Every request on the Auth path is handled as a login, unlike the e-WUŚ Auth service,
		// which also offers logout and password change.
		server.createContext(AUTH_PATH, exchange -> answer(exchange, true));
		server.createContext(BROKER_PATH, exchange -> answer(exchange, false));
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean auth) throws IOException {
		String body;
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			body = auth ? login(request) : checkCwu(request);
		} catch (Exception e) {
			body = fault("ServiceException", "Niepoprawne zapytanie: " + e.getMessage());
		}
		if (body.contains("<soapenv:Fault>")) {
			status = 500;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String login(Document request) {
		Map<String, String> credentials = new HashMap<String, String>();
		NodeList items = request.getElementsByTagNameNS(LOGIN, "item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			credentials.put(text(item, LOGIN, "name"), text(item, LOGIN, "stringValue"));
		}
		String password = text(request.getDocumentElement(), LOGIN, "password");
		for (String[] account : accounts) {
			if (account[1].equals(credentials.get("domain"))
					&& account[2].equals(credentials.getOrDefault("type", ""))
					&& account[3].equals(credentials.getOrDefault("idntSwd", ""))
					&& account[4].equals(credentials.get("login")) && account[5].equals(password)) {
				String session = UUID.randomUUID().toString();
				String token = UUID.randomUUID().toString();
				sessions.put(session, token);
				return "<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\"><soapenv:Header>"
						+ "<com:session xmlns:com=\"" + COMMON + "\" id=\"" + session + "\"/>"
						+ "<com:authToken xmlns:com=\"" + COMMON + "\" id=\"" + token + "\"/>"
						+ "</soapenv:Header><soapenv:Body><auth:loginReturn xmlns:auth=\"" + LOGIN
						+ "\">[000] Użytkownik został prawidłowo zalogowany.</auth:loginReturn>"
						+ "</soapenv:Body></soapenv:Envelope>";
			}
		}
		return fault("AuthenticationException", "Błędny login lub hasło.");
	}

	private String checkCwu(Document request) {
		String session = attribute(request, "session");
		String token = attribute(request, "authToken");
		if (session == null || token == null || !token.equals(sessions.get(session))) {
			return fault("SessionException", "Sesja wygasła lub jest nieprawidłowa.");
		}
		String pesel = text(request.getDocumentElement(), null, "numer_pesel");
		String[] patient = patients.get(pesel);
		OffsetDateTime now = OffsetDateTime.now();
		StringBuilder answer = new StringBuilder("<status_cwu_odp id_operacji=\"")
				.append(operations.incrementAndGet()).append("\">")
				.append("<status_cwu>").append(patient == null ? 0 : 1).append("</status_cwu>")
				.append("<numer_pesel>").append(escape(pesel)).append("</numer_pesel>")
				.append("<system_swiad nazwa=\"eWUS\" wersja=\"2.0\"/>")
				.append("<data_czas_operacji>").append(now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
				.append("</data_czas_operacji>");
		if (patient != null) {
			answer.append("<pacjent><data_waznosci_potwierdzenia>")
					.append(now.format(DateTimeFormatter.ofPattern("yyyy-MM-ddxxx")))
					.append("</data_waznosci_potwierdzenia><status_ubezp>").append(patient[2])
					.append("</status_ubezp><imie>").append(escape(patient[3])).append("</imie><nazwisko>")
					.append(escape(patient[4])).append("</nazwisko></pacjent>");
		}
		answer.append("</status_cwu_odp>");
		return "<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\"><soapenv:Body>"
				+ "<brok:executeServiceReturn xmlns:brok=\"" + BROKER + "\" xmlns:com=\"" + COMMON + "\">"
				+ "<com:location><com:namespace>nfz.gov.pl/ws/broker/cwu</com:namespace>"
				+ "<com:localname>checkCWU</com:localname><com:version>1.0</com:version></com:location>"
				+ "<brok:date>" + now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) + "</brok:date>"
				+ "<brok:payload><brok:textload>" + answer + "</brok:textload></brok:payload>"
				+ "</brok:executeServiceReturn></soapenv:Body></soapenv:Envelope>";
	}

	/** A SOAP fault whose detail names the exception, as the e-WUŚ services send them. */
	private static String fault(String exception, String message) {
		String element = Character.toLowerCase(exception.charAt(0)) + exception.substring(1);
		return "<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\"><soapenv:Body><soapenv:Fault>"
				+ "<faultcode>soapenv:Client</faultcode><faultstring>" + escape(message) + "</faultstring>"
				+ "<detail><com:" + element + " xmlns:com=\"" + COMMON + "\">"
				+ "<com:faultCode>" + exception + "</com:faultCode>"
				+ "<com:message>" + exception + ": " + escape(message) + "</com:message>"
				+ "</com:" + element + "></detail></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
	}

	private static String text(Element parent, String namespace, String name) {
		NodeList nodes = namespace == null ? parent.getElementsByTagName(name)
				: parent.getElementsByTagNameNS(namespace, name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private static String attribute(Document request, String name) {
		NodeList nodes = request.getElementsByTagNameNS(COMMON, name);
		return nodes.getLength() == 0 ? null : ((Element) nodes.item(0)).getAttribute("id");
	}

	private static String escape(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		EwusServer server = new EwusServer(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Auth:          " + server.url(AUTH_PATH));
		System.out.println("ServiceBroker: " + server.url(BROKER_PATH));
	}
}
