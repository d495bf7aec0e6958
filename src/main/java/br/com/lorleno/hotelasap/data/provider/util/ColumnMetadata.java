package br.com.lorleno.hotelasap.data.provider.util;

/**
 * An interface for defining column metadata, such as the column's name and data type. It is intended to be
 * implemented by the contents of a data package, such as HotelAsapContent.java.
 */
public interface ColumnMetadata {
    /** Gets the name of the column. */
    String getName();
    
    /** Gets the SQLite data type of the column. */
    String getType();
    
    /** 
     * The index of the column in a cursor; the index to pass into Cursor.getInt(), etc.
     */
    int getIndex();
}
