/*
 * Checks the feedback screen: blank text refused with a toast and nothing sent, a type picked from
 * the dropdown, a character counter out of 250, and a sent feedback that reaches the backend and
 * clears the field. The backend's feedback array already holds two entries, so the sent one is
 * read at index 2.
 */
package com.branefen.didicarbaby.ui.mine;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.BackendRule;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback: its type, the 250 counter, empty text refused, the text sent and cleared. */
@RunWith(RobolectricTestRunner.class)
public class MineRecordTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void feedbackIsCheckedSentAndCleared() {
		BackendRule.login();
		MineRecord record = Robolectric.buildActivity(MineRecord.class).setup().get();
		EditText text = (EditText) record.findViewById(R.id.record_edit);
		// This is the backend's live data, so entries the screen sends show up in this same array.
		JsonArray feedback = backend.backend().data().getAsJsonArray("feedback");

		// Three spaces count as empty: the refusal toast shows and the array stays at 2.
		text.setText("   ");
		record.findViewById(R.id.commit).performClick();
		assertEquals(record.getString(R.string.mine_record_not_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(2, feedback.size());

		AutoCompleteTextView type = (AutoCompleteTextView) record.findViewById(R.id.record_type);
		// the second type of the dropdown
		type.setText(type.getAdapter().getItem(1).toString(), false);
		assertEquals(record.getString(R.string.opinion_1), type.getText().toString());
		text.setText("签到后积分 没有刷新&重复");
		// The counter counts every character: 签到后积分 is 5, the space 1, 没有刷新 4, & 1 and 重复 2, which
		// makes 13.
		assertEquals("13/250", ((TextView) record.findViewById(R.id.text_size_p)).getText().toString());
		record.findViewById(R.id.commit).performClick();
		BackendRule.await(() -> record.getString(R.string.mine_record_sucess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text.getText().toString());
		JsonObject sent = feedback.get(2).getAsJsonObject();
		// Dropdown item 1, shown as opinion_1, was sent as typeId 2.
		assertEquals(2, sent.get("typeId").getAsInt());
		assertEquals("签到后积分 没有刷新&重复", sent.get("content").getAsString());
	}
}
