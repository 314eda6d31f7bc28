/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (not on Maven Central), with
 * only what this app uses: call POSTs the bytes of createRequestData to the URL as text/xml and,
 * with debug on, keeps the answer's body in responseDump (a SOAP fault sent with an HTTP error
 * status included).
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

	protected String url;
	public boolean debug;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = createRequestData(envelope, "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " with no body from " + url);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is kept only as text and never parsed into the envelope as ksoap2's call
			// does, so the envelope is left as it was.
			if (debug) {
				responseDump = body.toString("UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}

	/** An empty envelope; the app's transports build their own requests. */
	protected byte[] createRequestData(SoapEnvelope envelope, String encoding) throws IOException {
		return ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body/></soapenv:Envelope>").getBytes(encoding);
	}
}
