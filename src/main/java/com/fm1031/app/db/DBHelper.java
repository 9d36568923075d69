/*
 * Holds one shared FinalDb database handle, created when the class loads.
 */
package com.fm1031.app.db;

import com.fm1031.app.BaseApp;

import net.tsz.afinal.FinalDb;

public class DBHelper {

	public static final FinalDb fb = FinalDb.create(BaseApp.mApp, "jn_fm1031_db", true);

}
