// Stand-in for kSOAP2 (no registry here serves it): writes the request as SOAP 1.2 XML and reads the
// text of the reply's result element. Parameters are always written without type attributes.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** A .NET service takes the parameters in the operation's namespace. */
	public boolean dotNet;
	public boolean implicitTypes;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Gives the result as a String here; kSOAP2 gives a SoapPrimitive or SoapObject.
	 */
	public Object getResponse() {
		return bodyIn;
	}

	/** The request, as the XML text of the whole envelope. */
	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body>");
		String operation = dotNet ? request.name : "n0:" + request.name;
		xml.append('<').append(operation).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace))
				.append("\">");
		for (PropertyInfo property : request.properties) {
			xml.append('<').append(property.name).append('>').append(escape(String.valueOf(property.value)))
					.append("</").append(property.name).append('>');
		}
		return xml.append("</").append(operation).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads the reply: the text of the result element, or the fault's reason thrown. */
	public void parse(InputStream in) throws IOException {
		Node reply;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			reply = firstElement(factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0));
		} catch (Exception e) {
			throw new IOException("Not a SOAP reply", e);
		}
		if (reply == null || "Fault".equals(reply.getLocalName())) {
			// A plain IOException here; kSOAP2 throws a SoapFault.
			throw new IOException(reply == null ? "Empty SOAP reply" : reply.getTextContent());
		}
		Node result = firstElement(reply);
		bodyIn = result == null ? "" : result.getTextContent();
	}

	private static Node firstElement(Node parent) {
		Node child = parent == null ? null : parent.getFirstChild();
		while (child != null && !(child instanceof Element)) {
			child = child.getNextSibling();
		}
		return child;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
