package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media provider (part of the host, not rebuilt here). The start
 * (Launch) and the tests register it for the authority "media". It keeps the rows that it is
 * given, the DATA column included, and answers what RingtoneManager asks of them: the row's
 * MIME type and the row's file.
 */
public class MediaProvider extends ContentProvider
{
	private final List<ContentValues> mRows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		mRows.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, mRows.size());
	}

	@Override
	public String getType(Uri uri)
	{
		ContentValues row = getRow(uri);
		return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		ContentValues row = getRow(uri);
		if (row == null)
		{
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)),
				ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	// Rows are numbered from 1 in the order they were inserted.
	private ContentValues getRow(Uri uri)
	{
		long id = ContentUris.parseId(uri);
		return id < 1 || id > mRows.size() ? null : mRows.get((int) id - 1);
	}
}
