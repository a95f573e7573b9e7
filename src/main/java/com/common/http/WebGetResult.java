/*
 * Calls one SOAP operation with an action name and a JSON string as its two arguments, then parses
 * the textual response as a JSON object. It returns null when the response is empty or when any
 * exception occurs, after printing the stack trace.
 */
package com.common.http;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class WebGetResult {

	/**
	 * 获取接口返回的结果集
	 * 
	 * @param json
	 * @param actionName
	 * @return
	 */
	public static JSONObject getResult(String json, String actionName) {
		String NAMESPACE = "http://action.common.com/";
		String URL = "http://www.videomonitor.example:8088/AdverMachineWebservice/FunctionMenuPort";
		String METHOD_NAME = "adverMachineIterface";
		SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
		rpc.addProperty("arg0", actionName);
		rpc.addProperty("arg1", json);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(rpc);
		envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		envelope.addMapping(NAMESPACE, METHOD_NAME, WebGetResult.class);
		envelope.bodyOut = rpc;
		envelope.dotNet = false;
		MarshalBase64 marshal = new MarshalBase64();
		// Registering MarshalBase64 lets byte arrays travel in the envelope as base64.
		marshal.register(envelope);
		envelope.setOutputSoapObject(rpc);
		AndroidHttpTransport httpTransport = new AndroidHttpTransport(URL);
		httpTransport.debug = true;
		try {
			// Blocks until the server answers or the connection fails.
			httpTransport.call(NAMESPACE, envelope);
			if (envelope.getResponse() != null) {
				// A response that is not valid JSON throws JSONException, which is caught below,
				// so it also yields null.
				return new JSONObject(envelope.getResponse().toString());
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
