/*
 * Defines the push id database and table, and turns provider calls into Brasaria_PushId_DB
 * operations. Each add or delete builds a short-lived Brasaria_PushId_DB. queryAll instead keeps
 * its instance in a static so closeQueryDb can later close the database behind the returned
 * cursor.
 */
package brasaria.android.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class Brasaria_PushId_SQLite {

	public final static String PushId_DB_Name = "brasaria_push_id.db";
	public final static int PushId_DB_Version = 1;
	public final static String PushId_DB_Table = "brasaria_PushId_Table";
	/**
	 * Index order matters: positions 1 to 3 name the inserted columns, and position 0, DK_ID, is
	 * the key that deletes match on.
	 */
	public final static String[] PushId_DB_Field = { "DK_ID", "PushId",
			"PushTime", "PushData" };
	public final static String[][] PushId_DB_Info = {
			{ "brasaria_PushId_Table",
					"DK_ID integer primary key autoincrement,PushId text,PushTime integer,PushData text" } };

	private static Context mContext;
	/**
	 * Static, so it is shared by all instances. Calling closeQueryDb before any queryAll finds it
	 * null and throws.
	 */
	private static Brasaria_PushId_DB mQueryPushIdInfo;

	public long addPushIdInfo(Context context, String PushId,
			long PushTime, String PushData) {
		mContext = context;
		Brasaria_PushId_DB addPushIdInfo = new Brasaria_PushId_DB(
				PushId_DB_Name, PushId_DB_Table, PushId_DB_Field,
				PushId_DB_Info, PushId_DB_Version);
		ContentValues cv = new ContentValues();
		cv.put(PushId_DB_Field[1], PushId);
		cv.put(PushId_DB_Field[2], PushTime);
		cv.put(PushId_DB_Field[3], PushData);
		return addPushIdInfo.AddData(mContext, cv);
	}

	public Cursor queryAll(Context context) {
		mContext = context;
		mQueryPushIdInfo = new Brasaria_PushId_DB(
				PushId_DB_Name, PushId_DB_Table, PushId_DB_Field,
				PushId_DB_Info, PushId_DB_Version);
		return mQueryPushIdInfo.GetAllDataFromDb(mContext);
	}

	public void closeQueryDb() {
		mQueryPushIdInfo.closeQuerySqllite();
	}

	public void deletePushIdInfoMore(Context context, String[] mArray) {
		mContext = context;
		Brasaria_PushId_DB deletePushIdInfo = new Brasaria_PushId_DB(
				PushId_DB_Name, PushId_DB_Table, PushId_DB_Field,
				PushId_DB_Info, PushId_DB_Version);
		// Rows are matched on DK_ID, so mArray must hold row ids as strings.
		deletePushIdInfo.DeleteData(mContext, PushId_DB_Field[0], mArray);
	}
}
