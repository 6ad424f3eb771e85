package com.branefen.didicarbaby.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.entity.AccountInfoEntity;
import com.branefen.didicarbaby.entity.ConfigMsgEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Config keeps what it is given: the server's config list and the login account. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void fetchedConfigIsSavedAndReadBack() {
		assertNull(Config.getConfigFile(context));
		ConfigMsgEntity fetched = BackendRule.request(Params.getConfigFileParam(), ConfigMsgEntity.class);
		assertEquals(0, fetched.getErrorCode());
		fetched.saveConfig(context);

		ConfigMsgEntity saved = Config.getConfigFile(context);
		assertEquals("车况优秀，各项指标正常，请继续保持", saved.getCarConditionItemByCode("A").getMemo());
		assertEquals(fetched.getDriveGradeItemByCode("5").getMemo(), saved.getDriveGradeItemByCode("5").getMemo());
		assertNull(saved.getCarConditionItemByCode("E"));
	}

	@Test
	public void accountInfoIsKept() {
		AccountInfoEntity info = new AccountInfoEntity();
		info.setAccountId("13800138000");
		info.setPassword("123456");
		info.setAutoLogin(true);
		Config.saveAccountInfo(context, info);

		AccountInfoEntity read = Config.getAccountInfo(context);
		assertEquals("13800138000", read.getAccountId());
		assertEquals("123456", read.getPassword());
		assertTrue(read.isAutoLogin());

		info.setAutoLogin(false);
		Config.saveAccountInfo(context, info);
		assertFalse(Config.getAccountInfo(context).isAutoLogin());
	}
}
