/*
 * Drives the discover posting screens end to end against the test server. These are the police
 * message board, the snapshot camera screen, lost-and-found publishing and deleting, and creating
 * and paging through own activities. Each test first tries input the screen must refuse and checks
 * the toast. It then posts and checks what reached the server, by reading the request log line
 * through request or querying the API again. Pictures are faked either with takePicture or with
 * ImageInfo lists handed back as an album result.
 */
package com.fm1031.app.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.ahedy.app.view.LoadingFooter;
import com.fm1031.app.image.MyDevicePhotoActivity;
import com.fm1031.app.model.ImageInfo;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.OwnActivity;
import com.fm1031.app.model.User;
import com.fm1031.app.v3.discover.MessageBoard;
import com.fm1031.app.v3.discover.TakePhoto;
import com.fm1031.app.v3.discover.activity.own.ActivityList;
import com.fm1031.app.v3.discover.activity.own.CreateActivity;
import com.fm1031.app.v3.discover.lost.LostMain;
import com.fm1031.app.v3.discover.lost.PubLostInfo;
import com.fm1031.app.widget.PageListView;
import com.yt.czfw.app.R;

import org.junit.Test;

import java.util.ArrayList;

/**
 * Native graphics for the whole class, because the picture tests decode and compress real JPEG
 * bytes.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DiscoverPostTest extends DiscoverBase {

	@Test
	public void policeMessageIsCheckedThenPosted() throws Exception {
		// The user is registered with a mobile number so the board can prefill its phone field, as
		// the next assertion checks.
		login(register("police_fan", "mobile", "13800000011"));
		MessageBoard mb = start(MessageBoard.class, new Intent());
		assertEquals("13800000011", ((EditText) mb.findViewById(R.id.aliv_tel_et)).getText().toString());
		// Each row is {content, name, phone} and is paired with why[i]. Each row fails exactly one
		// check: empty content, content under 10 characters, empty name, then a malformed phone
		// ("12345").
		String[][] bad = {{"", "张三", ""}, {"红绿灯坏了", "张三", ""}, {"滨海路口的红绿灯坏了请尽快修理", "", ""},
				{"滨海路口的红绿灯坏了请尽快修理", "张三", "12345"}};
		String[] why = {"内容不能为空", "发布内容不得少于10个字", "姓名不能为空", "请输入正确联系方式"};
		for (int i = 0; i < bad.length; i++) {
			type(mb, R.id.aliv_msg_et, bad[i][0]);
			type(mb, R.id.aliv_name_et, bad[i][1]);
			type(mb, R.id.aliv_tel_et, bad[i][2]);
			send(mb);
			assertEquals(why[i], toast());
		}
		// None of the refused attempts may have reached the server.
		assertFalse(log().contains("TrafficPolice/AddMessage"));
		// Clearing the phone lets the post through: an empty phone is accepted and only a
		// malformed one is refused, so the sent line carries "mobile=" with no value.
		type(mb, R.id.aliv_tel_et, "");
		send(mb);
		waitFor(mb::isFinishing);
		assertEquals("发布成功", toast());
		String line = request("TrafficPolice/AddMessage");
		// The log line holds both the form fields sent and the server's answer, so "state":200
		// confirms the server accepted the post.
		for (String kv : new String[] {"userId=" + MobileUser.getInstance().id, "content=滨海路口的红绿灯坏了请尽快修理", "name=张三", "mobile=", "\"state\":200"}) {
			assertTrue(line.contains(kv));
		}
		// refused by the server (nobody logged in): the screen says so and can send again
		logout();
		MessageBoard again = start(MessageBoard.class, new Intent());
		type(again, R.id.aliv_msg_et, "滨海路口的红绿灯坏了请尽快修理");
		type(again, R.id.aliv_name_et, "张三");
		send(again);
		waitFor(() -> "发布失败".equals(toast()));
		// After a failure the screen must be usable again: button re-enabled, progress dialog
		// gone, activity still open.
		assertTrue(again.navRightBtn.isEnabled() && !again.postDataPgb.isShowing() && !again.isFinishing());
	}

	@Test
	public void takePhotoUploadsThenPostsTheSnapshot() throws Exception {
		User u = login(register("snapper", "mobile", "13800000012"));
		TakePhoto tp = start(TakePhoto.class, new Intent());
		// Sending before any photo is taken is refused.
		send(tp);
		assertEquals("请先拍照", toast());
		// Tapping the photo view starts the camera Intent, which takePicture answers.
		tp.findViewById(R.id.tpv_photo_iv).performClick();
		takePicture(tp);
		// the screen's upload dialog closes when the answer has come back
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		type(tp, R.id.tpv_content_et, "路口积水很深");
		send(tp);
		waitFor(tp::isFinishing);
		assertEquals("发布成功", toast());
		// what the screen sent: the text and the uploaded picture
		String line = request("Snapshot/Add");
		// pic_url in the sent line shows the uploaded picture's address went out with the text.
		assertTrue(line, line.contains("content=路口积水很深") && line.contains("pic_url") && line.contains("userId=" + u.id));
	}

	/**
	 * Finds page pos of the pager through the tag FragmentPagerAdapter gives its fragments
	 * ("android:switcher:<pager id>:<pos>"). The fragment must already exist, or f is null and
	 * this throws.
	 */
	private static ListView page(FragmentActivity lost, int pos) {
		ViewPager pager = (ViewPager) lost.findViewById(R.id.pager);
		Fragment f = lost.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pos);
		return (ListView) f.getView().findViewById(R.id.list_lv);
	}

	@Test
	public void lostItemsByTypePublishAndDeleteMine() throws Exception {
		User other = register("other_owner");
		// Another user's type-0 item is seeded straight through the API, so the list holds an
		// entry the logged-in user cannot delete.
		api("LostProperty/Add", "userId", other.id + "", "type", "0", "content", "捡到钥匙一串", "mobile", "13800000013");
		login(register("lost_owner", "mobile", "13800000014"));
		LostMain lost = start(LostMain.class, new Intent());
		lost.findViewById(R.id.nav_right_btn).performClick();
		PubLostInfo pub = follow(nextStarted(lost), PubLostInfo.class);
		assertEquals("13800000014", ((EditText) pub.findViewById(R.id.plv_mobile_et)).getText().toString());
		send(pub);
		assertEquals("内容不能为空", toast());
		// Choosing plv_find_rb makes the post land on tab 0, as pub_type_index confirms.
		pub.findViewById(R.id.plv_find_rb).performClick();
		type(pub, R.id.plv_content_et, "丢了黑色钱包");
		send(pub);
		// Publishing restarts LostMain with the tab to show and finishes both the old list and the
		// form.
		Intent again = nextStarted(pub);
		assertEquals("发布成功", toast());
		assertEquals(0, again.getIntExtra("pub_type_index", -1));
		assertTrue(lost.isFinishing() && pub.isFinishing());

		LostMain main = follow(again, LostMain.class);
		ListView find = page(main, 0), claim = page(main, 1);
		waitFor(() -> find.getAdapter().getCount() == 4 && claim.getAdapter().getCount() == 2);
		// The test expects the new own post at child 1 and the seeded one at child 2.
		View mine = find.getChildAt(1), theirs = find.getChildAt(2);
		assertTrue(texts(mine).get(0).startsWith("丢了黑色钱包\n13800000014"));
		// The more button is hidden on entries the user does not own.
		assertEquals(View.GONE, theirs.findViewById(R.id.lli_more_btn).getVisibility());
		mine.findViewById(R.id.lli_more_btn).performClick();
		// The first item of the more dialog deletes the post.
		shadowOf(dialog()).clickOnItem(0);
		// The adapter is checked only once the server list no longer has the post: 4 drops to 3,
		// and the other user's item survives.
		waitFor(() -> !api("LostProperty/Lists", "type", "0").contains("丢了黑色钱包"));
		assertEquals(3, find.getAdapter().getCount());
		assertTrue(api("LostProperty/Lists", "type", "0").contains("捡到钥匙一串"));
	}

	@Test
	public void ownActivityIsCreatedAndListedPageByPage() throws Exception {
		User u = login(register("organizer", "mobile", "13800000015"));
		ActivityList list = start(ActivityList.class, new Intent());
		PageListView lv = (PageListView) list.findViewById(R.id.list_lv);
		// TheEnd means the footer found no further page, leaving the two entries already on the
		// server.
		waitFor(() -> lv.getState() == LoadingFooter.State.TheEnd);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("活动召集令 发布", ((TextView) list.navTitleTv).getText() + " " + ((TextView) list.navRightBtn).getText());
		send(list);
		CreateActivity create = follow(nextStarted(list), CreateActivity.class);
		// An empty form is refused and the screen stays open.
		send(create);
		waitFor(() -> "标题和内容不能为空".equals(toast()));
		assertFalse(create.isFinishing());

		type(create, R.id.title_et, "周日洗车聚会");
		type(create, R.id.activity_msg_eet, "一起去洗车, 顺便聊聊车");
		create.findViewById(R.id.end_date_et).performClick();
		DatePickerDialog dd = (DatePickerDialog) dialog();
		// DatePicker months start at 0, so (2099, 0, 9) gives "2099-01-09" in the field.
		dd.updateDate(2099, 0, 9);
		click(dd, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2099-01-09", ((EditText) create.findViewById(R.id.end_date_et)).getText().toString());
		create.findViewById(R.id.pic_ib).performClick();
		// Item 1 of the picture dialog opens the album picker, which may return up to 9 pictures.
		shadowOf(dialog()).clickOnItem(1);
		Intent pick = nextStarted(create);
		assertEquals(MyDevicePhotoActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(9, pick.getIntExtra("choosableCount", 0));
		ArrayList<ImageInfo> picked = new ArrayList<ImageInfo>();
		java.io.File jpg = java.io.File.createTempFile("pick", ".jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// decode once on the main thread: the native graphics runtime must not start on the parallel upload threads
		android.graphics.BitmapFactory.decodeFile(jpg.getPath()).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, new java.io.ByteArrayOutputStream());
		// Nine ImageInfo entries with ids 1..9 all point at the same temp JPEG.
		for (int i = 1; i <= 9; i++) {
			ImageInfo ii = new ImageInfo();
			ii.setId(i);
			ii.setData(jpg.getPath());
			picked.add(ii);
		}
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedList", picked));
		// nine pictures fill the grid: no "add" tile is left
		assertEquals(9, ((GridView) create.findViewById(R.id.activity_pics_ngv)).getAdapter().getCount());
		send(create);
		waitFor(create::isFinishing);
		assertEquals("发布成功", toast());
		// the nine pictures went to upload.php first and are stored with the activity
		String stored = api("UserActivity/Lists");
		// With limit -1, split keeps trailing empty pieces, so pieces minus one equals
		// occurrences: 9 "pic_url" keys give 10 pieces, so the count is 9.
		assertEquals(9, stored.split("\"pic_url\"", -1).length - 1);
		// The last upload must come before the Add call, so the pictures went up first.
		assertTrue(log().lastIndexOf("upload.php") < log().lastIndexOf("UserActivity/Add"));

		// Eight more activities through the API, so the list now has 2 + 1 + 8 = 11 entries.
		for (int i = 2; i <= 9; i++) {
			api("UserActivity/Add", "userId", u.id + "", "title", "活动" + i, "content", "内容", "time", "2099-01-01");
		}
		ActivityList again = start(ActivityList.class, new Intent());
		PageListView lv2 = (PageListView) again.findViewById(R.id.list_lv);
		waitFor(() -> lv2.getAdapter().getCount() == 10);
		assertEquals(LoadingFooter.State.Idle, lv2.getState());
		// Selecting the last row makes the list load the next page, requested with pagesize 8 and
		// page 2.
		lv2.setSelection(lv2.getAdapter().getCount() - 1);
		waitFor(() -> lv2.getAdapter().getCount() == 11);
		assertEquals(LoadingFooter.State.TheEnd, lv2.getState());
		// Selecting the last row again once the footer says TheEnd must load nothing: the count
		// stays 11.
		lv2.setSelection(lv2.getAdapter().getCount() - 1);
		waitFor(() -> true);
		assertEquals(11, lv2.getAdapter().getCount());
		assertTrue(log().contains("UserActivity/Lists {pagesize=8, page=2"));
		// Position 9 holds the activity the screen created, with the chosen end date and the
		// organizer's name.
		OwnActivity mine = (OwnActivity) lv2.getAdapter().getItem(9);
		assertEquals("周日洗车聚会 2099-01-09 organizer", mine.title + " " + mine.time + " " + mine.userName);
	}

	@Test
	public void addTileStaysWhenTheRemoveScreenIsLeft() {
		// Two pictures give 3 grid tiles, the two plus the add tile; nine fill the grid with no
		// add tile.
		CreateActivity create = start(CreateActivity.class, new Intent());
		create.findViewById(R.id.pic_ib).performClick();
		shadowOf(dialog()).clickOnItem(1);
		Intent pick = nextStarted(create);
		ArrayList<ImageInfo> picked = new ArrayList<ImageInfo>();
		for (int i = 1; i <= 2; i++) {
			ImageInfo ii = new ImageInfo();
			ii.setId(i);
			picked.add(ii);
		}
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedList", picked));
		GridView grid = (GridView) create.findViewById(R.id.activity_pics_ngv);
		assertEquals(3, grid.getAdapter().getCount());
		// a picture tapped: the remove screen gets the two, and left without a result, the add tile stays
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
		Intent remove = nextStarted(create);
		assertEquals(2, ((java.util.List<?>) remove.getSerializableExtra("selectedList")).size());
		// A cancelled result from the remove screen leaves the grid and its add tile as they were.
		shadowOf(create).receiveResult(remove, Activity.RESULT_CANCELED, null);
		assertEquals(3, grid.getAdapter().getCount());
	}
}
