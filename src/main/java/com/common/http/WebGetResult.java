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
	 * @param xml
	 * @param actionName
	 * @return
	 */
	public static JSONObject getResult(String xml, String actionName) {
		String serviceRoad = "http://action.common.com/";
		String NAMESPACE = serviceRoad;
		String URL = "http://www.videomonitor.example:8088/AdverMachineWebservice/FunctionMenuPort";
		String METHOD_NAME = "adverMachineIterface";
		SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
		String jsondata = xml;
		rpc.addProperty("arg0", actionName);
		rpc.addProperty("arg1", jsondata);
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.setOutputSoapObject(rpc);
		envolope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		envolope.addMapping(NAMESPACE, METHOD_NAME, WebGetResult.class);
		envolope.bodyOut = rpc;
		envolope.dotNet = false;
		MarshalBase64 marshal = new MarshalBase64();
		marshal.register(envolope);
		envolope.setOutputSoapObject(rpc);
		AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(URL);
		httpTransportSE.debug = true;
		try {
			httpTransportSE.call(NAMESPACE, envolope);
			JSONObject resultObject;
			if (envolope.getResponse() != null) {
				String result = envolope.getResponse().toString();
				String data = result;
				resultObject = new JSONObject(data);

				return resultObject;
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
