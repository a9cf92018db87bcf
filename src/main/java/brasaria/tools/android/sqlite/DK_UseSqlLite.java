/*
 * Keeps one open SQLite database per instance. OpenWriteDB or OpenReadDB builds a helper for the
 * given file name, version and table list and opens the database. After that, QueryDB, AddDatatoDB
 * and DeleteDataFromDB work on it until CloseDB releases both. Calling those methods before an
 * Open or after CloseDB fails, because the database field is null.
 */
package brasaria.tools.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

/**
 * SQLite helper: opens a database of the app by name and version, creating the tables given as
 * {{tableName, columnDDL}}, and runs queries, inserts and deletes on it until CloseDB.
 */
public class DK_UseSqlLite {
	private Context mContext;
	private DBHelper mDBHelper;
	private SQLiteDatabase mDB;

	public DK_UseSqlLite(Context context) {
		mContext = context;
	}

	public void OpenWriteDB(String dbName, int version, String[][] tables) {
		mDBHelper = new DBHelper(mContext, dbName, version, tables);
		// The first open creates the file and runs onCreate; a higher version than the stored one
		// runs onUpgrade first.
		mDB = mDBHelper.getWritableDatabase();
	}

	public void OpenReadDB(String dbName, int version, String[][] tables) {
		mDBHelper = new DBHelper(mContext, dbName, version, tables);
		mDB = mDBHelper.getReadableDatabase();
	}

	public Cursor QueryDB(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		// The caller owns the returned cursor and must close it. The cursor is only usable while
		// this database is open.
		return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public long AddDatatoDB(ContentValues cv, String table) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return mDB.insert(table, null, cv);
	}

	/** Deletes the rows whose field equals value; returns the number of rows deleted. */
	public int DeleteDataFromDB(String table, String field, String value) {
		// The value is bound as an argument, but the field is concatenated into the SQL, so it
		// must be a plain column name.
		return mDB.delete(table, field + " = ?", new String[] { value });
	}

	public void CloseDB() {
		try {
			if (mDB != null) {
				mDB.close();
				// Nulling each field after closing lets CloseDB be called again safely, and makes
				// a later use fail plainly.
				mDB = null;
			}
			if (mDBHelper != null) {
				mDBHelper.close();
				mDBHelper = null;
			}
		} catch (Exception e) {
			Logs.i("info", "DK_UseSqlLite CloseDB e = " + e);
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {
		private String[][] mTables;

		DBHelper(Context context, String dbName, int version, String[][] tables) {
			super(context, dbName, null, version);
			mTables = tables;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (int i = 0; i < mTables.length; i++) {
				// Each pair becomes one statement. For example {"push", "id TEXT, time INTEGER"}
				// gives CREATE TABLE IF NOT EXISTS push (id TEXT, time INTEGER).
				db.execSQL("CREATE TABLE IF NOT EXISTS " + mTables[i][0] + " (" + mTables[i][1] + ")");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade only creates tables that are missing. Tables that already exist keep
			// their old columns and rows.
			onCreate(db);
		}
	}
}
