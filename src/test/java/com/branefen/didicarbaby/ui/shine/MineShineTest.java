/*
 * Checks the screen that lists the user's own posts. The mine tab and the shine tab both start it,
 * and its rows show counts from the backend's posts. The list is a CustomListView with headers, so
 * rows are read from the wrapped adapter, and positions passed to listeners add the header count.
 * A long press opens a dialog: cancelling keeps the post and confirming deletes it from the
 * backend's posts array. The test also edits that array directly to remove a post as if deleted
 * elsewhere.
 */
package com.branefen.didicarbaby.ui.shine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.branefen.didicarbaby.ui.MainActivity;
import com.branefen.didicarbaby.ui.mine.MineShineActivity;
import com.branefen.didicarbaby.ui.widget.CustomListView;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** My posts: reached from the shine tab and the mine tab; counts, the full image, deletion. */
@RunWith(RobolectricTestRunner.class)
public class MineShineTest {

	@Rule
	public BackendRule backend = new BackendRule();

	static Intent next() {
		// Pops the next activity the application started, so each call uses up one start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void myPostsShowTheirCountsOpenTheImageAndDelete() {
		BackendRule.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_mine).performClick();
		main.findViewById(R.id.mine_item_shine).performClick();
		assertEquals(MineShineActivity.class.getName(), next().getComponent().getClassName());
		main.findViewById(R.id.rl_shine).performClick();
		main.findViewById(R.id.to_my_post).performClick();
		Intent intent = next();
		assertEquals(MineShineActivity.class.getName(), intent.getComponent().getClassName());

		// Built from the intent the shine tab produced, so the screen runs with whatever extras
		// that tab set.
		MineShineActivity mine = Robolectric.buildActivity(MineShineActivity.class, intent).setup().get();
		CustomListView list = (CustomListView) mine.findViewById(R.id.mine_shine_list);
		ListAdapter posts = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		BackendRule.await(() -> posts.getCount() == 3);
		// With no view to recycle, getView inflates a fresh row for post 0.
		View row = posts.getView(0, null, list);
		assertEquals("2024-05-01", ShineFeedTest.text(row, R.id.mine_shine_time));
		assertEquals("4", ShineFeedTest.text(row, R.id.tv_mine_assist));
		// The added counts carry a sign, even when zero.
		assertEquals("+2", ShineFeedTest.text(row, R.id.tv_mine_addassist));
		assertEquals("+0", ShineFeedTest.text(row, R.id.tv_mine_addstamp));
		assertEquals("1", ShineFeedTest.text(row, R.id.tv_mine_share));

		ShineFeedTest.fullImage(ShineFeedTest.tapUntilStarted(row.findViewById(R.id.mine_shine_img)));

		// a post marked and kept; one deleted elsewhere, the list pulled down again
		JsonArray all = backend.backend().data().getAsJsonArray("posts");
		// Long-presses the third post: the list position adds the header count, while the id is
		// the plain index 2.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2 + list.getHeaderViewsCount(), 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		all.remove(Backend.find(all, "cardId", "6"));
		// Pulling down fetches again, so card 6, removed from the backend, drops out and three
		// posts become two.
		ShineFeedTest.pullDown(list);
		BackendRule.await(() -> posts.getCount() == 2);

		// a long press marks the post and asks; confirming deletes it
		delete(list, posts, 1);
		BackendRule.await(() -> posts.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After the refetch, index 1 holds card 2, which the backend no longer finds.
		assertNull(Backend.find(all, "cardId", "2"));
	}

	private static void delete(CustomListView list, ListAdapter posts, int index) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, index + list.getHeaderViewsCount(), index);
		// The long press marks the row before the dialog is answered, and a freshly built row
		// shows the mark.
		assertEquals(View.VISIBLE, posts.getView(index, null, list).findViewById(R.id.mine_shine_delete).getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
