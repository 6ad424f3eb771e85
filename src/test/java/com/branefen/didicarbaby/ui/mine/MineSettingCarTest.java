/*
 * Tests the car settings screen reached from the account screen: the fields shown for the bound
 * car, the edit screens for frame, plate, mileage, oil grade and car type with their input checks,
 * and each save kept in the backend's car record. openSettings, edit, reopened and loaded chain
 * together: a row click starts an activity, the test builds that activity from the captured
 * intent, and after a save the reopened settings are built and awaited until their frame field has
 * text. setUp saves the bound devices in Config, which the screens read as they would after the
 * app starts. Queues of started activities are cleared after each capture, so the next lookup sees
 * only the next start.
 */
package com.branefen.didicarbaby.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.StartApp;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoEntity;
import com.branefen.didicarbaby.entity.CarSeriesData;
import com.branefen.didicarbaby.entity.UserCarInfoNewEntity;
import com.branefen.didicarbaby.ui.carbaby.OilActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The bound car's settings: its fields, each edit screen with its checks, each save kept. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingCarTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendRule.login();
		// the car functions tab keeps the bound devices, as at the app's start
		Config.saveUserDeviceBindInfo(app, BackendRule.request(Params.getUserDeviceBindInfo(), CarDeviceBindInfoEntity.class));
	}

	private JsonObject car() {
		// The car of the first account in the backend's live data; editing it changes what the
		// backend answers, and reading it shows what the saves stored.
		return backend.backend().data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("car");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The car settings as the account screen opens them, once the car has loaded. */
	private MineSettingCarActivity openSettings() {
		MineDetailInfo info = Robolectric.buildActivity(MineDetailInfo.class).setup().get();
		info.findViewById(R.id.my_mine_car).performClick();
		// The account screen starts the settings for a result, so the intent is taken from the
		// activity's own shadow; the application queue is then cleared so later lookups skip this
		// start.
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(app).clearNextStartedActivities();
		return loaded(intent);
	}

	private static MineSettingCarActivity loaded(Intent intent) {
		MineSettingCarActivity settings = Robolectric.buildActivity(MineSettingCarActivity.class, intent).setup().get();
		// Text in the frame field is the sign that the car has loaded; until then every field is
		// empty.
		BackendRule.await(() -> text(settings, R.id.tv_frame).length() > 0);
		return settings;
	}

	/** Clicks the row and opens the edit screen it starts. */
	private static <T extends Activity> T edit(Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Asserting the component here makes a row that starts the wrong screen fail at the click,
		// not at a later lookup.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** After a save the car settings open again, reloaded. */
	private static MineSettingCarActivity reopened() throws Exception {
		Intent intent = StartApp.nextStarted();
		// After a save, the next started activity must be the settings screen again; it is built
		// fresh and awaited until loaded.
		assertEquals(MineSettingCarActivity.class.getName(), intent.getComponent().getClassName());
		return loaded(intent);
	}

	@Test
	public void showsTheCarAndSavesFramePlateAndMileage() throws Exception {
		MineSettingCarActivity settings = openSettings();
		assertEquals("LVGBE40K8EG123456", text(settings, R.id.tv_frame));
		assertEquals("2014款 1.6L 自动GL", text(settings, R.id.tv_car_category));
		assertEquals("粤B12345", text(settings, R.id.tv_car_brand));
		// Mileage is shown with one decimal and " 公里": 12345.8 here, while the edit field shows
		// only the whole part, 12345.
		assertEquals("12345.8 公里", text(settings, R.id.tv_km));
		assertEquals("92#", text(settings, R.id.tv_oil));

		MineSettingDetailActivity frame = edit(settings, R.id.ll_frame, MineSettingDetailActivity.class);
		EditText frameField = (EditText) frame.findViewById(R.id.et_frame);
		assertEquals("LVGBE40K8EG123456", frameField.getText().toString());
		// An 11-character frame number is refused with an error on the field; the 17-character one
		// below is saved.
		frameField.setText("LVGBE40K8EG");
		frame.findViewById(R.id.btn_save).performClick();
		assertEquals(frame.getString(R.string.car_bady_car_frame_input_error), frameField.getError().toString());
		frameField.setText("LFV2A21K3E4098765");
		frame.findViewById(R.id.btn_save).performClick();
		settings = reopened();
		assertEquals("LFV2A21K3E4098765", text(settings, R.id.tv_frame));

		MineSettingDetailActivity plate = edit(settings, R.id.ll_car_brand, MineSettingDetailActivity.class);
		EditText plateField = (EditText) plate.findViewById(R.id.et_car_number);
		// The plate is split into the area button "粤B" and the number field "12345"; on saving,
		// both are joined again, so "C8K88" becomes 粤BC8K88.
		assertEquals("粤B", ((Button) plate.findViewById(R.id.btn_area)).getText().toString());
		assertEquals("12345", plateField.getText().toString());
		// "C88", three characters, is refused, while the five characters of "C8K88" pass.
		plateField.setText("C88");
		plate.findViewById(R.id.btn_save).performClick();
		assertEquals(plate.getString(R.string.car_bady_car_number_input_error), plateField.getError().toString());
		plateField.setText("C8K88");
		plate.findViewById(R.id.btn_save).performClick();
		settings = reopened();
		assertEquals("粤BC8K88", text(settings, R.id.tv_car_brand));

		MineSettingDetailActivity km = edit(settings, R.id.ll_km, MineSettingDetailActivity.class);
		EditText kmField = (EditText) km.findViewById(R.id.et_km);
		assertEquals("12345", kmField.getText().toString());
		kmField.setText("23456");
		km.findViewById(R.id.btn_save).performClick();
		settings = reopened();
		// A saved whole number of kilometres, 23456, comes back as 23456.0 公里.
		assertEquals("23456.0 公里", text(settings, R.id.tv_km));
		// The backend's record kept the new frame number under chassiscode.
		assertEquals("LFV2A21K3E4098765", car().get("chassiscode").getAsString());
	}

	@Test
	public void oilGradeFromEitherList() throws Exception {
		MineSettingCarActivity settings = openSettings();
		MineOilActivity oils = edit(settings, R.id.ll_oil, MineOilActivity.class);
		ListView list = (ListView) oils.findViewById(R.id.lv_oil);
		BackendRule.await(() -> list.getAdapter().getCount() == 4);
		// sorted by code: 0, 92, 95, 98
		list.performItemClick(null, 2, 2);
		settings = reopened();
		assertEquals("95#", text(settings, R.id.tv_oil));

		// the oil editor of the detail screen picks through OilActivity
		Intent intent = new Intent(app, MineSettingDetailActivity.class).putExtra("item", MineSettingCarActivity.ITEM_OIL)
				.putExtra("car_info", BackendRule.request(Params.getUserInfoMsgParam(), UserCarInfoNewEntity.class).getResults().get(0));
		// The detail screen is opened straight for the oil item, with the car info fetched from
		// the backend as its extra.
		MineSettingDetailActivity detail = Robolectric.buildActivity(MineSettingDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.btn_next).performClick();
		// btn_next starts OilActivity for a result, taken from the detail screen's shadow; the
		// application queue is cleared so that reopened later sees only the settings start.
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		shadowOf(app).clearNextStartedActivities();
		OilActivity oil = Robolectric.buildActivity(OilActivity.class, pick.intent).setup().get();
		ListView oilList = (ListView) oil.findViewById(R.id.lv_oil);
		BackendRule.await(() -> oilList.getAdapter().getCount() == 4);
		// Position 3 is grade 98; the pick finishes OilActivity, and its result is handed back by
		// hand, because Robolectric does not deliver it between separately built activities.
		oilList.performItemClick(null, 3, 3);
		assertTrue(oil.isFinishing());
		shadowOf(detail).receiveResult(pick.intent, shadowOf(oil).getResultCode(), shadowOf(oil).getResultIntent());
		assertEquals("98#", ((Button) detail.findViewById(R.id.btn_oil_type)).getText().toString());
		detail.findViewById(R.id.btn_save).performClick();
		assertEquals("98#", text(reopened(), R.id.tv_oil));
		// The backend stores the grade as "98", without the #.
		assertEquals("98", car().get("oilType").getAsString());
	}

	@Test
	public void carTypeByBrandSeriesAndType() throws Exception {
		// two series of one name
		backend.backend().data().getAsJsonArray("carSeries").add(JsonParser.parseString("{\"id\": \"23\", \"brandId\": \"2\", \"carseries\": \"思域\"}"));
		MineSettingCarActivity settings = openSettings();
		BrandCarActivity brands = edit(settings, R.id.ll_car_category, BrandCarActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.lv_brand_car);
		// Three brands, in the pinyin order the comment gives.
		BackendRule.await(() -> list.getAdapter().getCount() == 3);
		// by pinyin: 本田, 大众, 丰田
		list.performItemClick(null, 0, 0);
		// Picking 本田 swaps the list to its series; the wait ends once the first row is 思域, and the
		// series added above gives two rows of that name.
		BackendRule.await(() -> "思域".equals(((CarSeriesData) list.getAdapter().getItem(0)).getCarseries()));
		// 思域, 思域, 雅阁
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is 雅阁; the list then turns to its two car types, the first being "2015款 2.0L
		// EX".
		list.performItemClick(null, 2, 2);
		BackendRule.await(() -> list.getAdapter().getCount() == 2 && "2015款 2.0L EX".equals(list.getAdapter().getItem(0)));
		list.performItemClick(null, 1, 1);
		// Picking the type at position 1 finishes both the brand screen and the old settings, so
		// the reopened settings replace them.
		assertTrue(brands.isFinishing() && settings.isFinishing());

		settings = reopened();
		assertEquals("2015款 2.4L LX", text(settings, R.id.tv_car_category));
		// The car type id reaches the backend asynchronously, so it is awaited; series name 雅阁 and
		// brandId 2 are stored with it.
		BackendRule.await(() -> car().get("cartypeId").getAsInt() == 212);
		assertEquals("雅阁", car().get("seriesName").getAsString());
		assertEquals(2, car().get("brandId").getAsInt());
	}

	@Test
	public void refusedSavesAreShownAndACarOfAnotherUserIsNotShown() throws Exception {
		// the chosen car type has left the server's catalogue
		MineSettingCarActivity settings = openSettings();
		BrandCarActivity brands = edit(settings, R.id.ll_car_category, BrandCarActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.lv_brand_car);
		BackendRule.await(() -> list.getAdapter().getCount() == 3);
		// Brand 0 without the added series has two series, so position 1 leads to the two types of
		// that series.
		list.performItemClick(null, 0, 0);
		BackendRule.await(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		BackendRule.await(() -> list.getAdapter().getCount() == 2 && "2015款 2.0L EX".equals(list.getAdapter().getItem(0)));
		// Removing the catalogue entry at index 4 before the type is picked makes the save of that
		// type answer "车型不存在", shown once the settings reopen.
		backend.backend().data().getAsJsonArray("carTypes").remove(4);
		list.performItemClick(null, 1, 1);
		settings = reopened();
		BackendRule.await(() -> "车型不存在".equals(ShadowToast.getTextOfLatestToast()));

		// the car goes to another account while its mileage is edited
		MineSettingDetailActivity km = edit(settings, R.id.ll_km, MineSettingDetailActivity.class);
		// Moving the car to user 10002 makes the mileage save answer "车辆不存在"; the edit screen
		// stays open instead of finishing.
		car().addProperty("userId", 10002);
		km.findViewById(R.id.btn_save).performClick();
		BackendRule.await(() -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(km.isFinishing());
		// Built without an intent; once the msg view stops showing the load has ended, and the
		// frame stays empty because the logged-in user no longer has the car.
		MineSettingCarActivity again = Robolectric.buildActivity(MineSettingCarActivity.class).setup().get();
		BackendRule.await(() -> !again.findViewById(R.id.msg).isShown());
		assertEquals("", text(again, R.id.tv_frame));
	}
}
