/* Stands in for the app's own backend: the config list, login and account-info methods, answered
   from the "config" and "accounts" state of the data file. */
package server;

import com.branefen.didicarbaby.common.Methods;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

class AccountArea {

	static void register(final Backend backend) {
		// ConfigMsgEntity: carCondition and driveGrade lists of {code, memo}
		backend.on(Methods.CONFIGURATION, params -> {
			JsonObject reply = Backend.ok();
			for (Map.Entry<String, JsonElement> e : backend.data().getAsJsonObject("config").entrySet()) {
				reply.add(e.getKey(), e.getValue().deepCopy());
			}
			return reply;
		});

		// LoginData: a new sessionId per login
		backend.on(Methods.ACCOUNT_LOGIN, params -> {
			JsonObject account = Backend.find(backend.data().getAsJsonArray("accounts"), "mobile", params.get("account"));
			if (account == null) {
				return Backend.error(2, "该账号未注册");
			}
			if (!account.get("password").getAsString().equals(params.get("password"))) {
				return Backend.error(3, "账号或密码错误");
			}
			JsonObject reply = Backend.ok();
			reply.addProperty("sessionId", backend.newSession(account));
			return reply;
		});

		// MineMessageAllEntity of the session's account
		backend.onSession(Methods.ACCOUNT_INFOS, (account, params) -> {
			JsonObject accountInfo = new JsonObject();
			accountInfo.add("id", account.get("id"));
			accountInfo.add("nickName", account.get("nickName"));
			accountInfo.add("mobile", account.get("mobile"));
			JsonObject detailInfo = new JsonObject();
			detailInfo.add("sex", account.get("sex"));
			detailInfo.add("portrait", account.get("portrait"));
			JsonObject reply = Backend.ok();
			reply.add("userAccountInfo", accountInfo);
			reply.add("userDetailInfo", detailInfo);
			reply.add("userCarInfo", account.get("car").deepCopy());
			reply.addProperty("attend", LocalDate.now().toString().equals(account.get("signDate").getAsString()));
			return reply;
		});
	}
}
