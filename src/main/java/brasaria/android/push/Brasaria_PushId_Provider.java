/*
 * Exposes the push id table to other components through a ContentProvider backed by
 * Brasaria_PushId_SQLite. insert reads PushId, PushTime and PushData, stores them, notifies
 * observers of the base URI and returns the row URI. query is driven by the numeric id at the end
 * of the URI: 0 returns a cursor over the whole table and 1 closes the database behind that
 * cursor, so the two calls must be paired. delete removes rows by the DK_ID values in
 * selectionArgs.
 */
package brasaria.android.push;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class Brasaria_PushId_Provider extends ContentProvider {
    /**
     * Static and built only once from the package name, so every provider instance in the process
     * shares them.
     */
    private static Uri BASE_URI = null;
    private static String AUTHORITY = null;
    private static Context mContext;
    private static Brasaria_PushId_SQLite mPushId_SQLite;

    @Override
    public boolean onCreate() {
        mContext = getContext();
        getUrl(mContext);
        if (mPushId_SQLite == null) {
            mPushId_SQLite = new Brasaria_PushId_SQLite();
        }
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        if (contentvalues == null) {
            return null;
        }
        try {

            String PushId = contentvalues.getAsString("PushId");
            // getAsLong returns a Long, so a missing PushTime unboxes null and throws. The catch
            // turns that into a null result.
            long PushTime = contentvalues.getAsLong("PushTime");
            String PushData = contentvalues.getAsString("PushData");

            long _id = mPushId_SQLite.addPushIdInfo(mContext, PushId, PushTime, PushData);
            // Only a positive row id counts as stored; anything else falls through to return null.
            if (_id > 0) {
                notifyDataChanged();
                return ContentUris.withAppendedId(uri, _id);
            }
        } catch (Exception e) {
            Log.i("info", "insert e=" + e);
        }
        return null;
    }

    /**
     * id为0时查询全部数据，id为1时关闭查询用的数据库
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        // Any id other than 0 or 1 does nothing and returns null.
        long id = ContentUris.parseId(uri);
        if (id == 0) {
            c = mPushId_SQLite.queryAll(getContext());

        } else if (id == 1) {
            // Returns null and only closes the database opened by the last id 0 query.
            mPushId_SQLite.closeQueryDb();
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // selectionArgs are DK_ID values, one row each. selection is ignored, and the returned
        // count is always 0.
        mPushId_SQLite.deletePushIdInfoMore(getContext(), selectionArgs);
        return 0;
    }

    private void getUrl(Context mContext) {
        if (AUTHORITY == null) {
            AUTHORITY = mContext.getPackageName() + "." + "AUTH_PUSHID";
        }
        if (BASE_URI == null) {
            BASE_URI = Uri.parse("content://"
                    + AUTHORITY + "/brasaria_push_id");
        }
    }

    private void notifyDataChanged() {
        try {
            // Any failure while notifying is swallowed, so a stored insert still returns its URI.
            getContext().getContentResolver().notifyChange(BASE_URI, null);
        } catch (Exception e) {

        }
    }
}
