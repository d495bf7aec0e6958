/*
 * Defines the ticket table's provider contract: its content URI, MIME types, columns, projection,
 * creation and upgrade SQL, and the bulk-insert statement with its binding. The column enum's
 * declaration order sets each cursor index through ordinal(), and PROJECTION, the CREATE statement
 * and the insert placeholders all list columns in that same order, so all of them must change
 * together.
 */
package br.com.lorleno.hotelasap.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import br.com.lorleno.hotelasap.data.provider.util.ColumnMetadata;

public abstract class HotelAsapContent {

    /**
     * Ticket's CONTENT_URI appends the table name, giving this authority followed by "/ticket".
     */
    public static final Uri CONTENT_URI =
        Uri.parse("content://br.com.lorleno.hotelasap.provider.HotelAsapProvider");

    /**
     * The private constructor stops instantiation from outside, while nested subclasses such as
     * Ticket can still call it.
     */
    private HotelAsapContent() {
    }
    
    public static final class Ticket extends HotelAsapContent {
        
        private Ticket() { }
        
        private static final String LOG_TAG = Ticket.class.getSimpleName();
        
        public static final String TABLE_NAME = "ticket";
        
        public static final Uri CONTENT_URI = Uri.parse(HotelAsapContent.CONTENT_URI + "/" + Ticket.TABLE_NAME);
        
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/hotelasap-" + TABLE_NAME;
        
        /**
         * With the platform prefix this is "vnd.android.cursor.dir/hotelasap-ticket"; the item
         * type uses the "item" prefix.
         */
        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/hotelasap-" + TABLE_NAME;
        
        public enum Columns implements ColumnMetadata {
        	
        	/**
        	 * getIndex returns ordinal(), so reordering these constants changes the index callers
        	 * use on a cursor.
        	 */
        	ID("_id", "integer"),
        	NUMBER("number", "text"),
        	JSON("json", "text");
        	
            private final String mName;
            private final String mType;

            private Columns(final String name, final String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public String getName() {
                return this.mName;
            }

            @Override
            public String getType() {
                return this.mType;
            }

            @Override
            public int getIndex() {
                // Gives ID 0, NUMBER 1, JSON 2, which holds only for cursors queried with
                // PROJECTION.
                return ordinal();
            }
            
        }                
        
        public static final String[] PROJECTION = {
            Columns.ID.getName(),
            Columns.NUMBER.getName(),
            Columns.JSON.getName(),
        };
        
        public static void createTable(final SQLiteDatabase db) {
            // Builds "CREATE TABLE ticket (_id integer, number text, json text, PRIMARY KEY
            // (_id));".
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" 
            		+ Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                    + Columns.NUMBER.getName() + " " + Columns.NUMBER.getType() + ", " 
                    + Columns.JSON.getName() + " " + Columns.JSON.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + ")"                   
            + ");");
            // Creates the index ticket_number on the number column.
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_number on " + TABLE_NAME + "(" + Columns.NUMBER.getName() + ");");
        }
        
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Only an old version below 1 rebuilds the table, dropping its rows; equal versions
            // leave it alone, and any other change, such as 1 to 2, throws IllegalStateException.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (oldVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
                
        /** Bulk-insert preprocessing **/

        static String getBulkInsertString() {
            // The three placeholders follow the order bound in bindValuesInBulkInsert.
            return "INSERT INTO " + TABLE_NAME + " ( " 
            		+ Columns.ID.getName() + ", " 
            		+ Columns.NUMBER.getName() + ", " 
                    + Columns.JSON.getName() 
                    + " ) VALUES (?, ?, ?)";
        }

        static void bindValuesInBulkInsert
        (final SQLiteStatement stmt, final ContentValues values) {
            // SQLiteStatement bind indexes start at 1.
            int index = 1;
            // getAsLong returns a Long, so a missing _id value throws NullPointerException on
            // unboxing; callers must supply it.
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String number = values.getAsString(Columns.NUMBER.getName());
            // A missing number or json is stored as an empty string, not SQL NULL.
            stmt.bindString(index++, number != null ? number : "");
            String json = values.getAsString(Columns.JSON.getName());
            stmt.bindString(index++, json != null ? json : "");
        }        
    	
    }

}
