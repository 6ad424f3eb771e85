/* Stands in for the app's own backend for the shine area: photo posts (new feed by card id cursor,
   hot feed by likes, a theme's posts, my posts), publishing with the image kept by the backend,
   votes counted once per user, reports, deletion of one's own posts and the theme list, answered
   from the "posts", "themes", "votes" and "reports" state of the data file. */
package server;

import com.branefen.didicarbaby.common.Methods;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class ShineArea {

	static void register(final Backend backend) {
		final JsonObject data = backend.data();

		// ShineThemeEntity: the themes, newest first
		backend.on(Methods.SHINE_THEME, params -> {
			JsonObject reply = Backend.ok();
			reply.add("results", data.getAsJsonArray("themes").deepCopy());
			return reply;
		});

		// ShineDataEntity: the posts (of one theme when themeId is given) older than the card minId
		// ("0" = from the newest), newest first
		backend.onSession(Methods.SERVER_SHINE_LIST_CARD, (account, params) -> {
			String themeId = params.get("themeId");
			List<JsonObject> posts = newestFirst(data, post -> themeId == null || themeId.equals(post.get("themeId").getAsString()));
			return cards(data, account, after(posts, params), count(params));
		});

		// ShineDataEntity: page "page" (from 0) of the posts by likes, most first
		backend.onSession(Methods.SERVER_SHINE_LIST_CARD_SORT, (account, params) -> {
			List<JsonObject> posts = newestFirst(data, post -> true);
			posts.sort((a, b) -> b.get("interestNum").getAsInt() - a.get("interestNum").getAsInt());
			int size = count(params);
			int start = Integer.parseInt(params.get("page")) * size;
			return cards(data, account, posts.subList(Math.min(start, posts.size()), posts.size()), size);
		});

		// MineShineEntity: the session user's posts after the cursor, with the votes come since
		// the user's last look
		backend.onSession(Methods.SERVER_MY_PUBLISH_CARD, (account, params) -> {
			String accountId = account.get("id").getAsString();
			List<JsonObject> posts = after(newestFirst(data, post -> accountId.equals(post.get("accountId").getAsString())), params);
			JsonArray results = new JsonArray();
			for (JsonObject post : posts.subList(0, Math.min(count(params), posts.size()))) {
				JsonObject card = card(post);
				card.addProperty("addInterestNum", post.get("interestNum").getAsInt() - seen(post, "seenInterestNum"));
				card.addProperty("addBoringNum", post.get("boringNum").getAsInt() - seen(post, "seenBoringNum"));
				post.add("seenInterestNum", post.get("interestNum"));
				post.add("seenBoringNum", post.get("boringNum"));
				results.add(card);
			}
			JsonObject reply = Backend.ok();
			reply.add("results", results);
			return reply;
		});

		// MineHeadIconEntity: a new post of the session user; the caption comes URL-encoded by the app
		backend.onSession(Methods.SERVER_PUBLISH_IMG_CARD, (account, params) -> {
			String image = params.get("image");
			if (image == null || image.isEmpty()) {
				return Backend.error(2, "请选择图片");
			}
			String url = backend.storeImage(Base64.getDecoder().decode(image));
			int id = 0;
			for (JsonElement e : data.getAsJsonArray("posts")) {
				id = Math.max(id, e.getAsJsonObject().get("cardId").getAsInt());
			}
			JsonObject post = new JsonObject();
			post.addProperty("cardId", String.valueOf(id + 1));
			post.add("accountId", account.get("id"));
			post.addProperty("themeId", params.get("themeId") == null ? "0" : params.get("themeId"));
			post.addProperty("cardImg", url);
			post.addProperty("smailUrl", url);
			post.addProperty("content", URLDecoder.decode(params.get("content"), StandardCharsets.UTF_8));
			post.addProperty("sendCardTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			post.addProperty("interestNum", 0);
			post.addProperty("boringNum", 0);
			post.addProperty("shareNum", 0);
			data.getAsJsonArray("posts").add(post);
			return Backend.ok();
		});

		// a like (scene 0) or boo (scene 1), once per user and card
		backend.onSession(Methods.SERVER_COMMEND_CARD, (account, params) -> {
			JsonObject post = Backend.find(data.getAsJsonArray("posts"), "cardId", params.get("cardId"));
			if (post == null) {
				return Backend.error(4, "帖子不存在");
			}
			int scene = Integer.parseInt(params.get("scene"));
			if (scene != 0 && scene != 1) {
				return Backend.error(5, "不支持的评价");
			}
			if (vote(data, account, post) != -1) {
				return Backend.error(6, "您已评价过该帖子");
			}
			JsonObject vote = new JsonObject();
			vote.add("cardId", post.get("cardId"));
			vote.add("accountId", account.get("id"));
			vote.addProperty("scene", scene);
			data.getAsJsonArray("votes").add(vote);
			String count = scene == 0 ? "interestNum" : "boringNum";
			post.addProperty(count, post.get(count).getAsInt() + 1);
			return Backend.ok();
		});

		// a report of a card for reason 1 (salacity), 2 (mood) or 3 (privacy)
		backend.onSession(Methods.SERVER_INFORM_AGAINST, (account, params) -> {
			JsonObject post = Backend.find(data.getAsJsonArray("posts"), "cardId", params.get("cardId"));
			if (post == null) {
				return Backend.error(4, "帖子不存在");
			}
			JsonObject report = new JsonObject();
			report.add("cardId", post.get("cardId"));
			report.add("accountId", account.get("id"));
			report.addProperty("scene", Integer.parseInt(params.get("scene")));
			data.getAsJsonArray("reports").add(report);
			return Backend.ok();
		});

		// deletes one of the session user's own posts
		backend.onSession(Methods.SERVER_DELETE_CARD, (account, params) -> {
			JsonArray posts = data.getAsJsonArray("posts");
			JsonObject post = Backend.find(posts, "cardId", params.get("cardId"));
			if (post == null || !post.get("accountId").equals(account.get("id"))) {
				return Backend.error(4, "帖子不存在");
			}
			posts.remove(post);
			return Backend.ok();
		});
	}

	/** The posts that pass the test, newest (highest card id) first. */
	private static List<JsonObject> newestFirst(JsonObject data, Predicate<JsonObject> test) {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("posts")) {
			if (test.test(e.getAsJsonObject())) {
				posts.add(e.getAsJsonObject());
			}
		}
		posts.sort((a, b) -> b.get("cardId").getAsInt() - a.get("cardId").getAsInt());
		return posts;
	}

	/** The posts after the card of the request's minId cursor ("0": all). */
	private static List<JsonObject> after(List<JsonObject> posts, Map<String, String> params) {
		int minId = Integer.parseInt(params.get("minId"));
		posts.removeIf(post -> minId > 0 && post.get("cardId").getAsInt() >= minId);
		return posts;
	}

	private static int count(Map<String, String> params) {
		return Integer.parseInt(params.get("size"));
	}

	private static int seen(JsonObject post, String name) {
		return post.has(name) ? post.get(name).getAsInt() : 0;
	}

	/** The scene of the account's vote on the post, -1 when none. */
	private static int vote(JsonObject data, JsonObject account, JsonObject post) {
		for (JsonElement e : data.getAsJsonArray("votes")) {
			JsonObject vote = e.getAsJsonObject();
			if (vote.get("cardId").equals(post.get("cardId")) && vote.get("accountId").equals(account.get("id"))) {
				return vote.get("scene").getAsInt();
			}
		}
		return -1;
	}

	private static JsonObject card(JsonObject post) {
		JsonObject card = new JsonObject();
		for (String name : new String[] {"cardId", "cardImg", "smailUrl", "content", "sendCardTime", "interestNum", "boringNum", "shareNum"}) {
			card.add(name, post.get(name));
		}
		return card;
	}

	/** ShineDataEntity of the first size posts, each with the account's vote. */
	private static JsonObject cards(JsonObject data, JsonObject account, List<JsonObject> posts, int size) {
		JsonArray results = new JsonArray();
		for (JsonObject post : posts.subList(0, Math.min(size, posts.size()))) {
			JsonObject card = card(post);
			card.addProperty("curCommentStatus", vote(data, account, post));
			results.add(card);
		}
		JsonObject reply = Backend.ok();
		reply.add("results", results);
		return reply;
	}
}
