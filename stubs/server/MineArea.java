/* Stands in for the app's own backend for the mine area and the points shop: the account's
   nickname, sex, portrait and password, its car (brand, series and type from the catalogue, frame
   number, plate, mileage, oil grade), points (history summed into the total, daily sign-in),
   feedback, the app's latest version (its package file, a stand-in, served through storeImage),
   unbinding the OBD box (the car area's "devices" state), and the shop's adverts, goods and
   exchange orders, answered from the "accounts", "brands", "carSeries", "carTypes", "oils",
   "points", "feedback", "version", "ads", "goods" and "orders" state of the data file. */
package server;

import com.branefen.didicarbaby.common.Methods;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class MineArea {

	/** points a daily sign-in earns */
	static final int SIGN_POINTS = 5;

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(final Backend backend) {
		final JsonObject data = backend.data();

		// EntityObject: once a day, with SIGN_POINTS added to the points
		backend.onSession(Methods.CAR_INTEGRAL_SIGN, (account, params) -> {
			String today = LocalDate.now().toString();
			if (today.equals(account.get("signDate").getAsString())) {
				return Backend.error(2, "今天已经签到过了");
			}
			account.addProperty("signDate", today);
			addPoints(data, account, SIGN_POINTS, "每日签到");
			return Backend.ok();
		});

		// MineNickNameEntity: a nickname no other account has
		backend.onSession(Methods.SERVER_MODIFY_USER_NICKNAME, (account, params) -> {
			String nickName = params.get("nickName");
			if (nickName == null || nickName.trim().isEmpty()) {
				return Backend.error(2, "昵称不能为空");
			}
			JsonObject other = Backend.find(data.getAsJsonArray("accounts"), "nickName", nickName);
			if (other != null && other != account) {
				return Backend.error(3, "该昵称已被使用");
			}
			account.addProperty("nickName", nickName);
			return Backend.ok();
		});

		// EntityObject: sex 1 (male) or 2 (female)
		backend.onSession(Methods.SERVER_MODIFY_USER_INFO, (account, params) -> {
			String sex = params.get("sex");
			if (!"1".equals(sex) && !"2".equals(sex)) {
				return Backend.error(2, "性别不正确");
			}
			account.addProperty("sex", Integer.parseInt(sex));
			return Backend.ok();
		});

		// MineHeadIconEntity: the Base64 "portrait" kept and served back by URL
		backend.onSession(Methods.UPDATE_ACCOUNT_ICON, (account, params) -> {
			String portrait = params.get("portrait");
			if (portrait == null || portrait.isEmpty()) {
				return Backend.error(2, "请选择头像");
			}
			String url = backend.storeImage(Base64.getDecoder().decode(portrait));
			account.addProperty("portrait", url);
			JsonObject reply = Backend.ok();
			reply.addProperty("portraitUrl", url);
			return reply;
		});

		// EntityObject: the old password must match; the new one has 6 to 16 characters
		backend.onSession(Methods.SERVER_UPDATE_PASSWORD, (account, params) -> {
			if (!account.get("password").getAsString().equals(params.get("oldPassword"))) {
				return Backend.error(3, "原密码错误");
			}
			String password = params.get("newPassword");
			if (password == null || password.length() < 6 || password.length() > 16) {
				return Backend.error(4, "新密码长度为6-16位");
			}
			account.addProperty("password", password);
			return Backend.ok();
		});

		// CarSeriesEntity: the brands
		backend.on(Methods.CAR_BRAND, params -> names(data.getAsJsonArray("brands"), null, null, "carseries"));

		// CarSeriesEntity: the series of brandId
		backend.on(Methods.CAR_SERIES, params -> names(data.getAsJsonArray("carSeries"), "brandId", params.get("brandId"), "carseries"));

		// CarTypeEntity: the car types of seriesId
		backend.on(Methods.CAR_TYPE, params -> names(data.getAsJsonArray("carTypes"), "seriesId", params.get("seriesId"), "name"));

		// EntityObject: the account's car becomes the series seriesId of brand brandId
		backend.onSession(Methods.UPDATE_CAR_INFO, (account, params) -> {
			JsonObject series = Backend.find(data.getAsJsonArray("carSeries"), "id", params.get("seriesId"));
			if (series == null || !series.get("brandId").getAsString().equals(params.get("brandId"))) {
				return Backend.error(2, "车系不存在");
			}
			JsonObject car = account.getAsJsonObject("car");
			JsonObject type = Backend.find(data.getAsJsonArray("carTypes"), "id", car.get("cartypeId").getAsString());
			if (type == null || !type.get("seriesId").getAsString().equals(params.get("seriesId"))) {
				car.addProperty("cartypeId", 0);
				car.addProperty("cartypeName", "");
			}
			setSeries(data, car, series);
			return Backend.ok();
		});

		// UserCarInfoNewEntity: the account's car
		backend.onSession(Methods.CAR_USER_INFO_NEW, (account, params) -> {
			JsonObject car = account.getAsJsonObject("car");
			JsonObject carInfo = new JsonObject();
			for (String name : new String[] { "userId", "brandId", "seriesId", "cartypeId", "cartypeName", "plateNumber",
					"chassiscode", "oilType" }) {
				carInfo.add(name, car.get(name));
			}
			JsonObject item = new JsonObject();
			item.add("carInfo", carInfo);
			item.add("mileage", car.get("mileage"));
			JsonArray results = new JsonArray();
			results.add(item);
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// EntityObject: the car of userId takes each field sent; "" leaves a field as it is, and a
		// new cartypeId brings its series and brand
		backend.onSession(Methods.OBD_UPDATE_BIND_CAR, (account, params) -> {
			JsonObject car = account.getAsJsonObject("car");
			if (!car.get("userId").getAsString().equals(params.get("userId"))) {
				return Backend.error(2, "车辆不存在");
			}
			String cartypeId = params.get("cartypeId");
			if (given(cartypeId) && !cartypeId.equals(car.get("cartypeId").getAsString())) {
				JsonObject type = Backend.find(data.getAsJsonArray("carTypes"), "id", cartypeId);
				if (type == null) {
					return Backend.error(3, "车型不存在");
				}
				car.addProperty("cartypeId", Integer.parseInt(cartypeId));
				car.add("cartypeName", type.get("name"));
				setSeries(data, car, Backend.find(data.getAsJsonArray("carSeries"), "id", type.get("seriesId").getAsString()));
			}
			if (given(params.get("mileage"))) {
				car.addProperty("mileage", Double.parseDouble(params.get("mileage")));
			}
			for (String name : new String[] { "plateNumber", "chassiscode", "oilType" }) {
				if (given(params.get(name))) {
					car.addProperty(name, params.get(name));
				}
			}
			return Backend.ok();
		});

		// EntityObject: the OBD box of the user userId (the session's account) is unbound
		backend.onSession(Methods.OBD_UNBIND_OBD, (account, params) -> {
			String id = account.get("id").getAsString();
			for (JsonObject device : elements(data.getAsJsonArray("devices"), e -> "1".equals(e.get("typeId").getAsString())
					&& id.equals(e.get("userId").getAsString()))) {
				if (id.equals(params.get("userId"))) {
					device.addProperty("userId", "");
					return Backend.ok();
				}
			}
			return Backend.error(2, "没有绑定该设备");
		});

		// OilDataType: the oil grades, in "result"
		backend.on(Methods.OBD_OIL_TYPE, params -> {
			JsonObject reply = Backend.ok();
			reply.add("result", data.getAsJsonArray("oils").deepCopy());
			return reply;
		});

		// MineIntegralEntity: the sum of the account's points history
		backend.onSession(Methods.CAR_JIFEN, (account, params) -> {
			JsonObject reply = Backend.ok();
			reply.addProperty("totalJiFen", String.valueOf(total(data, account)));
			return reply;
		});

		// MineIntegralListEntity: page "page" (from 0) of the points history, newest first
		backend.onSession(Methods.CAR_JIFEN_DETAIL, (account, params) -> {
			JsonArray results = new JsonArray();
			for (JsonObject entry : page(history(data, account), params.get("page"), params.get("pageSize"))) {
				JsonObject item = entry.deepCopy();
				int jifen = entry.get("jifen").getAsInt();
				item.addProperty("jifen", (jifen > 0 ? "+" : "") + jifen);
				results.add(item);
			}
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// EntityObject: feedback of type 1 to 3; the app sends the text URL-encoded
		backend.onSession(Methods.SERVER_FEED_BACK, (account, params) -> {
			String content = URLDecoder.decode(params.getOrDefault("content", ""), StandardCharsets.UTF_8).trim();
			if (content.isEmpty()) {
				return Backend.error(2, "反馈内容不能为空");
			}
			JsonObject feedback = new JsonObject();
			feedback.add("accountId", account.get("id"));
			feedback.addProperty("typeId", Integer.parseInt(params.get("typeId")));
			feedback.addProperty("content", content);
			feedback.addProperty("createTime", LocalDateTime.now().format(TIME));
			data.getAsJsonArray("feedback").add(feedback);
			return Backend.ok();
		});

		// UpdateEntity: the latest version of the package, with the URL its file is served at
		final JsonObject version = data.getAsJsonObject("version");
		final String file = backend.storeImage(("stand-in package " + version.get("packageName").getAsString() + " "
				+ version.get("versionName").getAsString() + "\n").repeat(200).getBytes(StandardCharsets.UTF_8));
		backend.on(Methods.UPDATE_VERSION, params -> {
			if (!version.get("packageName").getAsString().equals(params.get("packageName"))) {
				return Backend.error(2, "没有该应用");
			}
			JsonObject reply = Backend.ok();
			reply.add("tip", version.get("tip"));
			reply.add("versionCode", version.get("versionCode"));
			reply.addProperty("url", file);
			return reply;
		});

		// ShopAdEntity: page "index" (from 0) of the adverts
		backend.onSession(Methods.SHOP_AD_LIST, (account, params) -> list(elements(data.getAsJsonArray("ads"), e -> true), params));

		// ShopGoodsEntity: page "index" (from 0) of the goods
		backend.onSession(Methods.SHOP_GOODS_LIST, (account, params) -> list(elements(data.getAsJsonArray("goods"), e -> true), params));

		// ShopGoodsDetailEntity: the goods id
		backend.onSession(Methods.SHOP_GOODS_DETAIL, (account, params) -> {
			JsonObject goods = Backend.find(data.getAsJsonArray("goods"), "id", params.get("id"));
			if (goods == null) {
				return Backend.error(2, "商品不存在");
			}
			JsonArray results = new JsonArray();
			results.add(goods.deepCopy());
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// EntityObject: an exchange of the goods id, while in stock and on offer, for its points
		backend.onSession(Methods.SHOP_GOODS_SUBMIT, (account, params) -> {
			JsonObject goods = Backend.find(data.getAsJsonArray("goods"), "id", params.get("id"));
			if (goods == null || !goods.get("prodCode").getAsString().equals(params.get("prodCode"))) {
				return Backend.error(2, "商品不存在");
			}
			long now = System.currentTimeMillis();
			if (now < goods.get("openTime").getAsLong() || now > goods.get("closeTime").getAsLong()) {
				return Backend.error(3, "不在兑换时间内");
			}
			if (goods.get("invenCount").getAsInt() <= 0) {
				return Backend.error(4, "商品已兑完");
			}
			int price = goods.get("salesJifen").getAsInt();
			if (total(data, account) < price) {
				return Backend.error(5, "积分不足");
			}
			goods.addProperty("invenCount", goods.get("invenCount").getAsInt() - 1);
			addPoints(data, account, -price, "兑换" + goods.get("prodName").getAsString());
			JsonArray orders = data.getAsJsonArray("orders");
			JsonObject order = new JsonObject();
			order.addProperty("id", orders.size() + 1);
			order.add("accountId", account.get("id"));
			order.add("prodId", goods.get("id"));
			order.addProperty("orderStatus", 0);
			order.addProperty("createTime", LocalDateTime.now().format(TIME));
			orders.add(order);
			return Backend.ok();
		});

		// ShopHistoryEntity: page "index" (from 0) of the account's orders, newest first, each with its goods
		backend.onSession(Methods.SHOP_HISTORY_LIST, (account, params) -> {
			List<JsonObject> orders = newestFirst(elements(data.getAsJsonArray("orders"), e -> account.get("id").equals(e.get("accountId"))));
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject order : orders) {
				JsonObject item = Backend.find(data.getAsJsonArray("goods"), "id", order.get("prodId").getAsString()).deepCopy();
				item.add("id", order.get("id"));
				item.add("prodId", order.get("prodId"));
				item.add("orderStatus", order.get("orderStatus"));
				items.add(item);
			}
			return list(items, params);
		});
	}

	private static boolean given(String value) {
		return value != null && !value.isEmpty();
	}

	/** Sets the car's series and, from the series, its brand. */
	private static void setSeries(JsonObject data, JsonObject car, JsonObject series) {
		JsonObject brand = Backend.find(data.getAsJsonArray("brands"), "id", series.get("brandId").getAsString());
		car.addProperty("seriesId", series.get("id").getAsInt());
		car.add("seriesName", series.get("carseries"));
		car.addProperty("brandId", brand.get("id").getAsInt());
		car.add("brandLogo", brand.get("logo"));
	}

	/** {results: [{id, NAME}]} of the elements whose member "of" is value (all when of is null). */
	private static JsonObject names(JsonArray list, String of, String value, String name) {
		JsonArray results = new JsonArray();
		for (JsonElement e : list) {
			JsonObject element = e.getAsJsonObject();
			if (of == null || element.get(of).getAsString().equals(value)) {
				JsonObject item = new JsonObject();
				item.add("id", element.get("id"));
				item.add(name, element.get(name));
				results.add(item);
			}
		}
		JsonObject reply = Backend.ok();
		reply.add("results", results);
		return reply;
	}

	private static List<JsonObject> elements(JsonArray list, Predicate<JsonObject> filter) {
		List<JsonObject> elements = new ArrayList<JsonObject>();
		for (JsonElement e : list) {
			if (filter.test(e.getAsJsonObject())) {
				elements.add(e.getAsJsonObject());
			}
		}
		return elements;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list) {
		list.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
		return list;
	}

	/** The account's points history, newest first. */
	private static List<JsonObject> history(JsonObject data, JsonObject account) {
		return newestFirst(elements(data.getAsJsonArray("points"), e -> account.get("id").equals(e.get("accountId"))));
	}

	private static int total(JsonObject data, JsonObject account) {
		int total = 0;
		for (JsonObject entry : history(data, account)) {
			total += entry.get("jifen").getAsInt();
		}
		return total;
	}

	private static void addPoints(JsonObject data, JsonObject account, int jifen, String description) {
		JsonObject entry = new JsonObject();
		entry.add("accountId", account.get("id"));
		entry.addProperty("jifen", jifen);
		entry.addProperty("description", description);
		entry.addProperty("createTime", LocalDateTime.now().format(TIME));
		data.getAsJsonArray("points").add(entry);
	}

	/** Page number (from 0) of pageSize elements. */
	private static List<JsonObject> page(List<JsonObject> list, String number, String pageSize) {
		int size = Integer.parseInt(pageSize);
		long start = Long.parseLong(number) * size;
		return list.subList((int) Math.min(start, list.size()), (int) Math.min(start + size, list.size()));
	}

	/** {results: page "index" of the elements, pageSize a page} */
	private static JsonObject list(List<JsonObject> list, Map<String, String> params) {
		JsonArray results = new JsonArray();
		for (JsonObject e : page(list, params.get("index"), params.get("pageSize"))) {
			results.add(e.deepCopy());
		}
		JsonObject reply = Backend.ok();
		reply.add("results", results);
		return reply;
	}
}
