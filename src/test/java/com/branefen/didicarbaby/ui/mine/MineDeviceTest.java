/*
 * Tests the devices list MinieDeviceActivity and a device's page MineDeviceUnbindActivity under
 * Robolectric, against the backend in the BackendRule. The list shows the account's two bound
 * devices. Only the OBD box's page offers unbinding. Confirming the unbind finishes that page with
 * result code 20, sends the unbind broadcast, clears the saved "bind_sn" and empties the device's
 * owner on the backend. The page's result is then passed back to the list by hand, and the list
 * reloads with one device.
 */
package com.branefen.didicarbaby.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.common.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Backend;

/** My devices: the bound devices, a device's page, unbinding the OBD box. */
@RunWith(RobolectricTestRunner.class)
public class MineDeviceTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsBoundDevicesAndUnbindsTheObdBox() {
		BackendRule.login();
		MinieDeviceActivity devices = Robolectric.buildActivity(MinieDeviceActivity.class).setup().get();
		ListView list = (ListView) devices.findViewById(R.id.mine_device_list);
		BackendRule.await(() -> list.getAdapter().getCount() == 2);
		// getView with a null convertView builds a row without needing it on screen.
		assertEquals("SN: OBD100001", text(list.getAdapter().getView(0, null, list), R.id.mine_device_item_sn));
		assertEquals("SN: NAV200001", text(list.getAdapter().getView(1, null, list), R.id.mine_device_item_sn));

		// the navigator's page cannot unbind
		list.performItemClick(null, 1, 1);
		ShadowActivity shadow = shadowOf(devices);
		MineDeviceUnbindActivity nav = Robolectric.buildActivity(MineDeviceUnbindActivity.class,
				shadow.getNextStartedActivityForResult().intent).setup().get();
		// The navigator's page hides its unbind button.
		assertEquals(View.GONE, nav.findViewById(R.id.mine_device_unbind).getVisibility());

		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult toUnbind = shadow.getNextStartedActivityForResult();
		MineDeviceUnbindActivity obd = Robolectric.buildActivity(MineDeviceUnbindActivity.class, toUnbind.intent).setup().get();
		assertEquals("驾宝盒子", ((TextView) obd.findViewById(R.id.titleView)).getText().toString());
		assertEquals("嘀嘀号:10001", ((TextView) obd.findViewById(R.id.mine_device_name)).getText().toString());
		assertEquals("SN: OBD100001", ((TextView) obd.findViewById(R.id.mine_device_sn)).getText().toString());
		// The saved serial is set first so the test can see the unbind clear it.
		Config.saveODBBrand(app, "bind_sn", "OBD100001");
		List<String> broadcasts = new ArrayList<String>();
		// The receiver records each action it gets, so the broadcast can be checked afterwards.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, new IntentFilter("com.branefen.Carintelligent.unbind"));

		obd.findViewById(R.id.mine_device_unbind).performClick();
		// Unbinding waits for the positive button of the confirm dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BackendRule.await(obd::isFinishing);
		assertEquals(20, shadowOf(obd).getResultCode());
		assertEquals("com.branefen.Carintelligent.unbind", broadcasts.get(0));
		// The key is read from the "didicarbaby_config" preferences and must be gone.
		assertNull(app.getSharedPreferences("didicarbaby_config", Context.MODE_PRIVATE).getString("bind_sn", null));
		assertEquals("", Backend.find(backend.backend().data().getAsJsonArray("devices"), "sn", "OBD100001").get("userId").getAsString());

		// The page's result is handed back to the list with the same code 20 and intent, as the
		// framework would.
		shadow.receiveResult(toUnbind.intent, 20, shadowOf(obd).getResultIntent());
		BackendRule.await(() -> list.getAdapter().getCount() == 1);
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.mine_device_item_sn).endsWith("NAV200001"));
	}
}
