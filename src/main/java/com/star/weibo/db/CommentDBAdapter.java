/*
 * Stores microblog lists in one SQLite table, each row one Java-serialized item keyed by user id
 * and list kind. open must be called before load, save or delete, which all use the handle it
 * sets. save replaces a user's list of one kind, load reads it back in insertion order, and delete
 * drops every kind for a user.
 */
package com.star.weibo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.star.yytv.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite cache of the microblog lists (mentions, comments to me, home timeline), one list per
 * signed-in user and kind; each row holds one serialized item.
 */
public class CommentDBAdapter {
	public static final int KIND_ATME = 1;
	public static final int KIND_TOMECOMMENT = 2;
	public static final int KIND_HOME = 3;

	private static final String TABLE = "weibo_cache";
	private CacheHelper helper;
	private SQLiteDatabase db;

	public CommentDBAdapter(Context context) {
		helper = new CacheHelper(context);
	}

	public CommentDBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	/** The cached items, in list order; an item that no longer reads back is skipped. */
	public List<Object> load(String uid, int kind) {
		List<Object> items = new ArrayList<Object>();
		Cursor c = db.query(TABLE, new String[] { "item" }, "uid=? AND kind=?",
				new String[] { uid, String.valueOf(kind) }, null, null, "_id");
		while (c.moveToNext()) {
			try {
				// A failure is caught per row, so one bad blob drops only its own item.
				items.add(new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0))).readObject());
			} catch (Exception e) {
				Log.e("weibo", "CommentDBAdapter--" + e.toString());
			}
		}
		c.close();
		return items;
	}

	/** Replaces the cached list. */
	public void save(String uid, int kind, List<? extends Serializable> items) {
		// Delete and inserts share one transaction: if any item fails to serialize,
		// setTransactionSuccessful is skipped and endTransaction rolls back, keeping the old list
		// whole.
		db.beginTransaction();
		try {
			db.delete(TABLE, "uid=? AND kind=?", new String[] { uid, String.valueOf(kind) });
			for (Serializable item : items) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(item);
				// Closing flushes the object stream, so toByteArray sees the whole object.
				out.close();
				ContentValues values = new ContentValues();
				values.put("uid", uid);
				values.put("kind", kind);
				values.put("item", bytes.toByteArray());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("weibo", "CommentDBAdapter--" + e.toString());
		} finally {
			db.endTransaction();
		}
	}

	/** Drops every list cached for the user. */
	public void delete(String uid) {
		db.delete(TABLE, "uid=?", new String[] { uid });
	}

	private static class CacheHelper extends SQLiteOpenHelper {
		CacheHelper(Context context) {
			super(context, "weibo_cache.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, kind INTEGER, item BLOB)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
