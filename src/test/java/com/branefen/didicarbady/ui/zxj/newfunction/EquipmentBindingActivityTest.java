/*
 * Walks through device binding from the car tab against the local server. With bind info saved,
 * the binding screen shows which devices are bound. Unbound rows start a guide or explanation
 * screen with a typeId, and the recorder's guide leads to BindDevicesActivity. There an empty SN
 * is refused locally, then the server refuses one bound to another user and binds a free one to
 * account 10001. Each screen is built from the intent the one before it started, so the steps must
 * run in this order.
 */
package com.branefen.didicarbady.ui.zxj.newfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.ui.carbaby.BindDevicesActivity;
import com.branefen.didicarbaby.ui.carintelligent.CarIntelLigentFragmentTest;
import com.branefen.didicarbaby.ui.carintelligent.CarIntelligentExplaipageBindActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Device binding from the car tab: bind states, the guides and binding an SN. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentBindingActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsBindStatesAndBindsARecorderThroughItsGuide() {
		BackendRule.login();
		// Saves bind info through the car tab test's helper before the binding screen is built.
		CarIntelLigentFragmentTest.saveBindInfo();
		Activity binding = Robolectric.buildActivity(EquipmentBindingActivity.class).setup().get();
		String bound = binding.getString(R.string.il_bind_device_success);
		// navigator and OBD box bound, key and recorder not
		assertEquals(bound, text(binding, R.id.is_bind));
		assertEquals("驾宝盒子", text(binding, R.id.textView4));
		assertEquals(bound, text(binding, R.id.car_il_bind_obd));
		assertFalse(bound.equals(text(binding, R.id.car_il_bind_carcorder)));
		binding.findViewById(R.id.is_bind3_view).performClick();
		Intent key = shadowOf(binding).getNextStartedActivity();
		assertEquals(CarIntelligentExplaipageBindActivity.class.getName(), key.getComponent().getClassName());
		// The key's row opens the explanation screen with typeId 7.
		assertEquals("7", key.getStringExtra("typeId"));

		binding.findViewById(R.id.car_il_carcorder_bind).performClick();
		Activity guide = Robolectric.buildActivity(BdXingCheJlActivity.class, shadowOf(binding).getNextStartedActivity()).setup().get();
		assertEquals("智能行车记录仪", text(guide, R.id.titleView));
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.vp_guide)).getAdapter().getCount());
		guide.findViewById(R.id.bt_bdsb).performClick();
		Intent toBind = shadowOf(guide).getNextStartedActivity();
		// The recorder's bind button passes typeId 6 to the binding screen.
		assertEquals("6", toBind.getStringExtra("typeId"));
		Activity bind = Robolectric.buildActivity(BindDevicesActivity.class, toBind).setup().get();
		EditText sn = (EditText) bind.findViewById(R.id.et_serial_number);

		bind.findViewById(R.id.btn_bind).performClick();
		// An empty SN is refused before any request, so the toast is there at once, with no
		// waiting.
		assertEquals(bind.getString(R.string.error_serial_number_msg), ShadowToast.getTextOfLatestToast());
		sn.setText("DVR600002");
		bind.findViewById(R.id.btn_bind).performClick();
		// This SN belongs to another user, so the server refuses it.
		BackendRule.await(() -> "该设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
		sn.setText("DVR600001");
		bind.findViewById(R.id.btn_bind).performClick();
		BackendRule.await(() -> bind.isFinishing());
		// The device record for the free SN now carries the logged-in account's id.
		assertEquals("10001", Backend.find(backend.backend().data().getAsJsonArray("devices"), "sn", "DVR600001").get("userId").getAsString());
		// the bind broadcast closes the guide and the binding screen
		assertTrue(guide.isFinishing());
		assertTrue(binding.isFinishing());
	}
}
