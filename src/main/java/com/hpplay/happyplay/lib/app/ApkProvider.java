package com.hpplay.happyplay.lib.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands a downloaded apk to the installer (Util.install): from target SDK 24 on the platform
 * refuses file:// uris in intents, so the apk goes as content://AUTHORITY/its path, readable by
 * the app that the intent grants it to (the provider is not exported).
 */
public class ApkProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hpplay.happyplay.aw.apk";

    public static Uri getUri(String apkPath) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(apkPath).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
