/*
 * Tests the shine tab's two feeds, new and hot, each a CustomListView on one page of a ViewPager,
 * against the backend's posts, votes and reports. openShine logs in, builds the main screen, opens
 * the tab, and waits for both pages and a filled first list. The static helpers read rows through
 * the wrapped ShinePostAdapter and drive the footer and a pull-down gesture, and MineShineTest and
 * ShinePublishTest reuse them. Votes, reports and shares are checked both on the row and in the
 * backend's stored JSON.
 */
package com.branefen.didicarbaby.ui.shine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.adapter.ShinePostAdapter;
import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.widget.CustomListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The shine tab's new and hot feeds and what a card offers: votes, reports, shares, the full image. */
@RunWith(RobolectricTestRunner.class)
public class ShineFeedTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Set by openShine, which list(int) and the tests rely on, so openShine must run first.
	 */
	private MainActivity main;

	/** Logs in, opens the main screen and its shine tab; returns the new feed's list once filled. */
	private CustomListView openShine() {
		BackendRule.login();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_shine).performClick();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.shine_viewpager);
		// list(page) reads pager children by index, so both pages must exist first.
		BackendRule.await(() -> pager.getChildCount() == 2);
		CustomListView list = list(0);
		BackendRule.await(() -> posts(list).getCount() > 0);
		return list;
	}

	private CustomListView list(int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.shine_viewpager);
		// Both pages use the same list id, so only the page index tells the feeds apart.
		return (CustomListView) pager.getChildAt(page).findViewById(R.id.shine_new_ls);
	}

	static ShinePostAdapter posts(CustomListView list) {
		return (ShinePostAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row the list shows for post i */
	static View row(CustomListView list, int i) {
		// Inflates a fresh row each call, so the row reflects the adapter's data at that moment.
		return posts(list).getView(i, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The footer's "load more" part, as the list shows it */
	static View footer(CustomListView list) {
		// The footer is the last item of the outer adapter, and its load-more part is the footer's
		// first child.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	static void loadMore(CustomListView list, int count) {
		footer(list).performClick();
		BackendRule.await(() -> posts(list).getCount() == count);
	}

	/** Drags the list down by a finger (to its top, then beyond) and lets go. */
	static void pullDown(CustomListView list) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=10, passes 60, 90 and 120, then jumps to 800 and lifts there,
		// so the drag starts near the top and goes well beyond it.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 90}, {MotionEvent.ACTION_MOVE, 120},
				{MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
			// All events share one down and event time, and x stays at 50.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/** Lets an answer that changes nothing on screen arrive. */
	static void settle() {
		// A fixed one-second wait through await, for answers whose effect nothing on screen shows.
		long end = System.currentTimeMillis() + 1000;
		BackendRule.await(() -> System.currentTimeMillis() > end);
	}

	private JsonObject post(String cardId) {
		return Backend.find(backend.backend().data().getAsJsonArray("posts"), "cardId", cardId);
	}

	@Test
	public void newFeedPagesByCardAndReloadsFromTheTop() {
		CustomListView list = openShine();

		// The first page holds ten posts.
		assertEquals(10, posts(list).getCount());
		View first = row(list, 0);
		assertEquals("停车位太小了", text(first, R.id.tv_shinecontent));
		assertEquals("2024-05-03 19:50:00", text(first, R.id.shine_send_time));
		assertEquals("2", text(first, R.id.tv_assist));
		assertEquals("5", text(first, R.id.tv_stamp));
		assertEquals("雨后的停车场", text(row(list, 9), R.id.tv_shinecontent));

		loadMore(list, 12);
		assertEquals("第一次自驾去海边", text(row(list, 11), R.id.tv_shinecontent));
		// A second load finds no more posts: the footer hides and the count stays at 12.
		footer(list).performClick();
		BackendRule.await(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(12, posts(list).getCount());

		// someone posts meanwhile: pulling down shows it on top, and the first page again
		BackendRule.request(Params.getShineAddPost(new byte[] {1, 2}, "%E6%96%B0", "0"), EntityObject.class);
		pullDown(list);
		// The refresh brings back just the first ten, dropping the two loaded later.
		BackendRule.await(() -> posts(list).getCount() == 10);
		assertEquals("新", text(row(list, 0), R.id.tv_shinecontent));
	}

	@Test
	public void hotFeedPagesInOrderOfLikes() {
		openShine();
		main.findViewById(R.id.shine_hot_btn).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.shine_viewpager)).getCurrentItem());
		CustomListView list = list(1);

		assertEquals("城市夜景里的小白", text(row(list, 0), R.id.tv_shinecontent));
		assertEquals("20", text(row(list, 0), R.id.tv_assist));
		// Likes fall from 20 in row 0 to 2 in row 9, then 1 and 0 on the next page.
		assertEquals("2", text(row(list, 9), R.id.tv_assist));
		loadMore(list, 12);
		assertEquals("1", text(row(list, 10), R.id.tv_assist));
		assertEquals("0", text(row(list, 11), R.id.tv_assist));

		// swiping back to the new page checks its button
		((ViewPager) main.findViewById(R.id.shine_viewpager)).setCurrentItem(0);
		assertTrue(((RadioButton) main.findViewById(R.id.shine_new_btn)).isChecked());
	}

	@Test
	public void voteCountsOnceAndShowsAsTheUsersVoteAfterReload() {
		CustomListView list = openShine();
		// card 11 has no vote of this user; card 12 was booed by this user before
		assertFalse(row(list, 0).findViewById(R.id.stamp_lay).isEnabled());
		// Card 12 shows the boo colour, and its boo button stays disabled.
		assertEquals(main.getResources().getColor(R.color.shine_stamp), ((TextView) row(list, 0).findViewById(R.id.tv_stamp)).getCurrentTextColor());
		View card = row(list, 1);
		assertTrue(card.findViewById(R.id.assist_lay).isEnabled());

		card.findViewById(R.id.assist_lay).performClick();
		// The count goes to 5 on the row at once, before the backend answers, and both vote
		// buttons lock.
		assertEquals("5", text(card, R.id.tv_assist));
		assertFalse(card.findViewById(R.id.assist_lay).isEnabled());
		assertFalse(card.findViewById(R.id.stamp_lay).isEnabled());
		BackendRule.await(() -> post("11").get("interestNum").getAsInt() == 5);

		// the hot page still shows the card as before: a second vote there is refused
		main.findViewById(R.id.shine_hot_btn).performClick();
		CustomListView hot = list(1);
		int votes = backend.backend().data().getAsJsonArray("votes").size();
		// Row 7 of the hot list is card 11 as loaded before the vote, with its buttons still
		// enabled.
		View stale = row(hot, 7);
		assertEquals("周末去洗车", text(stale, R.id.tv_shinecontent));
		stale.findViewById(R.id.stamp_lay).performClick();
		settle();
		// The backend refuses the second vote: no vote is stored and boringNum stays 0.
		assertEquals(votes, backend.backend().data().getAsJsonArray("votes").size());
		assertEquals(0, post("11").get("boringNum").getAsInt());

		pullDown(list);
		BackendRule.await(() -> !row(list, 1).findViewById(R.id.assist_lay).isEnabled());
		assertEquals("5", text(row(list, 1), R.id.tv_assist));
		// After the reload, the row takes the like colour from the user's stored vote.
		assertEquals(main.getResources().getColor(R.color.shine_assit), ((TextView) row(list, 1).findViewById(R.id.tv_assist)).getCurrentTextColor());
	}

	@Test
	public void reportIsStoredOrItsFailureShown() {
		CustomListView list = openShine();
		JsonArray reports = backend.backend().data().getAsJsonArray("reports");
		View card = row(list, 2);
		card.findViewById(R.id.iv_jb).performClick();
		// The icon is disabled as soon as the dialog opens.
		assertFalse(card.findViewById(R.id.iv_jb).isEnabled());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		BackendRule.await(() -> main.getString(R.string.toast_report_card_success).equals(ShadowToast.getTextOfLatestToast()));
		// Item 0 of the dialog stores a report with scene 1 for card 10, the card in row 2.
		assertEquals("{\"cardId\":\"10\",\"accountId\":\"10001\",\"scene\":1}", reports.get(reports.size() - 1).toString());

		// closing the dialog gives the report icon back
		View other = row(list, 3);
		other.findViewById(R.id.iv_jb).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BackendRule.await(() -> other.findViewById(R.id.iv_jb).isEnabled());

		// a card its author has deleted meanwhile cannot be reported
		backend.backend().data().getAsJsonArray("posts").remove(post("9"));
		other.findViewById(R.id.iv_jb).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		BackendRule.await(() -> main.getString(R.string.toast_report_card_failed).equals(ShadowToast.getTextOfLatestToast()));
		// Still three reports: the failed report stored nothing.
		assertEquals(3, reports.size());

		// scrolled into rows that showed other cards: the reported card shows no boo, a liked card its report icon
		assertEquals(main.getResources().getColor(R.color.color_bai), ((TextView) posts(list).getView(2, row(list, 0), list).findViewById(R.id.tv_stamp)).getCurrentTextColor());
		row(list, 1).findViewById(R.id.assist_lay).performClick();
		// Row 2's view is reused for post 1, which was just liked, and its report icon must be
		// enabled there.
		assertTrue(posts(list).getView(1, row(list, 2), list).findViewById(R.id.iv_jb).isEnabled());
	}

	@Test
	public void shareOpensWithTheCardsContentsAndWeChatAnswersToTheApp() {
		CustomListView list = openShine();
		UMSocialService social = DiDiApplication.getUMSocial();
		int shared = social.getShared().size();
		View card = row(list, 0);
		card.findViewById(R.id.share_lay).performClick();

		// One tap on share adds four entries to the service's shared list.
		assertEquals(shared + 4, social.getShared().size());
		WeiXinShareContent weixin = social.getShareMedia(WeiXinShareContent.class);
		assertEquals("我正在使用#驾宝#晒一晒广场－晒图分享功能，停车位太小了", weixin.getShareContent());
		// The image points to blue.png on the local backend, on whatever port it got.
		assertTrue(weixin.getShareImage().getUrl().matches("http://127\\.0\\.0\\.1:\\d+/img/blue\\.png"));
		assertEquals(weixin.getShareContent(), social.getShareMedia(CircleShareContent.class).getTitle());
		// The row's share count goes to 1.
		assertEquals("1", text(card, R.id.tv_share));

		// WeChat hands its answer to <package>.wxapi.WXEntryActivity
		Intent answer = new Intent().setClassName(main, main.getPackageName() + ".wxapi.WXEntryActivity");
		// Checks only that the manifest resolves the entry activity name built from the package.
		assertNotNull(main.getPackageManager().resolveActivity(answer, 0));
	}

	/** Taps the view (again after a while, as a user whose tap only reloaded the photo) until it starts an activity. */
	static Intent tapUntilStarted(View view) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		long[] tapped = {0};
		BackendRule.await(() -> {
			// Taps at most every 1.5 s, since a tap that only reloads the photo starts nothing.
			if (System.currentTimeMillis() - tapped[0] > 1500) {
				tapped[0] = System.currentTimeMillis();
				view.performClick();
			}
			// Each poll pops one started intent and stops at the first non-null one.
			return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	/** Opens the full image screen the intent names and waits for its picture. */
	static ImageDetailActivity fullImage(Intent intent) {
		assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
		ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		// The loading view hides once the picture is in.
		BackendRule.await(() -> detail.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertNotNull(((ImageView) detail.findViewById(R.id.show_img)).getDrawable());
		return detail;
	}

	@Test
	public void cardPhotoOpensTheFullImage() {
		CustomListView list = openShine();
		Intent intent = tapUntilStarted(row(list, 1).findViewById(R.id.iv_user_content));
		// The imagePath extra carries the card's image URL.
		assertTrue(intent.getStringExtra("imagePath").endsWith("/img/red.png"));

		ImageDetailActivity detail = fullImage(intent);
		assertEquals("周末去洗车", text(detail.getWindow().getDecorView(), R.id.show_des));
		detail.findViewById(R.id.show_bg).performClick();
		// A tap on the background finishes the screen.
		assertTrue(detail.isFinishing());
	}
}
