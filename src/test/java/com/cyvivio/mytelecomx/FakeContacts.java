/*
 * Serves a fake contacts authority for pick tests: any query returns a one-row cursor built on the
 * caller's projection. The row's number depends on which of the two data URIs was asked for.
 * Insert, update, delete and getType do nothing.
 */
package com.cyvivio.mytelecomx;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * A contacts provider with a local and a short phone entry, for the pick results.
 */
public class FakeContacts extends ContentProvider {

    /**
     * The tests pass these URIs back as the pick result's data; query compares against the second
     * to choose the number.
     */
    static final Uri ENTRY = Uri.parse("content://com.android.contacts/data/1");
    static final Uri SHORT_ENTRY = Uri.parse("content://com.android.contacts/data/2");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The caller's projection gives the column names. addRow throws unless that projection has
        // exactly three columns, to match the three values below.
        MatrixCursor cursor = new MatrixCursor(projection);
        // The short entry returns a short number; every other URI, the first entry included,
        // returns the long international number.
        cursor.addRow(new Object[]{"Abebe", uri.equals(SHORT_ENTRY) ? "994" : "+251 911-223344", null});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
