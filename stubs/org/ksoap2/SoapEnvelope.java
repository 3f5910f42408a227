// Stand-in for kSOAP2 (no registry here serves it): a SOAP envelope, of version 1.2 only.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER12 = 120;

	/**
	 * Holds SOAP 1.2's namespace here; kSOAP2 keeps that in ENV2003 and SOAP 1.1's in ENV.
	 */
	public static final String ENV = "http://www.w3.org/2003/05/soap-envelope";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
