/*
 * Serves one SQLite table of tickets through a single URI, the authority followed by the table
 * name. getType also acts as the URI check: query and insert call it first, so an unknown URI
 * throws IllegalArgumentException before the database is touched. DatabaseHelper opens the
 * database on the first read or write, and HotelAsapContent.Ticket handles its creation and
 * upgrades. Each insert notifies the URI, and each query cursor watches that URI, so open cursors
 * hear of new rows.
 */
package br.com.lorleno.hotelasap.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the reservations (HotelAsapContent.Ticket) in SQLite.
 */
public class HotelAsapProvider extends ContentProvider {

	private static final String AUTHORITY = "br.com.lorleno.hotelasap.provider.HotelAsapProvider";
	private static final String DATABASE_NAME = "hotelasap.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * The only match code; UriMatcher returns NO_MATCH for every other URI.
	 */
	private static final int TICKET = 1;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, HotelAsapContent.Ticket.TABLE_NAME, TICKET);
	}

	/**
	 * Set in onCreate, which runs before any query or insert.
	 */
	private SQLiteOpenHelper helper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet.
			HotelAsapContent.Ticket.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs when DATABASE_VERSION is raised above the version stored in the file.
			HotelAsapContent.Ticket.upgradeTable(db, oldVersion, newVersion);
		}
	}

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		// Opening the database waits for the first getReadableDatabase or getWritableDatabase
		// call.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		if (URI_MATCHER.match(uri) != TICKET) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return HotelAsapContent.Ticket.TYPE_DIR_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The returned type is discarded; the call only rejects unknown URIs.
		getType(uri);
		Cursor cursor = helper.getReadableDatabase().query(HotelAsapContent.Ticket.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		// Lets loaders and observers requery after the notifyChange that insert sends.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		getType(uri);
		// insertOrThrow throws SQLException on failure instead of returning -1, so the id is
		// always a real row id.
		long id = helper.getWritableDatabase().insertOrThrow(HotelAsapContent.Ticket.TABLE_NAME, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// e.g. row id 7 gives the same URI with /7 appended.
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Reservations are only added and listed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete " + uri);
	}
}
