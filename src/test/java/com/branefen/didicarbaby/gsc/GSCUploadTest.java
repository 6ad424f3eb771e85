/*
 * Checks that each device-status answer adds one timed record to the app's pending statistics
 * store, that launching the app through its start activity sends those records to the backend's
 * collector and empties the store, and that a failed send keeps the records so the next send
 * includes them. LogFileUtil.getGSCDatas returns the pending records joined by '|', or null when
 * none are left, and the backend's "stats" array holds what arrived.
 */
package com.branefen.didicarbaby.gsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.ConfigMsgEntity;
import com.branefen.didicarbaby.entity.UserDeviceStatusEntity;
import com.branefen.didicarbaby.gsc.utils.GSCHttpUtil;
import com.branefen.didicarbaby.gsc.utils.LogFileUtil;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.StartMain;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Response-time statistics: device-status answers are timed, and the app's start uploads the records. */
@RunWith(RobolectricTestRunner.class)
public class GSCUploadTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();
	@Before
	public void setUp() {
		BackendRule.login();
	}

	/**
	 * Read live from the backend's data on each call, so the awaits below see entries as they
	 * arrive.
	 */
	private JsonArray stats() {
		return backend.backend().data().getAsJsonArray("stats");
	}

	@Test
	public void deviceStatusTimesAreUploadedAtStart() {
		// the first tab asks for the device status; other answers are not timed
		Robolectric.buildActivity(MainActivity.class).setup();
		// The main screen's first request answers in the background, so the test waits for its
		// record before adding more.
		BackendRule.await(() -> LogFileUtil.getGSCDatas(app) != null);
		// The config answer adds no record and the device-status answer adds one, so with the
		// tab's record exactly two are pending.
		BackendRule.request(Params.getConfigFileParam(), ConfigMsgEntity.class);
		BackendRule.request(Params.getUserDeviceStatus(), UserDeviceStatusEntity.class);
		String[] records = LogFileUtil.getGSCDatas(app).split("\\|");
		assertEquals(2, records.length);

		// Starting StartMain with the launcher intent sends the upload; the wait lasts until both
		// records have reached the collector.
		Robolectric.buildActivity(StartMain.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		BackendRule.await(() -> stats().size() == 2);
		for (int i = 0; i < 2; i++) {
			// Each uploaded record's e and t fields, put back into the stored query form with its
			// fixed ec, cp and pp parts, must equal the stored record at the same position.
			JsonObject record = stats().get(i).getAsJsonObject();
			assertEquals(records[i], "ec=0&cp=client-mobile-android&pp=stat-client-mobile-android-index&e="
					+ record.get("e").getAsString() + "&t=" + record.get("t").getAsString());
		}
		// the uploaded records are cleared
		BackendRule.await(() -> LogFileUtil.getGSCDatas(app) == null);
	}

	@Test
	public void failedUploadKeepsRecordsForTheNext() {
		BackendRule.request(Params.getUserDeviceStatus(), UserDeviceStatusEntity.class);
		String pending = LogFileUtil.getGSCDatas(app);

		// the collector cannot be reached
		String collector = Common.GSC_SERVER_ADDRESS;
		// Nothing listens on port 1 of the loopback address, so the connection fails.
		Common.GSC_SERVER_ADDRESS = "http://127.0.0.1:1/batch";
		// doGet reports the failure as the string doGetError, leaving the store as it was and the
		// collector empty.
		assertEquals("doGetError", new GSCHttpUtil(app).doGet("d"));
		assertEquals(pending, LogFileUtil.getGSCDatas(app));
		assertEquals(0, stats().size());

		// the next upload sends the kept record with the new one
		BackendRule.request(Params.getUserDeviceStatus(), UserDeviceStatusEntity.class);
		Common.GSC_SERVER_ADDRESS = collector;
		// The returned 2 is the kept record plus the new one, and a successful send empties the
		// store.
		assertEquals("2", new GSCHttpUtil(app).doGet("d"));
		assertNull(LogFileUtil.getGSCDatas(app));
	}
}
