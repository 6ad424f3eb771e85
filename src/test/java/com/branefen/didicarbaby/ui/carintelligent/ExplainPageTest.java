/*
 * Walks the first-run bind index and the explain pages it opens, without and then with a login.
 * The first test records what each index row starts, opens the key page and leaves it with the
 * back key, checks that going to main finishes the index, and opens the car tab's navigator page.
 * The second test unbinds the seeded OBD box and binds another one through the box guide and the
 * bind screen. It then checks the install guide that follows, whose back key is consumed and whose
 * button leads to MainActivity.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.MainBindIndexPageActivity;
import com.branefen.didicarbaby.ui.carbaby.BindDevicesActivity;
import com.branefen.didicarbady.ui.zxj.newfunction.DidiCarBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The first-run bind index and the explain pages it and the car tab open. */
@RunWith(RobolectricTestRunner.class)
public class ExplainPageTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.titleView)).getText().toString();
	}

	@Test
	public void indexRowsOpenTheirScreensAndToMainGoesOn() {
		Activity index = Robolectric.buildActivity(MainBindIndexPageActivity.class).setup().get();
		List<String> opened = new ArrayList<String>();
		for (int id : new int[] { R.id.index_bind_carcorder, R.id.index_bind_obd, R.id.index_bind_nav, R.id.index_bind_key }) {
			index.findViewById(id).performClick();
			Intent next = shadowOf(index).getNextStartedActivity();
			// getShortClassName starts with a dot for classes under the component's package and
			// gives the others in full, as the expected list shows.
			opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("typeId"));
		}
		assertEquals("[com.branefen.didicarbady.ui.zxj.newfunction.BdXingCheJlActivity 6,"
				+ " com.branefen.didicarbady.ui.zxj.newfunction.DidiCarBox 1,"
				+ " .ui.carintelligent.CarIntelLigentExplaiPageActivity 2, .ui.carintelligent.CarIntelLigentExplaiPageActivity 7]",
				opened.toString());
		index.findViewById(R.id.index_bind_key).performClick();
		// The key row is clicked again because the loop above already took its started intent.
		Activity key = Robolectric.buildActivity(CarIntelLigentExplaiPageActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		assertEquals("智能钥匙", title(key));
		// Back is sent as a down event and an up event, as a real key press would be.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(key.isFinishing());

		index.findViewById(R.id.index_bind_toMain).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		assertTrue(index.isFinishing());

		// the car tab's navigator function
		Activity nav = Robolectric.buildActivity(CarIntelligentExplaipageBindActivity.class, new Intent().putExtra("typeId", "2")).setup().get();
		assertEquals("云导航", title(nav));
		// The navigator page is built directly with typeId 2, the value the index also sends for
		// its nav row.
		assertNotNull(((ImageView) nav.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void firstObdBindFromTheIndexShowsTheInstallGuideThenMain() {
		BackendRule.login();
		// Clearing the seeded box's userId leaves the user with no OBD box, so the bind below is a
		// first one.
		Backend.find(backend.backend().data().getAsJsonArray("devices"), "sn", "OBD100001").addProperty("userId", "");
		Activity index = Robolectric.buildActivity(MainBindIndexPageActivity.class).setup().get();
		index.findViewById(R.id.index_bind_obd).performClick();
		Activity box = Robolectric.buildActivity(DidiCarBox.class, shadowOf(index).getNextStartedActivity()).setup().get();
		assertEquals("驾宝盒子", title(box));
		box.findViewById(R.id.bt_bdsb).performClick();
		Activity bind = Robolectric.buildActivity(BindDevicesActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
		((EditText) bind.findViewById(R.id.et_serial_number)).setText("OBD100002");
		bind.findViewById(R.id.btn_bind).performClick();
		// The bind screen finishes after the backend answers, and the index is finishing as well.
		BackendRule.await(() -> bind.isFinishing());
		assertTrue(index.isFinishing());

		Activity install = Robolectric.buildActivity(CarIntelLigentExplaiPageActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
		assertEquals("OBD安装说明", title(install));
		// The install guide hides its return view and consumes the back key, so MainActivity is
		// reached through textview1.
		assertEquals(View.INVISIBLE, install.findViewById(R.id.returnView).getVisibility());
		assertTrue(install.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		install.findViewById(R.id.textview1).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(install).getNextStartedActivity().getComponent().getClassName());
		assertTrue(install.isFinishing());
	}
}
