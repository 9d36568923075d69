/*
 * Checks binding a first car, viewing its violations, adding and switching to a second car and
 * editing it. The test runs the steps in one order, from MyCenter through BindFirstCar,
 * MyIllegalInfo, SwitchCarNum, AddCarNum and EditCarNum. Each step's result is read from
 * MobileUser (carNo, carNo2, default1) or from the screen that follows.
 */
package com.fm1031.app.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.ui.MainFrame;
import com.fm1031.app.v3.my.*;
import com.yt.czfw.app.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CarNumTest extends MyAreaTest {

	/** Types a plate and an engine number and sends them. */
	private static void enter(Activity a, String plate, String engine) {
		type(a, R.id.cdn_car_num_tv, plate);
		type(a, R.id.cdn_car_engine_et, engine);
		a.findViewById(R.id.nav_right_btn).performClick();
	}

	@Test
	public void plateIsBoundAddedSwitchedAndEditedAndItsViolationsShown() throws Exception {
		login(register("driver01"));
		// MyCenter is started as a tab inside a MainFrame, the way the app hosts it.
		MyCenter me = startInTab(MyCenter.class, new Intent(), start(MainFrame.class, new Intent()));
		me.findViewById(R.id.mcv_illegal_tv).performClick();
		BindFirstCar bind = follow(nextStarted(me), BindFirstCar.class);
		// An empty plate is refused before the engine number is looked at.
		enter(bind, "", "1234");
		assertEquals("车牌号不能为空", toast());
		// A two-digit engine number is refused with a message asking for the engine number's last
		// four digits.
		enter(bind, "F12345", "12");
		assertTrue(toast().contains("发动机号后四位"));
		// The plate is typed in lower case without a prefix, and it is stored upper-cased behind
		// 鲁: f12345 becomes 鲁F12345.
		enter(bind, "f12345", "1234");
		waitFor(bind::isFinishing);
		assertEquals("鲁F12345", MobileUser.getInstance().carNo);

		// 默认车的违章
		me.findViewById(R.id.mcv_illegal_tv).performClick();
		MyIllegalInfo ill = follow(nextStarted(me), MyIllegalInfo.class);
		// The server has two violations for 鲁F12345, and none for the second car checked later.
		waitFor(() -> rows((ListView) ill.findViewById(R.id.list_lv)) == 2);
		assertTrue(((TextView) ill.findViewById(R.id.nav_title_tv)).getText().toString().contains("鲁F12345"));

		// 切换页: 加第二辆车, 再切到它
		ill.findViewById(R.id.nav_right_btn).performClick();
		SwitchCarNum sw = follow(nextStarted(ill), SwitchCarNum.class);
		sw.findViewById(R.id.swc_add_layout).performClick();
		AddCarNum add = follow(nextStarted(sw), AddCarNum.class);
		enter(add, "F54321", "5678");
		// Saving a new car opens a fresh SwitchCarNum screen, and the later steps use it.
		SwitchCarNum sw2 = follow(nextStarted(add), SwitchCarNum.class);
		assertEquals("鲁F54321", ((TextView) sw2.findViewById(R.id.swc_num_two_rb)).getText().toString());
		// 两个车位都有车: 不再显示添加
		assertEquals(View.GONE, sw2.findViewById(R.id.swc_add_layout).getVisibility());
		sw2.findViewById(R.id.swc_num_two_rb).performClick();
		MyIllegalInfo ill2 = follow(nextStarted(sw2), MyIllegalInfo.class);
		// Choosing the second car sets default1 to "2" and carNo then holds the second plate.
		assertEquals("2", MobileUser.getInstance().default1);
		assertEquals("鲁F54321", MobileUser.getInstance().carNo);
		// The adapter is set only after the server answers, so counting zero rows before that
		// would prove nothing.
		waitFor(() -> ((ListView) ill2.findViewById(R.id.list_lv)).getAdapter() != null);
		assertEquals(0, rows((ListView) ill2.findViewById(R.id.list_lv)));

		// 修改第二辆: 已入库车牌的发动机号不符被拒, 新车牌通过
		sw2.findViewById(R.id.swc_num_two_edit_iv).performClick();
		EditCarNum edit = follow(nextStarted(sw2), EditCarNum.class);
		// F12345 is already stored with engine 1234, so 9999 makes the server refuse the edit with
		// a dialog.
		enter(edit, "F12345", "9999");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("车牌号与发动机号不匹配，请检查后重新输入。", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The refused edit leaves the second slot unchanged.
		assertEquals("鲁F54321", MobileUser.getInstance().carNo2);
		enter(edit, "F77777", "7777");
		follow(nextStarted(edit), SwitchCarNum.class);
		// Both plate and engine number are new, so the edit is accepted and the second slot is
		// replaced.
		assertEquals("鲁F77777", MobileUser.getInstance().carNo2);
	}
}
