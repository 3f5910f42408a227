// Stand-in for kSOAP2 (no registry here serves it): posts an envelope over HTTP and reads the reply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Throws when the server can't be reached, or when it answers no reply or a fault. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type",
				"application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(soap.write().getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		try {
			soap.parse(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
}
