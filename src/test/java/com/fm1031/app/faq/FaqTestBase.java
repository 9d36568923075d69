/*
 * Shared base for the question-board tests. Before each test it pins the device's stored location.
 * It also wraps the server calls that post questions and read list data, and the list steps that
 * find a row by its text or scroll to the end, on top of AppTestBase's api, texts and waitFor.
 */
package com.fm1031.app.faq;

import android.app.Activity;
import android.widget.ListView;

import com.fm1031.app.AppTestBase;
import com.fm1031.app.BaseApp;
import com.fm1031.app.model.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;

/** Question board tests: users made through the server, the device's place in kv. */
public abstract class FaqTestBase extends AppTestBase {

	/** The device stands at (30.27, 120.15). */
	@Before
	public void devicePlace() {
		// The location is stored as floats and committed before each test, so every screen reads
		// the same point.
		BaseApp.mApp.kv.put("lat", 30.27f).put("lon", 120.15f).commit();
	}

	/** Precondition: a question posted by a user, its id. */
	static int ask(User u, String content, String... more) throws Exception {
		// The six fixed entries come first, then the extras, so more must hold name/value pairs.
		// For example, ask(u, "x", "toId", "5") sends 8 strings.
		String[] kv = new String[6 + more.length];
		System.arraycopy(new String[] {"userId", u.id + "", "content", content, "cityCode", "330100"}, 0, kv, 0, 6);
		System.arraycopy(more, 0, kv, 6, more.length);
		// The response's data field is the new question's id.
		return json(api("Questions/iPhoneAsk", kv)).getAsJsonObject().get("data").getAsInt();
	}

	static JsonElement json(String s) {
		return JsonParser.parseString(s);
	}

	/** The data array of a list endpoint, for what the server stored. */
	static String data(String action, String... kv) {
		return json(api(action, kv)).getAsJsonObject().get("data").toString();
	}

	/** The list position of the row that shows a text. */
	static int rowOf(ListView lv, String text) {
		// Header and footer rows are skipped. Each row is built fresh with a null convertView, and
		// an AssertionError is thrown if no row contains the text.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The user's swipe up to the list's end. */
	static void scrollToEnd(ListView lv) {
		// Scrolls at most 50 half-heights and stops as soon as the last adapter position is
		// visible.
		for (int i = 0; i < 50 && lv.getLastVisiblePosition() < lv.getAdapter().getCount() - 1; i++) {
			lv.scrollListBy(lv.getHeight() / 2);
			waitFor(() -> true);
		}
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
