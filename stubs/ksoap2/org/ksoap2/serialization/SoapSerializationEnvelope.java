/* Stand-in for the ksoap2 library, which no served registry has: a small SOAP 1.1 client with only the members the app calls. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** Writes the call as a SOAP 1.1 envelope and keeps the answer's return value. */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void addMapping(String namespace, String name, Class<?> clazz) {
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}

	public String toXml() {
		SoapObject call = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body><n0:").append(call.name).append(" xmlns:n0=\"")
				.append(call.namespace).append("\" v:encodingStyle=\"").append(encodingStyle).append("\">");
		for (java.util.Map.Entry<String, Object> property : call.properties.entrySet()) {
			xml.append('<').append(property.getKey()).append('>').append(escape(String.valueOf(property.getValue())))
					.append("</").append(property.getKey()).append('>');
		}
		return xml.append("</n0:").append(call.name).append("></v:Body></v:Envelope>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
