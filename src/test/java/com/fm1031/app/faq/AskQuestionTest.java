/*
 * Exercises the FAQ screens: the FaqHome list and its entries, and posting through
 * CopyOfPubQuestion. A post can carry an emoji, album pictures, a located or typed place and a
 * chosen host or car friend. Child screens such as MyDevicePhotoActivity, CompereList and
 * SelectMyAdrress are actually run with the Intent the poster started. Their result code and
 * Intent are then handed back with receiveResult, so both sides of the exchange run. Posts are
 * checked by querying the server afterwards; refused or failed posts must leave the screen open.
 */
package com.fm1031.app.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fm1031.app.image.MyDevicePhotoActivity;
import com.fm1031.app.model.ImageInfo;
import com.fm1031.app.model.PubToObjectItem;
import com.fm1031.app.model.Question;
import com.fm1031.app.model.User;
import com.fm1031.app.v3.discover.TakePhoto;
import com.google.gson.JsonObject;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Legacy graphics by default; the offline test below switches to native because it runs TakePhoto.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AskQuestionTest extends FaqTestBase {

	@Test
	public void theFaqTabListsTheQuestionsAndARowOpensItsDetail() throws Exception {
		User asker = register("问者甲");
		ask(asker, "早高峰文三路堵不堵，有没有车友知道");
		login(register("看客甲"));
		// FaqHome.questions is a static cache, cleared so the screen loads from the server instead
		// of showing a list left by another test.
		FaqHome.questions.clear();
		FaqHome home = start(FaqHome.class, new Intent());
		ListView lv = (ListView) home.findViewById(R.id.list_lv);
		waitFor(() -> texts(lv).contains("早高峰文三路堵不堵，有没有车友知道"));
		// entries to the car friends and to ask
		home.navLeftBtn.performClick();
		assertEquals(CarFriend.class.getName(), nextStarted(home).getComponent().getClassName());
		home.navRightBtn.performClick();
		assertEquals(CopyOfPubQuestion.class.getName(), nextStarted(home).getComponent().getClassName());
		// rowOf finds the row showing the asker's name, and the detail Intent carries that
		// question.
		lv.performItemClick(null, rowOf(lv, "问者甲"), 0);
		Intent it = nextStarted(home);
		assertEquals(NewAnswerDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("问者甲", ((Question) it.getSerializableExtra("question")).userName);
	}

	@Test
	public void aQuestionWithEmojiPicturesPlaceAndAHostIsPostedAndListed() throws Exception {
		User me = register("提问者");
		login(me);
		// The album needs one picture before the poster opens it.
		devicePicture();
		CopyOfPubQuestion pub = start(CopyOfPubQuestion.class, new Intent());
		TextView place = (TextView) pub.findViewById(R.id.aq_my_address_tv);
		// The place field is filled once a location is found.
		waitFor(() -> place.getText().toString().contains("纬度30.27"));

		// text and an emoji from the panel
		EditText content = (EditText) pub.findViewById(R.id.aqv_msg_et);
		content.setText("请问主持人今晚文三路修路结束了吗");
		// The cursor is put at the end so the emoji is appended after the text.
		content.setSelection(content.length());
		click(pub, R.id.pq_emotion_ib);
		GridView emotes = (GridView) pub.findViewById(R.id.chat_eiv_inputview);
		assertEquals(View.VISIBLE, emotes.getVisibility());
		// The first emoji is inserted as a UTF-16 surrogate pair.
		emotes.performItemClick(null, 0, 0);
		assertEquals("请问主持人今晚文三路修路结束了吗\uD83D\uDE00", content.getText().toString());

		// a picture from the device's album
		GridView pics = (GridView) pub.findViewById(R.id.aqv_pics_gv);
		// The grid starts with a single child, the add tile; one picked picture makes two.
		waitFor(() -> pics.getChildCount() == 1);
		pics.getChildAt(0).findViewById(R.id.image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(pub).getNextStartedActivity();
		assertEquals(MyDevicePhotoActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(9, album.getIntExtra("choosableCount", 0));
		// The picker really runs with the poster's Intent, lists the single seeded picture, and
		// its result is fed back to the poster.
		MyDevicePhotoActivity photos = start(MyDevicePhotoActivity.class, album);
		GridView grid = (GridView) photos.findViewById(R.id.mdp_gv);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		photos.navRightBtn.performClick();
		shadowOf(pub).receiveResult(album, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		waitFor(() -> pics.getChildCount() == 2);

		// to one host, picked from the hosts' list
		click(pub, R.id.aq_say_to_tv);
		Intent hosts = shadowOf(pub).getNextStartedActivity();
		CompereList cl = start(CompereList.class, hosts);
		ListView hl = (ListView) cl.findViewById(R.id.list_lv);
		waitFor(() -> rows(hl) == 3);
		// The row after the headers plus one is the second host, whose id reaches the server as
		// toId 12.
		hl.performItemClick(null, hl.getHeaderViewsCount() + 1, 0);
		shadowOf(pub).receiveResult(hosts, shadowOf(cl).getResultCode(), shadowOf(cl).getResultIntent());
		assertEquals("小雨", ((TextView) pub.findViewById(R.id.aq_say_to_tv)).getText().toString());

		pub.navRightBtn.performClick();
		waitFor(pub::isFinishing);
		assertEquals("发布成功", toast());
		// A successful post empties the cached list, so the home screen below reloads it.
		assertTrue(FaqHome.questions.isEmpty());

		JsonObject q = json(data("Questions/questionsIndex", "page", "1")).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("请问主持人今晚文三路修路结束了吗\uD83D\uDE00", q.get("content").getAsString());
		assertEquals(12, q.get("toId").getAsInt());
		assertEquals(me.id, q.get("userId").getAsInt());
		assertTrue(q.get("street").getAsString().contains("纬度30.27"));
		// the album's picture, as the media server received it
		assertEquals(40, q.getAsJsonArray("pic").get(0).getAsJsonObject().get("pic_width").getAsInt());

		// the list, emptied by the post, is loaded again
		FaqHome home = start(FaqHome.class, new Intent());
		ListView lv = (ListView) home.findViewById(R.id.list_lv);
		waitFor(() -> rows(lv) > 0);
		assertTrue(texts(lv).contains("请问主持人今晚文三路修路结束了吗\uD83D\uDE00"));
	}

	@Test
	public void anEmptyOrShortQuestionIsRefusedBeforeAnythingIsSent() throws Exception {
		User me = register("空问者");
		login(me);
		CopyOfPubQuestion pub = start(CopyOfPubQuestion.class, new Intent());
		// The send button is disabled while the text is empty, yet performClick still runs its
		// listener and shows the empty-content toast.
		assertFalse(pub.navRightBtn.isEnabled());
		pub.navRightBtn.performClick();
		assertEquals(pub.getString(R.string.qdh_content_null), toast());
		((EditText) pub.findViewById(R.id.aqv_msg_et)).setText("堵吗");
		pub.navRightBtn.performClick();
		// Two characters are below the 10-character minimum for a public question.
		assertEquals("新建帖子不得少于10个字哦", toast());
		assertFalse(pub.isFinishing());
		// The comma after the id keeps, for example, id 1 from matching "userId":12.
		assertFalse(data("Questions/questionsIndex", "page", "1").contains("\"userId\":" + me.id + ","));
	}

	@Test
	public void aPrivateQuestionToACarFriendTakesShortTextAndATypedPlace() throws Exception {
		User friend = register("老同学"), me = register("发私信");
		login(me);
		// as CarFriendDetail starts it: to that friend
		CopyOfPubQuestion pub = start(CopyOfPubQuestion.class,
				new Intent().putExtra("pub_2_info", new PubToObjectItem(friend.id, 0, "老同学")));
		// The recipient passed in PubToObjectItem is shown in the to-field without picking a host.
		assertEquals("老同学", ((TextView) pub.findViewById(R.id.aq_say_to_tv)).getText().toString());
		click(pub, R.id.aq_my_address_tv);
		Intent it = shadowOf(pub).getNextStartedActivity();
		SelectMyAdrress sel = start(SelectMyAdrress.class, it);
		EditText place = (EditText) sel.findViewById(R.id.sma_address_et);
		waitFor(() -> place.getText().toString().contains("纬度30.27"));
		// The typed place replaces the located one and comes back through the selector's result.
		place.setText("文三路口");
		sel.navRightBtn.performClick();
		shadowOf(pub).receiveResult(it, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		((EditText) pub.findViewById(R.id.aqv_msg_et)).setText("在吗");
		// A message to a car friend may be short: two characters already enable sending.
		assertTrue(pub.navRightBtn.isEnabled());
		pub.navRightBtn.performClick();
		waitFor(pub::isFinishing);
		// A private message is stored under the friend's Message/Lists with is_public 2 and never
		// appears among public questions.
		JsonObject q = json(data("Message/Lists", "userId", friend.id + "")).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("在吗", q.get("content").getAsString());
		assertEquals("文三路口", q.get("street").getAsString());
		assertEquals(2, q.get("is_public").getAsInt());
		assertFalse(data("Questions/questionsIndex", "page", "1").contains("在吗"));
	}

	@Test
	public void aRecreatedScreenStillPostsAndEightPicturesGoWithoutThePlaceholder() throws Exception {
		login(register("八图者"));
		ActivityController<CopyOfPubQuestion> c = Robolectric.buildActivity(CopyOfPubQuestion.class, new Intent()).setup();
		// The screen is set up and then recreated; the new instance must still load pictures and
		// post.
		CopyOfPubQuestion pub = c.recreate().get();
		GridView pics = (GridView) pub.findViewById(R.id.aqv_pics_gv);
		waitFor(() -> pics.getChildCount() == 1);
		pics.getChildAt(0).findViewById(R.id.image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(pub).getNextStartedActivity();
		assertEquals(9, album.getIntExtra("choosableCount", 0));
		File jpg = File.createTempFile("pick", ".jpg");
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		ArrayList<ImageInfo> picked = new ArrayList<ImageInfo>();
		// Eight pictures plus the add tile fill the nine-slot grid.
		for (int i = 1; i <= 8; i++) {
			ImageInfo ii = new ImageInfo();
			ii.setId(i);
			ii.setData(jpg.getPath());
			picked.add(ii);
		}
		shadowOf(pub).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectedList", picked));
		type(pub, R.id.aqv_msg_et, "八张图片看看这段路现在怎么样了");
		pub.navRightBtn.performClick();
		waitFor(pub::isFinishing);
		JsonObject q = json(data("Questions/questionsIndex", "page", "1")).getAsJsonArray().get(0).getAsJsonObject();
		// Only the eight real pictures are sent; the add tile is not counted.
		assertEquals(8, q.getAsJsonArray("pic").size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPostThatCannotReachTheServerClosesItsDialog() throws Exception {
		login(register("断网者"));
		CopyOfPubQuestion pub = start(CopyOfPubQuestion.class, new Intent());
		type(pub, R.id.aqv_msg_et, "断网的时候发一个问题试试看看");
		// TakePhoto gets a real photo first, so that its send reaches the server call and not the
		// "take a photo first" refusal.
		TakePhoto tp = start(TakePhoto.class, new Intent());
		tp.findViewById(R.id.tpv_photo_iv).performClick();
		Intent cam = nextStarted(tp);
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(tp).receiveResult(cam, Activity.RESULT_OK, null);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		for (Activity a : new Activity[] {pub, tp}) {
			// Toasts are reset so the failure toast of the first screen cannot satisfy the wait
			// for the second.
			ShadowToast.reset();
			withServerDown(() -> {
				a.findViewById(R.id.nav_right_btn).performClick();
				waitFor(() -> "发布失败".equals(toast()));
			});
			// With the server down the progress dialog must close and the screen stay open for
			// another try.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(a.isFinishing());
		}
	}

	/** The device's precondition: one picture in its album (MediaStore row and file). */
	static void devicePicture() throws Exception {
		// Inserts an album row, reads its DATA column to learn the file path MediaStore chose,
		// then writes a 40×30 red PNG there. The parent folders are created first because they may
		// not exist yet.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "road.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Uri u = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Cursor c = cr.query(u, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
