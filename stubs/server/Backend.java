/* Stands in for the app's own backend, which cannot be had: a small JSON server (the JDK's
   com.sun.net.httpserver) on 127.0.0.1 at /api. It dispatches on the "method" parameter, taken with
   the others from the URL query and from a form-encoded POST body. State lives in memory, loaded at
   start from the data file (setting "server.data", default stubs/server/data.json relative to the
   working dir); areas (AccountArea...) register their methods with on()/onSession(). Images are
   served at /img/NAME: uploads kept by storeImage, and the data file's "images" (NAME: Base64 PNG);
   a string "/img/..." in an answer goes out as the absolute URL on this server, and so does
   "/web/...": the plain pages ServiceArea.page serves (with its other pages) at "/". */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Backend {

	/** A method's answer, computed from the request's parameters and the state. */
	public interface Handler {
		JsonObject handle(Map<String, String> params) throws Exception;
	}

	/** A method that needs a login: it gets the account of the request's sessionId. */
	public interface SessionHandler {
		JsonObject handle(JsonObject account, Map<String, String> params) throws Exception;
	}

	/** errorCode of a call whose sessionId is missing or unknown */
	public static final int NO_SESSION = 9;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final JsonObject data;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private HttpServer server;
	private String address = "";

	public Backend() throws IOException {
		this(System.getProperty("server.data", "stubs/server/data.json"));
	}

	public Backend(String dataFile) throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		AccountArea.register(this);
		CarArea.register(this);
		ShineArea.register(this);
		MineArea.register(this);
		ServiceArea.register(this);
	}

	public void on(String method, Handler handler) {
		handlers.put(method, handler);
	}

	public void onSession(String method, final SessionHandler handler) {
		on(method, params -> {
			JsonObject account = account(params.get("sessionId"));
			if (account == null) {
				return error(NO_SESSION, "登录已失效，请重新登录");
			}
			return handler.handle(account, params);
		});
	}

	/** The whole state, as loaded from the data file and changed since. */
	public JsonObject data() {
		return data;
	}

	/** Opens a new session for the account and returns its id. */
	public String newSession(JsonObject account) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, account);
		return id;
	}

	/** The account of a session, null when the id is missing or unknown. */
	public JsonObject account(String sessionId) {
		return sessionId == null ? null : sessions.get(sessionId);
	}

	/** Keeps an uploaded image (PNG or JPEG bytes) and returns the absolute URL it is served at. */
	public String storeImage(byte[] image) {
		String name = UUID.randomUUID().toString().replace("-", "");
		images.put(name, image);
		return address + "/img/" + name;
	}

	/** The first element of the array whose member name has the value, null when none. */
	public static JsonObject find(JsonArray array, String name, String value) {
		for (JsonElement e : array) {
			JsonElement v = e.getAsJsonObject().get(name);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Up to count elements of the list from index start. */
	public static JsonArray page(JsonArray list, int start, int count) {
		JsonArray page = new JsonArray();
		for (int i = Math.max(start, 0); i < list.size() && page.size() < count; i++) {
			page.add(list.get(i));
		}
		return page;
	}

	public static JsonObject ok() {
		return error(0, "");
	}

	public static JsonObject error(int errorCode, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("errorCode", errorCode);
		reply.addProperty("msg", msg);
		return reply;
	}

	/** Starts serving on 127.0.0.1 (port 0 = a free port) and returns the bound port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api", this::serve);
		server.createContext("/img/", this::serveImage);
		server.createContext("/batch", exchange -> StatsArea.batch(this, exchange));
		server.createContext("/", exchange -> ServiceArea.page(this, exchange));
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> params = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				try (InputStream in = exchange.getRequestBody()) {
					parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
				}
			}
			Handler handler = handlers.get(params.get("method"));
			body = GSON.toJson(handler == null ? error(1, "unknown method") : handler.handle(params))
					.replace("\"/img/", "\"" + address + "/img/").replace("\"/web/", "\"" + address + "/web/");
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void serveImage(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/img/".length());
		byte[] image = images.get(name);
		JsonElement stored = data.has("images") ? data.getAsJsonObject("images").get(name) : null;
		if (image == null && stored != null) {
			image = Base64.getDecoder().decode(stored.getAsString());
		}
		if (image == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", image[0] == (byte) 0xFF ? "image/jpeg" : "image/png");
		exchange.sendResponseHeaders(200, image.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(image);
		}
	}

	/** Adds the pairs of a form-encoded text ('+' = space) to params. */
	static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Starts the stand-in on the port of the setting "server.port" (default 8765). */
	public static void main(String[] args) throws IOException {
		int port = new Backend().start(Integer.getInteger("server.port", 8765));
		System.out.println("Stand-in backend on http://127.0.0.1:" + port + "/api");
	}
}
