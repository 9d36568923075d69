/*
 * Exercises the question detail screen, NewAnswerDetail, and the new-message list that leads into
 * it. Each test seeds questions, answers and blacklists through the API, logs a user in, and opens
 * the detail from a Question built from the id. It waits for the header to become visible before
 * touching anything. The assertions then read back what the server stored through the list
 * endpoints, so both what the screen shows and what it sends are checked. longPress and confirm
 * stand in for the context menu and the confirmation dialog.
 */
package com.fm1031.app.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.image.ScreenCapEditActivity;
import com.fm1031.app.member.Login;
import com.fm1031.app.model.Question;
import com.fm1031.app.model.User;
import com.fm1031.app.util.RedHint;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuestionDetailTest extends FaqTestBase {

	static NewAnswerDetail open(Question q) {
		NewAnswerDetail d = start(NewAnswerDetail.class, new Intent().putExtra("question", q));
		// The header becomes visible only once the question has loaded, so callers can read it
		// straight away.
		waitFor(() -> d.findViewById(R.id.head_rv).getVisibility() == View.VISIBLE);
		return d;
	}

	static ListView list(NewAnswerDetail d) {
		return (ListView) d.findViewById(R.id.list_lv);
	}

	static void answer(User u, int qid, String content) throws Exception {
		api("Answer/answer", "userId", u.id + "", "questionId", qid + "", "content", content, "cityCode", "330100");
	}

	/** A long press's menu choice on a list row. */
	static void longPress(NewAnswerDetail d, int itemId, int position) {
		// The menu is bypassed: a fake item reports the given row position as its menu info. In
		// these tests item 1 copies and item 2 reports.
		d.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
	}

	static void confirm(boolean ok) {
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// ok presses the negative button and cancel the positive one, because the app puts the
		// deleting action on the negative button.
		dlg.getButton(ok ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aQuestionShowsItsAuthorPicturesAndAnswersPageByPageAndIsAnswered() throws Exception {
		User asker = register("问路人"), helper = register("热心人");
		// The pic extra is a JSON array with one picture, which is why the header's image grid has
		// exactly one item.
		int qid = ask(asker, "去萧山机场走哪条路最快呀各位", "pic", "[{\"pic_url\":\"road\"}]");
		// Thirteen answers means the first page shows 12 and the thirteenth arrives only after
		// scrolling.
		for (int i = 1; i <= 13; i++) answer(helper, qid, "回复" + i);
		login(register("路过者", "cityCode", "330100"));
		NewAnswerDetail d = open(new Question(qid));
		View head = d.findViewById(R.id.head_rv);
		assertTrue(texts(head).contains("问路人"));
		assertTrue(texts(head).contains("去萧山机场走哪条路最快呀各位"));
		assertTrue(texts(head).contains("车友回复:13"));
		assertEquals(View.GONE, d.findViewById(R.id.qdh_del_tv).getVisibility());
		assertFalse(((TextView) d.findViewById(R.id.qdh_time_tv)).getText().toString().isEmpty());
		assertEquals(View.VISIBLE, d.findViewById(R.id.qdh_imgs_gv).getVisibility());
		assertEquals(1, ((AdapterView<?>) d.findViewById(R.id.qdh_imgs_gv)).getAdapter().getCount());

		// the first page, then the next one when the list is scrolled to its end
		ListView lv = list(d);
		// The first page holds 12 answers.
		assertEquals(12, rows(lv));
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 13);
		rowOf(lv, "回复13");

		// answer the question
		EditText et = (EditText) d.findViewById(R.id.qst_content_et);
		et.setText("走机场高速");
		click(d, R.id.qst_pub_btn);
		waitFor(() -> d.getString(R.string.qdh_pub_success).equals(toast()));
		// After a successful answer the list reloads from its first page, so it drops back to 12
		// rows.
		waitFor(() -> rows(lv) == 12);

		// answer one person: a tap on the row puts "@name：" before the text
		lv.performItemClick(null, rowOf(lv, "回复1"), 0);
		assertEquals("@热心人：", et.getText().toString());
		et.append("谢谢指路");
		click(d, R.id.qst_pub_btn);
		waitFor(() -> data("Answer/answerList", "id", qid + "", "pagesize", "20").contains("谢谢指路"));
		String all = data("Answer/answerList", "id", qid + "", "pagesize", "20");
		assertTrue(all.contains("\"content\":\"走机场高速\""));
		// Matches the stored JSON field order exactly, so a change in the server's field order
		// would break this check.
		assertTrue(all.contains("\"content\":\"谢谢指路\",\"questionId\":" + qid + ",\"cityCode\":\"330100\",\"createtime\""));
		assertTrue(all.contains("\"toId\":\"" + helper.id + "\",\"toUserName\":\"热心人\""));
	}

	@Test
	public void aLongPressCopiesOrReportsAndTheNavButtonSavesAScreenshot() throws Exception {
		User asker = register("截图人"), spammer = register("广告哥");
		int qid = ask(asker, "雨天开车雾灯什么时候开合适");
		answer(spammer, qid, "加微信买便宜机油");
		login(register("举报者"));
		NewAnswerDetail d = open(new Question(qid));
		// Position 0 is the question itself, since its text is what reaches the clipboard.
		// Position 1 is the spammer's answer, which is reported next.
		longPress(d, 1, 0);
		ClipboardManager cm = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("雨天开车雾灯什么时候开合适", cm.getPrimaryClip().getItemAt(0).getText().toString());
		longPress(d, 2, 1);
		waitFor(() -> "举报成功".equals(toast()));

		// The nav button opens the screenshot editor. Started with that same intent, the editor
		// must show a picture.
		d.navRightBtn.performClick();
		Intent it = nextStarted(d);
		assertEquals(ScreenCapEditActivity.class.getName(), it.getComponent().getClassName());
		ScreenCapEditActivity cap = start(ScreenCapEditActivity.class, it);
		assertTrue(((android.widget.ImageView) cap.findViewById(R.id.sce_pic_iv)).getDrawable() != null);
	}

	@Test
	public void theAnswersOfSomeoneIBlacklistedAreLeftOut() throws Exception {
		User asker = register("拉黑问者"), rude = register("骂人的"), me = register("拉黑者");
		int qid = ask(asker, "新手上路被加塞了怎么调整心态");
		answer(rude, qid, "菜就别开车");
		answer(asker, qid, "慢慢来别着急");
		// The blacklist is stored on the server before login, so the first load already leaves out
		// the rude user's answer.
		api("BlackList/Add", "userId", me.id + "", "blackId", rude.id + "");
		login(me);
		ListView lv = list(open(new Question(qid)));
		assertEquals(1, rows(lv));
		rowOf(lv, "慢慢来别着急");
	}

	@Test
	public void anAnswerNeedsALoginTextAndSomeoneElse() throws Exception {
		User asker = register("自答者");
		int qid = ask(asker, "保养一次大概多少钱比较合理");
		answer(asker, qid, "我先说说我的");
		// While logged out, publishing shows no_login and opens Login instead of sending anything.
		logout();
		NewAnswerDetail d = open(new Question(qid));
		((EditText) d.findViewById(R.id.qst_content_et)).setText("四百左右");
		click(d, R.id.qst_pub_btn);
		assertEquals(d.getString(R.string.no_login), toast());
		assertEquals(Login.class.getName(), nextStarted(d).getComponent().getClassName());

		login(asker);
		d = open(new Question(qid));
		ListView lv = list(d);
		// no reply to oneself; an empty answer is refused
		lv.performItemClick(null, rowOf(lv, "我先说说我的"), 0);
		assertEquals("你不能对自己回复", toast());
		((EditText) d.findViewById(R.id.qst_content_et)).setText("");
		click(d, R.id.qst_pub_btn);
		assertEquals(d.getString(R.string.qdh_content_null), toast());
		assertFalse(data("Answer/answerList", "id", qid + "").contains("四百左右"));
	}

	@Test
	public void myQuestionMyPrivateMessageAndMyAnswerAreDeletedAfterConfirming() throws Exception {
		User me = register("删除者"), other = register("旁人");
		int mine = ask(me, "这条问题我马上要删掉的测试");
		// A question with a toId and is_public 2 is a private message to that user.
		int priv = ask(other, "私信给你问个事", "toId", me.id + "", "is_public", "2");
		int hers = ask(other, "高速上爆胎了怎么处理才安全");
		answer(me, hers, "我的回答也要删掉");
		login(me);

		// my question: cancel keeps it, ok deletes it
		NewAnswerDetail d = open(new Question(mine));
		click(d, R.id.qdh_del_tv);
		// Cancel must leave the question on the server.
		confirm(false);
		assertTrue(data("Questions/questionsIndex").contains("这条问题我马上要删掉的测试"));
		// The static FaqHome.questions is seeded here because a confirmed delete must also remove
		// the question from it, leaving it empty.
		FaqHome.questions.add(new Question(mine));
		click(d, R.id.qdh_del_tv);
		confirm(true);
		NewAnswerDetail d1 = d;
		waitFor(d1::isFinishing);
		assertTrue(FaqHome.questions.isEmpty());
		assertFalse(data("Questions/questionsIndex").contains("这条问题我马上要删掉的测试"));

		// the private message sent to me
		NewMsgList msgs = start(NewMsgList.class, new Intent());
		ListView ml = (ListView) msgs.findViewById(R.id.list_lv);
		waitFor(() -> texts(ml).contains("私信给你问个事"));
		ml.performItemClick(null, rowOf(ml, "私信给你问个事"), 0);
		// The detail opens from the intent the message row started, and the recipient may delete
		// it.
		d = start(NewAnswerDetail.class, nextStarted(msgs));
		NewAnswerDetail d2 = d;
		waitFor(() -> d2.findViewById(R.id.head_rv).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, d.findViewById(R.id.qdh_del_tv).getVisibility());
		click(d, R.id.qdh_del_tv);
		confirm(true);
		waitFor(d2::isFinishing);
		assertEquals("[]", data("Message/Lists", "userId", me.id + ""));
		// After deletion the push endpoint reports the question as deleted, and the recipient's
		// message list is empty.
		assertTrue(api("Push/QuestionInfoList", "id", priv + "").contains("该问题已被删除"));

		// my answer
		d = open(new Question(hers));
		ListView lv = list(d);
		// The row is built fresh. Its delete button is shown only because this answer belongs to
		// the logged-in user.
		View row = lv.getAdapter().getView(rowOf(lv, "我的回答也要删掉"), null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ali_del_tv).getVisibility());
		row.findViewById(R.id.ali_del_tv).performClick();
		confirm(true);
		waitFor(() -> rows(lv) == 0);
		assertEquals("[]", data("Answer/answerList", "id", hers + ""));
	}

	@Test
	public void myNewMessagesListMyAnsweredQuestionsAndOpeningOneMarksItRead() throws Exception {
		User me = register("等回复"), other = register("答复人");
		int qid = ask(me, "年检需要带哪些材料去车管所");
		answer(other, qid, "行驶证交强险保单");
		// the unread count comes with the red dots that a login asks for
		RedHint.getInstance().message = 0;
		login(me);
		waitFor(() -> RedHint.getInstance().message > 0);
		FaqHome home = start(FaqHome.class, new Intent());
		TextView hint = (TextView) home.findViewById(R.id.fh_new_msg_tv);
		assertEquals("你有1条新消息", hint.getText().toString());
		hint.performClick();
		Intent it = nextStarted(home);
		assertEquals(NewMsgList.class.getName(), it.getComponent().getClassName());
		NewMsgList msgs = start(NewMsgList.class, it);
		ListView ml = (ListView) msgs.findViewById(R.id.list_lv);
		waitFor(() -> rows(ml) == 1);
		assertTrue(texts(ml).contains("年检需要带哪些材料去车管所"));
		ml.performItemClick(null, rowOf(ml, "年检需要带哪些材料去车管所"), 0);
		it = nextStarted(msgs);
		// The message list marks the intent it starts with act_from_nml.
		assertTrue(it.getBooleanExtra("act_from_nml", false));
		// Taking the count before opening the detail lets the wait detect the detail's own ReadNew
		// request.
		int read = requests("Message/ReadNew");
		start(NewAnswerDetail.class, it);
		// once the detail has marked it read, my new messages are empty
		waitFor(() -> requests("Message/ReadNew") > read);
		NewMsgList again = start(NewMsgList.class, new Intent());
		// TheEnd means loading has finished, so zero rows means an empty list rather than one
		// still loading.
		waitFor(() -> again.mListView.getState() == LoadingFooter.State.TheEnd);
		assertEquals(0, rows(again.mListView));
	}
}
