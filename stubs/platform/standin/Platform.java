/*
 * Stand-in for the camera platform's servers, which can't be had here: one program that plays, on
 * 127.0.0.1, the SOAP web service (login, updatePassword, queryMyCamernas on port 8088), the address
 * service (/goform/RevDataIpad on port 9023) and the data server (DataServer), from a data file of users
 * and camera groups that it is given: java standin.Platform stubs/platform/sample.json
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Platform {
	static final String HOST = "127.0.0.1";
	private static Platform running;

	final File folder;
	private final JsonObject data;
	/** The check code last issued for each camera node id. */
	final Map<String, String> checkCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	private Platform(File dataFile) throws IOException {
		folder = dataFile.getAbsoluteFile().getParentFile();
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	public static void main(String[] args) throws IOException {
		start(args[0]);
	}

	/** Starts the servers once in this process. */
	public static synchronized void start(String dataFile) throws IOException {
		if (running != null) {
			return;
		}
		running = new Platform(new File(dataFile));
		HttpServer web = HttpServer.create(new InetSocketAddress(HOST, 8088), 0);
		web.createContext("/AdverMachineWebservice/FunctionMenuPort", running::soap);
		web.start();
		HttpServer address = HttpServer.create(new InetSocketAddress(HOST, 9023), 0);
		address.createContext("/goform/RevDataIpad", running::address);
		address.start();
		new DataServer(running, running.data.get("dataPort").getAsInt()).start();
		System.out.println("platform stand-in on " + HOST + ": web service 8088, address service 9023, data server "
				+ running.data.get("dataPort"));
	}

	private synchronized void soap(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String action = element(body, "arg0");
		JsonObject request = JsonParser.parseString(element(body, "arg1")).getAsJsonObject();
		JsonObject answer;
		if (action.equals("login")) {
			answer = login(request);
		} else if (action.equals("updatePassword")) {
			answer = updatePassword(request);
		} else if (action.equals("queryMyCamernas")) {
			answer = cameras(request);
		} else {
			reply(exchange, 500, "<?xml version=\"1.0\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<S:Body><S:Fault><faultcode>S:Client</faultcode><faultstring>unknown action " + escape(action)
					+ "</faultstring></S:Fault></S:Body></S:Envelope>");
			return;
		}
		reply(exchange, 200, "<?xml version=\"1.0\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<S:Body><ns2:adverMachineIterfaceResponse xmlns:ns2=\"http://action.common.com/\"><return>"
				+ escape(answer.toString()) + "</return></ns2:adverMachineIterfaceResponse></S:Body></S:Envelope>");
	}

	private JsonObject user(String userName) {
		for (JsonElement user : data.getAsJsonArray("users")) {
			if (user.getAsJsonObject().get("userName").getAsString().equals(userName)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject result(String result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", result);
		return answer;
	}

	private static boolean passwordIs(JsonObject user, String password) {
		return user != null && user.get("password").getAsString().equals(password);
	}

	private JsonObject login(JsonObject request) {
		JsonObject user = user(request.get("userName").getAsString());
		if (!passwordIs(user, request.get("password").getAsString())) {
			return result("0");
		}
		JsonObject answer = user.deepCopy();
		answer.addProperty("result", "1");
		return answer;
	}

	private JsonObject updatePassword(JsonObject request) {
		JsonObject user = user(request.get("userName").getAsString());
		if (!passwordIs(user, request.get("oldPassword").getAsString())) {
			return result("0");
		}
		user.addProperty("password", request.get("newPassword").getAsString());
		return result("1");
	}

	/** One page of the user's camera groups. */
	private JsonObject cameras(JsonObject request) {
		JsonArray groups = data.getAsJsonObject("groups").getAsJsonArray(request.get("userId").getAsString());
		int size = request.get("pageSize").getAsInt();
		int first = (request.get("page").getAsInt() - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = first; groups != null && i < groups.size() && i < first + size; i++) {
			page.add(groups.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.add("result", page);
		return answer;
	}

	JsonObject camera(String cameraNodeId) {
		for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("groups").entrySet()) {
			for (JsonElement group : user.getValue().getAsJsonArray()) {
				for (JsonElement camera : group.getAsJsonObject().getAsJsonArray("cameras")) {
					if (camera.getAsJsonObject().get("cameraNodeId").getAsString().equals(cameraNodeId)) {
						return camera.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}

	/** Checks the camera's user name and password and issues a fresh check code for the data server. */
	private synchronized void address(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		JsonObject camera = camera(query.get("cameraid"));
		if (camera == null || !camera.get("userName").getAsString().equals(query.get("username"))
				|| !passwordIs(camera, query.get("password"))) {
			reply(exchange, 200, "?error=1");
			return;
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		checkCodes.put(query.get("cameraid"), code);
		reply(exchange, 200, "?checkvalue=" + code + "&serverip=" + HOST + "&serverport=" + data.get("dataPort"));
	}

	private static String element(String xml, String name) {
		Matcher matcher = Pattern.compile("<" + name + "[^>]*>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return matcher.find() ? matcher.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
