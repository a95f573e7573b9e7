/* Stand-in for the ksoap2 library, which no served registry has: a small SOAP 1.1 client with only the members the app calls. */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public String encodingStyle;

	public SoapEnvelope(int version) {
	}
}
