/*
 * Keeps each table as an ordered map from package name to bytes, where only the signatures table
 * stores a value (the two lists store null) and only it lets an insert replace a package already
 * present.
 */
package ru.rt.itv.stb.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rt.itv.stb.framework.package_verifier.PackageVerifierListsManager.Columns;
import ru.rt.itv.stb.framework.package_verifier.PackageVerifierListsManager.Tables;

/**
 * Replacement of the package lists provider {@code content://ru.rt.itv.stb.provider.packages}:
 * the allowed and denied package lists (a package once per list) and the packages' public keys
 * (one per package), in memory. Paths are {@code <table>} and {@code <table>/<package>}.
 */
public class PackagesProvider extends ContentProvider {
    private final Map<String, Map<String, byte[]>> mTables = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        mTables.put(Tables.ALLOWED, new LinkedHashMap<>());
        mTables.put(Tables.DENIED, new LinkedHashMap<>());
        mTables.put(Tables.SIGNATURES, new LinkedHashMap<>());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private Map<String, byte[]> table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : mTables.get(segments.get(0));
    }

    private static String packageName(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<String, byte[]> table = table(uri);
        String packageName = values.getAsString(Columns.PACKAGE_NAME);
        boolean signatures = table == mTables.get(Tables.SIGNATURES);
        if (table == null || packageName == null || (!signatures && table.containsKey(packageName))) {
            return null;
        }
        table.put(packageName, signatures ? values.getAsByteArray(Columns.SIGNATURE) : null);
        return uri.buildUpon().appendPath(packageName).build();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Map<String, byte[]> table = table(uri);
        if (table == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {Columns.PACKAGE_NAME, Columns.SIGNATURE});
        String packageName = packageName(uri);
        for (Map.Entry<String, byte[]> row : table.entrySet()) {
            if (packageName == null || packageName.equals(row.getKey())) {
                cursor.addRow(new Object[] {row.getKey(), row.getValue()});
            }
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Map<String, byte[]> table = table(uri);
        String packageName = packageName(uri);
        if (table == null || packageName == null || !table.containsKey(packageName)) {
            return 0;
        }
        table.remove(packageName);
        return 1;
    }
}
