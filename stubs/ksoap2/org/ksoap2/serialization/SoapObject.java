/* Stand-in for the ksoap2 library, which no served registry has: a small SOAP 1.1 client with only the members the app calls. */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** A call: the method's name in its namespace, with its arguments in order. */
public class SoapObject {
	final String namespace;
	final String name;
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.put(name, value);
		return this;
	}
}
