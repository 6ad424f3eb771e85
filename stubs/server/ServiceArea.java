/* Stands in for the app's own backend for the car service area: the partner service catalogue and
   4S shops, each user's chosen services and bound shop, the car knowledge articles with the users'
   praise and boo, the traffic violation query (city rules, violations by plate, the user's last
   query) and the car's last position, answered from the "services", "shops", "userServices",
   "articles", "articleComments", "trafficCities", "violations", "trafficQueries" and "positions"
   state of the data file. page() serves the partner, 4S and "webPages" pages as plain HTML. */
package server;

import com.branefen.didicarbaby.common.Methods;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ServiceArea {

	/** Articles per page of the knowledge list */
	private static final int PAGE_SIZE = 4;

	static void register(final Backend backend) {
		final JsonObject data = backend.data();

		// CarServiceListEntity: the user's services (catalogue items) and bound 4S shop
		backend.onSession(Methods.GET_USERSERVICE_CUSTOMIZE, (account, params) -> {
			JsonObject chosen = chosen(data, account);
			JsonObject results = new JsonObject();
			JsonArray servs = new JsonArray();
			for (JsonElement appId : chosen.getAsJsonArray("servs")) {
				servs.add(Backend.find(data.getAsJsonArray("services"), "appId", appId.getAsString()).deepCopy());
			}
			results.add("servs", servs);
			JsonObject shop = Backend.find(data.getAsJsonArray("shops"), "appId", chosen.get("s4").getAsString());
			if (shop != null) {
				results.add("s4", shop.deepCopy());
			}
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// AllServiceListEntity: the 4S shops for type 2, else the service catalogue
		backend.onSession(Methods.GET_ALLSERVICE_CUSTOMIZE, (account, params) -> {
			JsonObject reply = Backend.ok();
			reply.add("results", data.getAsJsonArray("2".equals(params.get("type")) ? "shops" : "services").deepCopy());
			return reply;
		});

		// type 1 adds the service (or binds the 4S shop), 0 removes it (or unbinds)
		Backend.SessionHandler update = (account, params) -> {
			String appId = params.get("appId");
			boolean add = "1".equals(params.get("type"));
			JsonObject chosen = chosen(data, account);
			if (Backend.find(data.getAsJsonArray("shops"), "appId", appId) != null) {
				if (add) {
					chosen.addProperty("s4", appId);
				} else if (appId.equals(chosen.get("s4").getAsString())) {
					chosen.addProperty("s4", "");
				}
				return Backend.ok();
			}
			if (Backend.find(data.getAsJsonArray("services"), "appId", appId) == null) {
				return Backend.error(2, "该服务不存在");
			}
			JsonArray servs = chosen.getAsJsonArray("servs");
			servs.remove(new JsonPrimitive(appId));
			if (add) {
				servs.add(appId);
			}
			return Backend.ok();
		};
		backend.onSession(Methods.UPDATE_SERVICE, update);
		backend.onSession(Methods.UPDATE_SERVICE_CUSTOMIZE, update);

		// CarHotNewsEntity: the five most praised articles
		backend.onSession(Methods.GET_HOT_CAR_KNOWLEDGE, (account, params) -> {
			List<JsonObject> articles = articles(data);
			articles.sort((a, b) -> b.get("praiseNum").getAsInt() - a.get("praiseNum").getAsInt());
			JsonArray result = new JsonArray();
			for (JsonObject article : articles.subList(0, Math.min(5, articles.size()))) {
				JsonObject item = new JsonObject();
				item.add("id", article.get("id"));
				item.add("title", article.get("title"));
				result.add(item);
			}
			JsonObject reply = Backend.ok();
			reply.add("result", result);
			return reply;
		});

		// CarServiceHotNewsMoreEntity: page "page" (from 0) of the articles, newest first
		backend.onSession(Methods.USE_CAR_KNOWLEDGE_LIST, (account, params) -> {
			List<JsonObject> articles = articles(data);
			articles.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
			JsonArray results = new JsonArray();
			int start = Integer.parseInt(params.get("page")) * PAGE_SIZE;
			for (int i = start; i < articles.size() && i < start + PAGE_SIZE; i++) {
				JsonObject item = articles.get(i).deepCopy();
				item.remove("content");
				item.addProperty("commentStatus", commentStatus(data, account, item));
				results.add(item);
			}
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// CarServiceKnowledgeDetailEntity: the article with the user's comment status
		backend.onSession(Methods.USE_CAR_DETAIL, (account, params) -> {
			JsonObject article = Backend.find(data.getAsJsonArray("articles"), "id", params.get("id"));
			if (article == null) {
				return Backend.error(2, "文章不存在");
			}
			JsonObject item = article.deepCopy();
			item.addProperty("commentStatus", commentStatus(data, account, article));
			JsonArray results = new JsonArray();
			results.add(item);
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// status 0 praises the article, 1 boos it; once per user
		backend.onSession(Methods.USE_CAR_COMMENT, (account, params) -> {
			JsonObject article = Backend.find(data.getAsJsonArray("articles"), "id", params.get("id"));
			if (article == null) {
				return Backend.error(2, "文章不存在");
			}
			if (commentStatus(data, account, article) != -1) {
				return Backend.error(3, "你已经评论");
			}
			int status = Integer.parseInt(params.get("status"));
			String count = status == 0 ? "praiseNum" : "boringNum";
			article.addProperty(count, article.get(count).getAsInt() + 1);
			JsonObject comment = new JsonObject();
			comment.add("id", article.get("id"));
			comment.add("accountId", account.get("id"));
			comment.addProperty("status", status);
			data.getAsJsonArray("articleComments").add(comment);
			return Backend.ok();
		});

		// TrafficPeccancyCityEntity: the cities' engine and frame digit rules by province
		backend.onSession(Methods.TRAFFIC_PECCANCY_CITY, (account, params) -> {
			JsonObject reply = Backend.ok();
			reply.add("results", data.getAsJsonArray("trafficCities").deepCopy());
			return reply;
		});

		// TrafficQueryEntity: the user's last good query, null when none
		backend.onSession(Methods.TRAFFIC_PECCANCY_QUERY, (account, params) -> {
			JsonElement query = data.getAsJsonObject("trafficQueries").get(account.get("id").getAsString());
			JsonObject reply = Backend.ok();
			reply.add("results", query == null ? JsonNull.INSTANCE : query.deepCopy());
			return reply;
		});

		// TrafficPeccancyEntity: the plate's violations in the city, when the last digits of the
		// engine and frame numbers match as many as the city's rule asks; saved as the last query
		backend.onSession(Methods.TRAFFIC_PECCANCY, (account, params) -> {
			String city = params.get("city");
			JsonObject rule = null;
			for (JsonElement province : data.getAsJsonArray("trafficCities")) {
				JsonObject found = Backend.find(province.getAsJsonObject().getAsJsonArray("city"), "cityName", city);
				rule = found == null ? rule : found;
			}
			if (rule == null) {
				return Backend.error(2, "暂不支持该城市的违章查询");
			}
			JsonObject car = Backend.find(data.getAsJsonArray("violations"), "carNumber", params.get("plateNo"));
			JsonArray results = new JsonArray();
			if (car != null) {
				if (!digitsMatch(car, "engineno", params.get("engineno"), rule.get("enginenum").getAsInt())
						|| !digitsMatch(car, "clazzno", params.get("vehicleno"), rule.get("clazznum").getAsInt())) {
					return Backend.error(3, "发动机号或车架号不正确");
				}
				for (JsonElement record : car.getAsJsonArray("records")) {
					if (city.equals(record.getAsJsonObject().get("city").getAsString())) {
						results.add(record.deepCopy());
					}
				}
			}
			JsonObject query = new JsonObject();
			query.addProperty("city", city);
			query.addProperty("carNumber", params.get("plateNo"));
			query.addProperty("engineno", params.get("engineno"));
			query.addProperty("clazzno", params.get("vehicleno"));
			data.getAsJsonObject("trafficQueries").add(account.get("id").getAsString(), query);
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// CarbabyLocationEntity: the car's last position; 3003 when none is known
		backend.onSession(Methods.OBD_POI_RECENT, (account, params) -> {
			JsonElement poi = data.getAsJsonObject("positions").get(account.get("id").getAsString());
			if (poi == null) {
				return Backend.error(3003, "暂无车辆位置");
			}
			JsonObject reply = Backend.ok();
			reply.add("poi", poi.deepCopy());
			return reply;
		});
	}

	/** The account's chosen services and shop, made empty on first use. */
	private static JsonObject chosen(JsonObject data, JsonObject account) {
		JsonObject users = data.getAsJsonObject("userServices");
		String id = account.get("id").getAsString();
		if (!users.has(id)) {
			JsonObject chosen = new JsonObject();
			chosen.add("servs", new JsonArray());
			chosen.addProperty("s4", "");
			users.add(id, chosen);
		}
		return users.getAsJsonObject(id);
	}

	private static List<JsonObject> articles(JsonObject data) {
		List<JsonObject> articles = new ArrayList<JsonObject>();
		for (JsonElement article : data.getAsJsonArray("articles")) {
			articles.add(article.getAsJsonObject());
		}
		return articles;
	}

	/** 0 praised, 1 booed, -1 neither */
	private static int commentStatus(JsonObject data, JsonObject account, JsonObject article) {
		for (JsonElement e : data.getAsJsonArray("articleComments")) {
			JsonObject comment = e.getAsJsonObject();
			if (comment.get("id").equals(article.get("id")) && comment.get("accountId").equals(account.get("id"))) {
				return comment.get("status").getAsInt();
			}
		}
		return -1;
	}

	/** True when the rule asks for no digits, or the given text is the last count of the car's. */
	private static boolean digitsMatch(JsonObject car, String name, String given, int count) {
		String number = car.get(name).getAsString();
		return count == 0 || (given != null && given.length() >= count && number.endsWith(given));
	}

	/**
	 * A plain page: /web/service.html?appId= (the service, and the city it was opened for),
	 * /web/s4.html?shop=&kind=maintain|insurance|rescue (the shop's page) or one of "webPages".
	 */
	static void page(Backend backend, HttpExchange exchange) throws IOException {
		JsonObject data = backend.data();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<String, String>();
		Backend.parse(exchange.getRequestURI().getRawQuery(), params);
		String title = null;
		String body = "";
		if (path.equals("/web/service.html")) {
			JsonObject service = Backend.find(data.getAsJsonArray("services"), "appId", params.get("appId"));
			if (service != null) {
				title = service.get("appName").getAsString();
				body = "<p>" + service.get("appDesc").getAsString() + "</p>";
				if (params.get("city") != null && !params.get("city").isEmpty()) {
					body += "<p>城市：" + params.get("city") + "</p>";
				}
			}
		} else if (path.equals("/web/s4.html")) {
			JsonObject shop = Backend.find(data.getAsJsonArray("shops"), "appId", params.get("shop"));
			String kind = params.get("kind");
			if (shop != null) {
				title = shop.get("appName").getAsString() + " "
						+ ("maintain".equals(kind) ? "保养预约" : "insurance".equals(kind) ? "保险服务" : "道路救援");
				body = "<p>" + shop.get("appDesc").getAsString() + "</p><p><a href=\"tel:" + shop.get("phone").getAsString() + "\">"
						+ shop.get("phone").getAsString() + "</a></p>";
			}
		} else if (data.getAsJsonObject("webPages").has(path.substring(1))) {
			JsonObject page = data.getAsJsonObject("webPages").getAsJsonObject(path.substring(1));
			title = page.get("title").getAsString();
			body = "<p>" + page.get("body").getAsString() + "</p>";
		}
		if (title == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] html = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, html.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(html);
		}
	}
}
