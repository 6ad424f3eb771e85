package com.branefen.didicarbaby;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.LoginData;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.lidroid.xutils.http.RequestParams;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/**
 * Starts the stand-in backend in-process on a free port, fresh from its data file, for each test
 * and points Common.SERVER_ADDRESS and the statistics collector at it.
 */
public class BackendRule extends ExternalResource {

	private Backend backend;
	private String address;
	private String collector;

	@Override
	protected void before() throws Throwable {
		backend = new Backend();
		address = Common.SERVER_ADDRESS;
		collector = Common.GSC_SERVER_ADDRESS;
		String host = "http://127.0.0.1:" + backend.start(0);
		Common.SERVER_ADDRESS = host + "/api";
		Common.GSC_SERVER_ADDRESS = host + "/batch";
	}

	@Override
	protected void after() {
		backend.stop();
		Common.SERVER_ADDRESS = address;
		Common.GSC_SERVER_ADDRESS = collector;
	}

	/** The running backend, for its state */
	public Backend backend() {
		return backend;
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sends the params through the app's HttpRequest and returns the parsed answer. */
	@SuppressWarnings("unchecked")
	public static <T extends EntityObject> T request(RequestParams params, Class<T> type) {
		final Object[] answer = new Object[1];
		new HttpRequest().request(RuntimeEnvironment.getApplication(), params, type, new RequestResultCallBack() {
			public void onSuccess(EntityObject result, String info) {
				answer[0] = result;
			}

			public void onFailure(int errorCode, String info) {
				answer[0] = errorCode + " " + info;
			}
		});
		await(() -> answer[0] != null);
		if (!type.isInstance(answer[0])) {
			fail("request failed: " + answer[0]);
		}
		return (T) answer[0];
	}

	/** Logs in as the data file's account, as the login screen does, and returns the session id. */
	public static String login() {
		LoginData data = request(Params.getLoginParam("13800138000", "123456"), LoginData.class);
		UserManager.getInstance().setUserData(RuntimeEnvironment.getApplication(), data);
		UserManager.getInstance().setUserAllMsg(request(Params.getUserInfoParam(data.getSessionId()), MineMessageAllEntity.class));
		return data.getSessionId();
	}
}
