/* Stand-in for the ksoap2 library, which no served registry has: a small SOAP 1.1 client with only the members the app calls. */
package org.ksoap2.serialization;

/** Base64 arguments; the app sends only strings, so registering it changes nothing on the wire. */
public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
	}
}
