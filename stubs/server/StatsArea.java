/* Stands in for the response-time statistics collector the app uploads to (gsc/utils/GSCHttpUtil), which
   cannot be had: served at /batch on the stand-in backend. A GET carries "batch", the Base64 of the
   app's records joined by '|' (each "ec=..&cp=..&pp=..&e=<ms>&t=<yyyyMMddHHmm>"); the records are
   kept, as objects of their fields, in the state's "stats" list, and the answer is their count. A
   batch that does not decode to records is refused with 400. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class StatsArea {

	static void batch(Backend backend, HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		Backend.parse(exchange.getRequestURI().getRawQuery(), query);
		JsonArray records = new JsonArray();
		try {
			String batch = new String(Base64.getDecoder().decode(query.get("batch")), StandardCharsets.UTF_8);
			for (String record : batch.split("\\|")) {
				Map<String, String> fields = new HashMap<String, String>();
				Backend.parse(record, fields);
				if (!fields.containsKey("e") || !fields.containsKey("t")) {
					throw new IllegalArgumentException("not a record: " + record);
				}
				JsonObject item = new JsonObject();
				for (Map.Entry<String, String> field : fields.entrySet()) {
					item.addProperty(field.getKey(), field.getValue());
				}
				records.add(item);
			}
		} catch (RuntimeException e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		JsonArray stats = backend.data().getAsJsonArray("stats");
		synchronized (stats) {
			stats.addAll(records);
		}
		byte[] body = String.valueOf(records.size()).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
