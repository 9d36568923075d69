/*
 * Robolectric tests of picking a car series from the LoveCar screen through CarBrand and
 * CarBrandSeries. A maker's series are fetched once from the server and appended to series.txt in
 * the app's files, one line per maker code. Any later opening reads that line and sends no
 * request. Picking a series saves it on MobileUser and sends its code to Car/modifyLogo, after
 * which the logo names arrive.
 */
package com.fm1031.app.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fm1031.app.AppTestBase;
import com.fm1031.app.BaseApp;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.v3.my.LoveCar;
import com.fm1031.app.widget.carbrand.CarBrand;
import com.fm1031.app.widget.carbrand.CarBrandSeries;
import com.fm1031.app.widget.carbrand.SosUniversalListView;
import com.yt.czfw.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class CarBrandSeriesTest extends AppTestBase {

	@Test
	public void myCarSeriesIsPickedFromTheMakersSeriesAndSaved() throws Exception {
		// The nanoTime suffix gives each run a fresh user name.
		login(register("lc" + System.nanoTime() % 100000));
		MobileUser me = MobileUser.getInstance();
		ActivityController<LoveCar> lc = Robolectric.buildActivity(LoveCar.class, new Intent()).setup();
		lc.get().findViewById(R.id.lcv_car_tv).performClick();
		Intent it = nextStarted(lc.get());
		assertEquals(5, it.getIntExtra("intent", 0));
		ActivityController<CarBrand> bc = Robolectric.buildActivity(CarBrand.class, it).setup();
		ListView lv = UsedCarTest.list(bc.get(), R.id.list_lv);
		// Row 1 after the headers is the maker with code 2, which the series screen receives as
		// factory_code.
		UsedCarTest.clickRow(lv, 1);
		it = nextStarted(bc.get());
		assertEquals("2 丰田", it.getStringExtra("factory_code") + " " + it.getStringExtra("brandName"));

		CarBrandSeries s = start(CarBrandSeries.class, it);
		SosUniversalListView list = (SosUniversalListView) s.findViewById(R.id.brand_series);
		waitFor(() -> list.getAdapter() != null);
		// onScroll is called by hand, with row 0 first and one row visible, as a real scroll would
		// call it, before the rows are inspected.
		list.onScroll(list, 0, 1, list.getAdapter().getCount());
		assertEquals("丰田", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.header)).getText().toString());
		// Row 0 holds the maker header followed by the first series, and row 1 holds the second
		// series.
		assertEquals("卡罗拉 凯美瑞", texts(list.getAdapter().getView(0, null, list)).get(1) + " "
				+ texts(list.getAdapter().getView(1, null, list)).get(0));
		// the maker's series are kept in the app's files
		assertTrue(new String(Files.readAllBytes(new File(s.getFilesDir(), "series.txt").toPath()), "UTF-8").startsWith("2=[{\"brand\":\"丰田\""));

		list.getAdapter().getView(1, null, list).performClick();
		waitFor(s::isFinishing);
		// the app keeps the series code, then takes the logo name the server stored for it
		waitFor(() -> "brand_202".equals(me.Brand_logo_name));
		assertEquals("凯美瑞", me.Brand_Series);
		assertEquals("logo_2.png", me.Manufacturer_logo_name);
		assertTrue(Files.readAllLines(serverLog.toPath()).stream().anyMatch(l -> l.contains("Car/modifyLogo") && l.contains("series=202") && l.contains("200")));
		// CarBrand is found finishing after its resume once a series has been chosen, and LoveCar
		// shows the series only after its own resume.
		bc.pause().resume();
		assertTrue(bc.get().isFinishing());
		lc.pause().resume();
		assertEquals("凯美瑞", ((TextView) lc.get().findViewById(R.id.lcv_car_tag_tv)).getText().toString());

		// opened again: the series come from the file, not the server
		lc.get().findViewById(R.id.lcv_car_tv).performClick();
		nextStarted(lc.get());
		// The intent saved from the brand screen is reused, so this opening asks again for maker
		// code 2.
		CarBrandSeries again = start(CarBrandSeries.class, it);
		SosUniversalListView l2 = (SosUniversalListView) again.findViewById(R.id.brand_series);
		waitFor(() -> l2.getAdapter() != null);
		assertEquals(2, l2.getAdapter().getCount());
		// The spaces around the path limit the count to requests for exactly CarType/series; a
		// single request in all proves that the second opening used the file.
		assertEquals(1, Files.readAllLines(serverLog.toPath()).stream().filter(l -> l.contains(" CarType/series ")).count());
	}

	@Test
	public void aMakerWhoseCodeBeginsAnotherKeptCodeGetsItsOwnSeries() throws Exception {
		// the series of maker 21 were kept before
		try (FileOutputStream out = BaseApp.mApp.openFileOutput("series.txt", Context.MODE_APPEND)) {
			// A line for code 21 is appended before the app runs; a lookup by prefix alone would
			// take it for code 2.
			out.write("21=[{\"brand\":\"一汽丰田\",\"series\":[{\"Brand_Series\":\"皇冠\",\"Brand_Series_code\":\"2101\"}]}]\r\n".getBytes("UTF-8"));
		}
		CarBrandSeries s = start(CarBrandSeries.class, new Intent().putExtra("factory_code", "2").putExtra("brandName", "丰田"));
		SosUniversalListView list = (SosUniversalListView) s.findViewById(R.id.brand_series);
		waitFor(() -> list.getAdapter() != null);
		// Two rows, with a series of maker 2 in the second, show that the line for 21 was passed
		// over.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("凯美瑞"));
	}
}
