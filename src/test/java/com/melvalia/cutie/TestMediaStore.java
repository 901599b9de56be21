package com.melvalia.cutie;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * A MediaStore for the tests, set up with {@code Robolectric.setupContentProvider}: each test's store
 * answers query its own way; nothing is written.
 */
public abstract class TestMediaStore extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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
