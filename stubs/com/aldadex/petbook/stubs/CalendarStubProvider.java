// Stand-in for the phone's calendar provider (authority com.android.calendar), which is part of
// the device. It keeps the calendars and events tables in memory. The start and the tests register
// it with Robolectric.setupContentProvider; it is never declared in the manifest.
package com.aldadex.petbook.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CalendarStubProvider extends ContentProvider {

	public static final String AUTHORITY = "com.android.calendar";

	// Columns a query without a projection returns.
	private static final String[] DEFAULT_COLUMNS = { "_id", "calendar_displayName" };

	// Table name ("calendars" or "events") -> rows by _id, in insert order.
	private final Map<String, Map<Long, ContentValues>> tables = new HashMap<String, Map<Long, ContentValues>>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		tables.put("calendars", new LinkedHashMap<Long, ContentValues>());
		tables.put("events", new LinkedHashMap<Long, ContentValues>());
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Map<Long, ContentValues> table = tables.get(uri.getPathSegments().get(0));
		if (table == null)
			return null;
		String[] columns = projection != null ? projection : DEFAULT_COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Map.Entry<Long, ContentValues> row : table.entrySet()) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = "_id".equals(columns[i]) ? row.getKey() : row.getValue().get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		String name = uri.getPathSegments().get(0);
		Map<Long, ContentValues> table = tables.get(name);
		if (table == null)
			return null;
		long id = nextId++;
		table.put(id, new ContentValues(values));
		return ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + name), id);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		Map<Long, ContentValues> table = tables.get(uri.getPathSegments().get(0));
		if (table == null || uri.getPathSegments().size() < 2)
			return 0;
		return table.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
