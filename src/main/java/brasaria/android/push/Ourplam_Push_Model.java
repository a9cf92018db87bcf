/*
 * Records received push ids in a content provider so that repeated deliveries can be detected.
 * CheckPushId scans every row for a match and inserts the id with the current time when none is
 * found. delPushId deletes, on a background thread, the rows at least a day old. Each scan is
 * followed by a second query using the same URI with 1 appended, and its result is discarded. Both
 * methods lock the instance, so their scans never overlap.
 */
package brasaria.android.push;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Ourplam_Push_Model {
	private static Ourplam_Push_Model mBrasaria_PushModel;
	private static Context mContext;

	private static String mAUTHORITY;
	private static Uri mURI;
	private static ContentResolver mResolver;
	
	/**
	 * mContext is replaced on every call, but the authority, URI and resolver are built from the
	 * first context only. A failure during that setup is swallowed.
	 */
	public static Ourplam_Push_Model getInstance(Context context) {
		mContext = context;
		if (mBrasaria_PushModel == null) {
			synchronized (Ourplam_Push_Model.class) {
				if (mBrasaria_PushModel == null) {
					mBrasaria_PushModel = new Ourplam_Push_Model();
				}
			}
			try {
				
				mAUTHORITY = mContext.getPackageName() + "." + "AUTH_PUSHID";
				mURI = Uri.parse("content://" + mAUTHORITY + "/brasaria_push_id");
				mResolver = mContext.getContentResolver();
			} catch (Exception e) {
			}
		}
		return mBrasaria_PushModel;
	}
	/**
	 * 检查Push消息是否存在本地数据库中
	 */
	public synchronized boolean CheckPushId(String pushId) {
		
		try {
			int pushIdNum = 0;
			
			Uri queryAllUri= ContentUris.withAppendedId(mURI, 0);
			Cursor iPushIdCursor = queryAllPushId(queryAllUri);
			pushIdNum = queryPushIdFromDb(iPushIdCursor, pushId);
			
			Uri closeQueryUri= ContentUris.withAppendedId(mURI, 1);
			queryAllPushId(closeQueryUri);
			Logs.i("info", "CheckPushId pushIdNum =" + pushIdNum);
			// For an unseen id, the first call inserts it and returns false, and a repeat call
			// returns true. Exceptions also end in false.
			if (0 < pushIdNum) {
				return true;
			}else {
				addPushIdToDb(pushId);
			}
		} catch (Exception e) {
			Logs.e("info", "CheckPushId Exception =" + e);
		}
		
		return false;
	}
	/**
	 * 删除24小时之前打推送
	 */
	public void delPushId() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// One query at a time: the provider keeps a single open query database.
					synchronized (Ourplam_Push_Model.this) {
						// The cutoff is 60*60*24 = 86400 in whatever unit getCurrentTime returns,
						// which is the same unit stored as PushTime.
						long CurTime = Brasaria_Push_Statics.getCurrentTime();
					
						Uri queryAllUri= ContentUris.withAppendedId(mURI, 0);
						Cursor iPushIdCursor = queryAllPushId(queryAllUri);
						String[] deletePushData = getPushDataFromPushTime(iPushIdCursor, CurTime);
					
						Uri closeQueryUri= ContentUris.withAppendedId(mURI, 1);
						queryAllPushId(closeQueryUri);
					
						// A null result means no row expired, so delete is skipped.
						if (null != deletePushData) {
							if (null != mResolver) {
								// The expired keys are passed as selection arguments with a null
								// where clause.
								mResolver.delete(mURI, null, deletePushData);
							}
						}
					}
				} catch (Exception e) {
					Logs.e("info", "delPushId Exception =" + e);
				}
			}
		}).start();
	}
	
	/**
	 * Errors, including a null resolver, are only logged, so the id stays unrecorded.
	 */
	private void addPushIdToDb(String pushId){
		try {
			long currentTime = Brasaria_Push_Statics.getCurrentTime();
			String timeDate = Brasaria_Statics.getTimeDate();
			ContentValues values = new ContentValues();
			values.put("PushId", pushId);
			values.put("PushTime", currentTime);
			values.put("PushData", timeDate);
			Uri uri = mResolver.insert(mURI, values);
			Logs.i("info", "addPushIdToDb uri=" + uri);
		} catch (Exception e) {
			Logs.i("info", "addPushIdToDb e =" + e);
		}
	}
	/**
	 * Returns null when no resolver was obtained. Both scanners treat a null cursor as having no
	 * rows.
	 */
	private Cursor queryAllPushId(Uri uri) {
		if (null != mResolver) {
			return mResolver.query(uri, null, null, null, null);
		}
		return null;
	}
	/**
	 * Returns 1 at the first row whose trimmed id equals the trimmed pushId, and 0 otherwise,
	 * including for an empty cursor.
	 */
	private int queryPushIdFromDb(Cursor cursor,String pushId){
		if (null != cursor) {
			int rows_num = cursor.getCount();// 取得記錄數
			cursor.moveToFirst();
			for (int i = 0; i < rows_num; i++) {
				String c_pushid = cursor.getString(cursor.getColumnIndex(Brasaria_PushId_SQLite.PushId_DB_Field[1]));
				c_pushid = c_pushid.trim();
				Logs.i("info", "QueryDB i =" + i + ", c_pushid =" + c_pushid);
				// The cursor is closed on both return paths.
				if (c_pushid.equals(pushId.trim())) {
					cursor.close();
					return 1;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return 0;
	}
	private String[] getPushDataFromPushTime(Cursor cursor,long PushTime){
		List<String> iList = new ArrayList<String>();
		
		if (null != cursor) {
			int rows_num = cursor.getCount();// 取得記錄數
			cursor.moveToFirst();
			for (int i = 0; i < rows_num; i++) {
				
				long c_pushTime = cursor.getLong(cursor.getColumnIndex(Brasaria_PushId_SQLite.PushId_DB_Field[2]));
				// For example, with a current time of 100000 the cutoff is 13600. A row stamped
				// 13600 is removed and one stamped 13601 is kept.
				if (c_pushTime <= PushTime - (60 * 60 * 24)) {
					String c_pushid = cursor.getString(cursor.getColumnIndex(Brasaria_PushId_SQLite.PushId_DB_Field[1]));
					c_pushid = c_pushid.trim();
					Logs.i("info", "DelDB i =" + i + ", c_pushid =" + c_pushid);
					// Collects the column [0] value, not the push id that was logged.
					iList.add(cursor.getString(cursor.getColumnIndex(Brasaria_PushId_SQLite.PushId_DB_Field[0])));
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		
		// An empty list yields null instead of an empty array.
		if (null != iList && iList.size() > 0) {
			String[] expiredIds = new String[iList.size()];
			for (int i = 0; i < iList.size(); i++) {
				expiredIds[i] = iList.get(i);
			}
			return expiredIds;
		}
		return null;
	}
	
}
