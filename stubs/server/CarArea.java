/* Stands in for the app's own backend for the car functions and the devices: the functions a user
   can use and the devices bound (binding by SN), trips (today's cost, the driving score and the
   journey list computed from them), push messages, the message switches, the car check (items,
   faults by group, score, report and clear), the e-dog, the car unit's photos and the link that
   shares the car's position (/web/share.html, a page not served here), answered from the
   "functions", "devices", "trips", "pushMessages", "switches", "checkItems", "faults", "edog" and
   "photos" state of the data file (per account id; an account without switches or e-dog state
   gets their "default" entry). */
package server;

import com.branefen.didicarbaby.common.Methods;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

class CarArea {

	/** page size of the push message and journey lists */
	static final int PAGE_SIZE = 3;

	/** the fault groups of a check result, as its category fields are named */
	private static final String[] GROUPS = { "B", "U", "P", "C", "Ohter" };

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(final Backend backend) {
		final JsonObject data = backend.data();
		final JsonArray devices = data.getAsJsonArray("devices");

		// UserDeviceStatusEntity: a function is usable (1) when a device of its type is bound
		backend.onSession(Methods.USER_DEVICE_STATUS, (account, params) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("functions")) {
				JsonObject item = new JsonObject();
				item.add("functionId", e.getAsJsonObject().get("functionId"));
				item.addProperty("status", device(data, account, e.getAsJsonObject().get("typeId").getAsString()) == null ? 0 : 1);
				list.add(item);
			}
			JsonObject reply = Backend.ok();
			reply.add("list", list);
			return reply;
		});

		// CarDeviceBindInfoEntity: one item per device type, with the SN of the user's device when bound
		backend.onSession(Methods.ALL_DEVICE_BIND_INFO, (account, params) -> {
			Set<String> typeIds = new LinkedHashSet<String>();
			for (JsonElement e : devices) {
				typeIds.add(e.getAsJsonObject().get("typeId").getAsString());
			}
			JsonArray results = new JsonArray();
			for (String typeId : typeIds) {
				JsonObject device = device(data, account, typeId);
				JsonObject item = new JsonObject();
				item.addProperty("typeId", typeId);
				item.add("type", Backend.find(devices, "typeId", typeId).get("type"));
				item.addProperty("userId", account.get("id").getAsInt());
				item.addProperty("bindStatus", device == null ? 0 : 1);
				if (device != null) {
					item.add("sn", device.get("sn"));
					item.add("supportBt", device.get("supportBt"));
				}
				results.add(item);
			}
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// EntityObject: binds the device of that SN and type; one device of a type per user
		backend.onSession(Methods.OBD_BIND_OBD, (account, params) -> {
			JsonObject device = Backend.find(devices, "sn", params.get("sn"));
			if (device == null || !device.get("typeId").getAsString().equals(params.get("typeId"))) {
				return Backend.error(3005, "设备号错误，请核对后重新输入");
			}
			String owner = device.get("userId").getAsString();
			if (!owner.isEmpty() && !owner.equals(id(account))) {
				return Backend.error(3006, "该设备已被其他用户绑定");
			}
			JsonObject old = device(data, account, params.get("typeId"));
			if (old != null) {
				old.addProperty("userId", "");
			}
			device.addProperty("userId", id(account));
			return Backend.ok();
		});

		// MineMessageAllEntity, CarbabyODBEntity (only the code is read): 4009 while no OBD box is bound
		backend.onSession(Methods.OBD_BIND_CAR_INFO, (account, params) -> {
			JsonObject obd = device(data, account, "1");
			if (obd == null) {
				return Backend.error(4009, "您还没有绑定设备");
			}
			JsonObject reply = Backend.ok();
			reply.add("sn", obd.get("sn"));
			return reply;
		});

		// TodayCostEntity: today's trips
		backend.onSession(Methods.COST_TODAY, (account, params) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : list(data, "trips", account)) {
				JsonObject trip = e.getAsJsonObject();
				if (trip.get("daysAgo").getAsInt() == 0) {
					JsonObject item = new JsonObject();
					item.addProperty("beginTime", time(trip, "begin"));
					item.addProperty("endTime", time(trip, "end"));
					for (String name : new String[] { "mileage", "amount", "oil", "saveAmount" }) {
						item.addProperty(name, trip.get(name).getAsString());
					}
					list.add(item);
				}
			}
			JsonObject reply = Backend.ok();
			reply.add("list", list);
			return reply;
		});

		// CarbabyScoreEntity: the score of all trips; 3000 while there are none
		backend.onSession(Methods.OBD_DRIVER_SCORE_ALL, (account, params) -> {
			JsonArray trips = list(data, "trips", account);
			if (trips.size() == 0) {
				return Backend.error(3000, "暂无驾驶评分");
			}
			JsonObject reply = score(trips);
			reply.addProperty("errorCode", 0);
			reply.addProperty("msg", "");
			return reply;
		});

		// DriverScoreDetailEntity: a page of journeys, newest first, each with its own score
		backend.onSession(Methods.OBD_DRIVER_SCORE_DETAIL, (account, params) -> {
			JsonArray list = new JsonArray();
			for (JsonElement trip : Backend.page(list(data, "trips", account), Integer.parseInt(params.get("page")) * PAGE_SIZE, PAGE_SIZE)) {
				JsonArray one = new JsonArray();
				one.add(trip);
				list.add(score(one));
			}
			JsonObject reply = Backend.ok();
			reply.add("list", list);
			return reply;
		});

		// PushMsgEntity: a page of push messages, newest first
		backend.onSession(Methods.CAR_PUSH_MSG_NET, (account, params) -> {
			JsonObject reply = Backend.ok();
			reply.add("list", Backend.page(list(data, "pushMessages", account), Integer.parseInt(params.get("page")) * PAGE_SIZE, PAGE_SIZE));
			return reply;
		});

		// CarbabySwitchEntity: the eight message switches (1 = on)
		backend.onSession(Methods.WARN, (account, params) -> {
			JsonObject reply = Backend.ok();
			for (String name : switches(data, account).keySet()) {
				reply.add(name, switches(data, account).get(name));
			}
			return reply;
		});

		// EntityObject: saves all eight switches
		backend.onSession(Methods.CAR_WHEELPATH_SWITCH, (account, params) -> {
			JsonObject switches = switches(data, account);
			for (String name : new ArrayList<String>(switches.keySet())) {
				switches.addProperty(name, Integer.parseInt(params.get(name)));
			}
			return Backend.ok();
		});

		// CarCheckObj: the check items by system
		backend.onSession(Methods.CAR_CHECK_OBJS, (account, params) -> {
			JsonObject reply = Backend.ok();
			reply.add("maps", data.get("checkItems"));
			return reply;
		});

		// CheckCarEntity: the faults the bound OBD box reads, by group; the score loses 20 for each
		// type A fault, 10 for each type B and 3 for any other. 3004 when the box is not online.
		backend.onSession(Methods.OBD_CHECK_CAR, (account, params) -> {
			JsonObject obd = device(data, account, "1");
			if (obd == null || obd.get("online").getAsInt() != 1) {
				return Backend.error(3004, "设备不在线");
			}
			JsonObject result = new JsonObject();
			for (String group : GROUPS) {
				JsonObject category = new JsonObject();
				category.add("list", new JsonArray());
				result.add("category" + group + "No", category);
			}
			int a = 0, b = 0, score = 100;
			for (JsonElement e : list(data, "faults", account)) {
				JsonObject fault = e.getAsJsonObject();
				String level = fault.get("level").getAsString();
				a += level.equals("A") ? 1 : 0;
				b += level.equals("B") ? 1 : 0;
				score -= level.equals("A") ? 20 : level.equals("B") ? 10 : 3;
				result.getAsJsonObject("category" + fault.get("group").getAsString() + "No").getAsJsonArray("list").add(fault);
			}
			result.addProperty("typeANo", String.valueOf(a));
			result.addProperty("typeBNo", String.valueOf(b));
			result.addProperty("vehicleScore", String.valueOf(Math.max(score, 0)));
			JsonObject reply = Backend.ok();
			reply.addProperty("scoreTime", LocalDateTime.now().format(TIME));
			reply.add("result", result);
			return reply;
		});

		// EntityObject: reports the faults of the bound OBD box (sn) to the service
		backend.onSession(Methods.SHANGBAO, (account, params) -> {
			if (!isObd(data, account, params.get("sn"))) {
				return Backend.error(3007, "设备号错误");
			}
			for (JsonElement e : list(data, "faults", account)) {
				e.getAsJsonObject().addProperty("reported", true);
			}
			return Backend.ok();
		});

		// EntityObject: clears the fault codes of the bound OBD box (sn); type A and B faults stay
		backend.onSession(Methods.CHECK_CLEAR, (account, params) -> {
			if (!isObd(data, account, params.get("sn"))) {
				return Backend.error(3007, "设备号错误");
			}
			for (Iterator<JsonElement> i = list(data, "faults", account).iterator(); i.hasNext();) {
				String level = i.next().getAsJsonObject().get("level").getAsString();
				if (!level.equals("A") && !level.equals("B")) {
					i.remove();
				}
			}
			return Backend.ok();
		});

		// EdogDataCountEntity: the e-dog's data items, all and up to date
		backend.onSession(Methods.CAR_EDOG_COUNT_UPDATE, (account, params) -> {
			JsonObject results = new JsonObject();
			results.add("totalItems", edog(data, account).get("totalItems"));
			results.add("curItems", edog(data, account).get("curItems"));
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// EdogTipsStatusEntity: the five warning switches {type, value}
		backend.onSession(Methods.CAR_EDOG_STATUS, (account, params) -> {
			JsonObject reply = Backend.ok();
			reply.add("results", edog(data, account).get("switches"));
			return reply;
		});

		// EdogChangeSwitchEntity: sets one warning switch
		backend.onSession(Methods.CAR_EDOG_SET_STATUS, (account, params) -> {
			JsonObject item = Backend.find(edog(data, account).getAsJsonArray("switches"), "type", params.get("type"));
			if (item == null) {
				return Backend.error(2, "没有这个提醒");
			}
			item.addProperty("value", Integer.parseInt(params.get("value")));
			return Backend.ok();
		});

		// SharePositionEntity: the link to the live position of the bound OBD box, on this server
		backend.onSession(Methods.SHARE_POSITION, (account, params) -> {
			JsonObject obd = device(data, account, "1");
			if (obd == null) {
				return Backend.error(4009, "您还没有绑定设备");
			}
			JsonObject reply = Backend.ok();
			reply.addProperty("shareUrl", "/web/share.html?sn=" + obd.get("sn").getAsString());
			return reply;
		});

		// CarPhotoEntity: the photos the car unit took, newest first
		backend.onSession(Methods.REMOTE_CAR_NEW_PHOTO, (account, params) -> {
			JsonObject reply = Backend.ok();
			reply.add("list", list(data, "photos", account));
			return reply;
		});

		// EntityObject: the bound car unit (navigator) takes a photo; its camera is not had, so the
		// photo is a plain black picture
		backend.onSession(Methods.REQUEST_PHOTO_GRAPH, (account, params) -> {
			if (device(data, account, "2") == null) {
				return Backend.error(3008, "您还没有绑定车机");
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
			JsonObject photo = new JsonObject();
			photo.addProperty("url", backend.storeImage(png.toByteArray()));
			photo.addProperty("time", LocalDateTime.now().format(TIME));
			// newest first
			JsonArray photos = new JsonArray();
			photos.add(photo);
			photos.addAll(list(data, "photos", account));
			data.getAsJsonObject("photos").add(id(account), photos);
			return Backend.ok();
		});
	}

	private static String id(JsonObject account) {
		return account.get("id").getAsString();
	}

	/** The account's list under the key, empty when it has none. */
	private static JsonArray list(JsonObject data, String key, JsonObject account) {
		JsonElement list = data.getAsJsonObject(key).get(id(account));
		return list == null ? new JsonArray() : list.getAsJsonArray();
	}

	private static JsonObject switches(JsonObject data, JsonObject account) {
		return state(data, "switches", account);
	}

	private static JsonObject edog(JsonObject data, JsonObject account) {
		return state(data, "edog", account);
	}

	/** The account's state under the key; an account without one gets a copy of the "default" state, kept from then on. */
	private static JsonObject state(JsonObject data, String key, JsonObject account) {
		JsonObject all = data.getAsJsonObject(key);
		if (!all.has(id(account))) {
			all.add(id(account), all.getAsJsonObject("default").deepCopy());
		}
		return all.getAsJsonObject(id(account));
	}

	/** The account's bound device of the type, null when none. */
	private static JsonObject device(JsonObject data, JsonObject account, String typeId) {
		for (JsonElement e : data.getAsJsonArray("devices")) {
			JsonObject device = e.getAsJsonObject();
			if (device.get("typeId").getAsString().equals(typeId) && device.get("userId").getAsString().equals(id(account))) {
				return device;
			}
		}
		return null;
	}

	private static boolean isObd(JsonObject data, JsonObject account, String sn) {
		JsonObject obd = device(data, account, "1");
		return obd != null && obd.get("sn").getAsString().equals(sn);
	}

	/** "yyyy-MM-dd HH:mm:ss" of a trip's "begin" or "end" on its day (daysAgo before today) */
	private static String time(JsonObject trip, String name) {
		return LocalDate.now().minusDays(trip.get("daysAgo").getAsInt()) + " " + trip.get(name).getAsString();
	}

	/**
	 * CarbabyScoreEntity's fields for trips (newest first): each rush up, rush slow or rush turn per
	 * 10 km takes 100 from 1000; a star per 200 points (at least one); the advice is about the
	 * most frequent of the three.
	 */
	private static JsonObject score(JsonArray trips) {
		double mileage = 0;
		long minutes = 0;
		int[] counts = new int[3];
		String[] names = { "rushUp", "rushSlow", "rushTurn" };
		for (JsonElement e : trips) {
			JsonObject trip = e.getAsJsonObject();
			mileage += trip.get("mileage").getAsDouble();
			minutes += Duration.between(LocalTime.parse(trip.get("begin").getAsString()), LocalTime.parse(trip.get("end").getAsString())).toMinutes();
			for (int i = 0; i < 3; i++) {
				counts[i] += trip.get(names[i]).getAsInt();
			}
		}
		int most = counts[0] >= counts[1] && counts[0] >= counts[2] ? 0 : counts[1] >= counts[2] ? 1 : 2;
		String[] advice = { "急加速较多，起步和超车时请平缓加油", "急减速较多，请保持车距，提前减速", "急转弯较多，转弯前请先减速" };
		long score = Math.max(0, Math.round(1000 - 1000.0 * (counts[0] + counts[1] + counts[2]) / mileage));
		JsonObject entity = new JsonObject();
		entity.addProperty("beginTime", time(trips.get(trips.size() - 1).getAsJsonObject(), "begin"));
		entity.addProperty("endTime", time(trips.get(0).getAsJsonObject(), "end"));
		entity.addProperty("driveScore", score);
		entity.addProperty("driveGrade", String.valueOf(Math.max(1, (score + 199) / 200)));
		entity.addProperty("mileage", String.format(Locale.ROOT, "%.1f", mileage));
		entity.addProperty("averageSpeed", String.format(Locale.ROOT, "%.1f", minutes == 0 ? 0 : mileage * 60 / minutes));
		entity.addProperty("totalTime", minutes / 60 + "小时" + minutes % 60 + "分钟");
		entity.addProperty("rushUpNO", String.valueOf(counts[0]));
		entity.addProperty("rushSlowNO", String.valueOf(counts[1]));
		entity.addProperty("rushTurnNO", String.valueOf(counts[2]));
		entity.addProperty("driveSkill", counts[most] == 0 ? "驾驶平稳，请继续保持" : advice[most]);
		return entity;
	}
}
