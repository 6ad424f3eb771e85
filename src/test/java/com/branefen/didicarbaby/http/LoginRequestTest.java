package com.branefen.didicarbaby.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.LoginData;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login through HttpRequest and Params against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void goodPasswordGivesSessionThatReadsTheAccount() {
		LoginData login = BackendRule.request(Params.getLoginParam("13800138000", "123456"), LoginData.class);
		assertEquals(0, login.getErrorCode());
		assertFalse(login.getSessionId().isEmpty());

		MineMessageAllEntity info = BackendRule.request(Params.getUserInfoParam(login.getSessionId()), MineMessageAllEntity.class);
		assertEquals(0, info.getErrorCode());
		assertEquals("13800138000", info.getUserAccountInfo().getMobile());
	}

	@Test
	public void wrongPasswordGivesErrorAndNoSession() {
		LoginData login = BackendRule.request(Params.getLoginParam("13800138000", "654321"), LoginData.class);
		assertNotEquals(0, login.getErrorCode());
		assertEquals("账号或密码错误", login.getMsg());
		assertNull(login.getSessionId());

		MineMessageAllEntity info = BackendRule.request(Params.getUserInfoParam("unknown"), MineMessageAllEntity.class);
		assertNotEquals(0, info.getErrorCode());
	}
}
