/*
 * Wraps DK_UseSqlLite for one table whose name, fields, schema and version are fixed at
 * construction. Inserts and deletes open a writable database, do their work and close it within
 * the same call, and they also close it when an exception occurs. A full-table query instead
 * leaves the database open behind the returned cursor, and closeQuerySqllite closes it later.
 */
package brasaria.android.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_PushId_DB {

	/**
	 * Holds the helper behind the most recent query cursor. Each GetAllDataFromDb replaces it, so
	 * each query should be closed before the next.
	 */
	DK_UseSqlLite mQuerySqllite;

	private String DB_Name;
	private String Table_Name;
	private String[] DB_Field;
	private String[][] DB_Info;
	private int DB_Version;

	public Brasaria_PushId_DB(String db_Name, String table_Name,
			String[] dB_Field, String[][] dB_Info, int dB_Version) {
		DB_Name = db_Name;
		Table_Name = table_Name;
		DB_Field = dB_Field;
		DB_Info = dB_Info;
		DB_Version = dB_Version;
	}

	public long AddData(Context mContext, ContentValues cv) {
		return AddDataToPhone(mContext, cv);
	}

	private long AddDataToPhone(Context mContext, ContentValues cv) {
		// Stays 0 when the insert throws, so callers can test for a positive id.
		long id = 0;
		DK_UseSqlLite mUseSqlLite = new DK_UseSqlLite(mContext);
		try {
			mUseSqlLite.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			id = mUseSqlLite.AddDatatoDB(cv, Table_Name);
			mUseSqlLite.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			mUseSqlLite.CloseDB();
			Logs.i("info", "push AddDataToPhone e = " + e);
		}
		Logs.i("info", "push AddDataToPhone id = " + id);
		return id;
	}

	/**
	 * 查询整张表，数据库保持打开，用完后需调用closeQuerySqllite关闭
	 * 
	 * @param mContext
	 * @return 查询失败时返回null
	 */
	public Cursor GetAllDataFromDb(Context mContext) {
		Cursor mCursor = null;
		mQuerySqllite = null;
		mQuerySqllite = new DK_UseSqlLite(mContext);
		try {
			// Opened read-only. On failure null is returned, but the helper is kept, so
			// closeQuerySqllite still closes it.
			mQuerySqllite.OpenReadDB(DB_Name, DB_Version, DB_Info);
			mCursor = mQuerySqllite.QueryDB(Table_Name, null, null, null, null,
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", "push GetDataFromPushId e = " + e);
		}

		return mCursor;
	}

	public void closeQuerySqllite() {
		if (mQuerySqllite != null) {
			mQuerySqllite.CloseDB();
			mQuerySqllite = null;
		}
	}

	public void DeleteData(Context mContext, String field, String[] mArray) {
		DeleteDataToPhone(mContext, field, mArray);
	}

	private void DeleteDataToPhone(Context mContext, String field,
			String[] mArray) {
		DK_UseSqlLite mDK_UseSqlLite = new DK_UseSqlLite(mContext);
		try {
			mDK_UseSqlLite.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			// Each value is deleted with a separate call on field. A null array throws after the
			// open, and the catch closes the database with nothing deleted.
			int len = mArray.length;
			for (int i = 0; i < len; i++) {
				mDK_UseSqlLite.DeleteDataFromDB(Table_Name, field, mArray[i]);
			}
			mDK_UseSqlLite.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			mDK_UseSqlLite.CloseDB();
		}
	}
}
