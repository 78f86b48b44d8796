/*
 * Reads and edits allowed and denied package-name lists and per-package public keys held by a
 * content provider under one authority, through the context's ContentResolver. Each list type maps
 * to a table path under the base content URI, and a single package is addressed by appending its
 * name as a further path segment. Insert, delete and query all go through three private helpers.
 * Outcomes become booleans, empty lists or empty arrays rather than exceptions, and failures are
 * logged.
 */
package ru.rt.itv.stb.framework.package_verifier;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PackageVerifierListsManager {

    private static final String TAG = "PackageVerifierListsManager";

    public static final String AUTHORITY = "ru.rt.itv.stb.provider.packages";
    public static final Uri URI_CONTENT = Uri.parse("content://" + AUTHORITY);
    /**
     * Each table URI is built once, as the base URI plus the table name as one path segment.
     */
    private static Uri URI_ALLOWED = URI_CONTENT.buildUpon().appendPath(Tables.ALLOWED).build();
    private static Uri URI_DENIED = URI_CONTENT.buildUpon().appendPath(Tables.DENIED).build();
    private static Uri URI_SIGNATURES = URI_CONTENT.buildUpon().appendPath(Tables.SIGNATURES).build();

    public enum ListType {
        ALLOWED, DENIED;
    }

    public static class Tables {
        public static final String ALLOWED = "allowed";
        public static final String DENIED = "denied";
        public static final String SIGNATURES = "signatures";
    }

    public static class Columns {
        public static final String PACKAGE_NAME = "package_name";
        public static final String SIGNATURE = "signature";
    }

    /**
     * Taken from the context at construction; every provider call goes through it.
     */
    private ContentResolver mContentResolver;

    public PackageVerifierListsManager(Context context) {
        mContentResolver = context.getContentResolver();
    }



    /**
     * Inserts a row holding only the package name into the list's table; a null result URI from
     * the provider counts as failure and is logged.
     */
    public boolean addToList(final String packageName, final ListType type) {
        final Uri uri = mapListTypeToUri(type);
        final ContentValues cv = new ContentValues();
        cv.put(Columns.PACKAGE_NAME, packageName);
        final Uri result = processInsert(uri, cv);
        if (result == null) {
            error("Adding \"" + packageName + "\" to list of type \"" + type + "\" failed");
            return false;
        }
        return true;
    }

    /**
     * A value outside ALLOWED and DENIED reaches the default and throws; a null type throws
     * NullPointerException from the switch itself.
     */
    private static Uri mapListTypeToUri(final ListType type) {
        final Uri uri;
        switch (type) {
            case ALLOWED:
                uri = URI_ALLOWED;
                break;
            case DENIED:
                uri = URI_DENIED;
                break;
            default:
                throw new IllegalArgumentException("Illegal list type: " + type);
        }
        return uri;
    }

    public boolean removeFromList(final String packageName, final ListType type) {
        // appendEncodedPath adds the name as given, treating it as already encoded.
        final Uri uri = mapListTypeToUri(type)
                .buildUpon()
                .appendEncodedPath(packageName)
                .build();
        final int removed = processDelete(uri);
        // True only if the provider reports at least one deleted row.
        return removed > 0;
    }

    public List<String> getPackageList(final ListType type) {
        final Uri uri = mapListTypeToUri(type);
        final Cursor data = processQuery(uri);
        // A null cursor yields an empty list rather than null.
        if (data == null) {
            return new ArrayList<>();
        }
        final List<String> list = new ArrayList<>(data.getCount());
        // The column index is looked up once, then reused for every row.
        final int index = data.getColumnIndex(Columns.PACKAGE_NAME);
        while (data.moveToNext()) {
            list.add(data.getString(index));
        }
        data.close();
        return list;
    }


    /**
     * Stores the key bytes in the signature column next to the package name; failure is logged at
     * info level and returned as false.
     */
    public boolean setPublicKey(String packageName, byte[] key) {
        final ContentValues cv = new ContentValues();
        cv.put(Columns.PACKAGE_NAME, packageName);
        cv.put(Columns.SIGNATURE, key);
        Uri result = processInsert(URI_SIGNATURES, cv);
        if (result == null) {
            info("Setting public key for \"" + packageName + "\" failed");
            return false;
        }
        return true;
    }

    public boolean removePublicKey(String packageName) {
        final Uri query = URI_SIGNATURES.buildUpon()
                .appendEncodedPath(packageName).build();
        final int result = processDelete(query);
        info("Number of signatures deleted: " + result);
        return result > 0;
    }

    /**
     * Both an unreachable provider and a missing key give an empty array, so the result alone
     * cannot tell them apart; only the log differs.
     */
    public byte[] getPublicKey(String packageName) {
        final Uri query = URI_SIGNATURES.buildUpon()
                .appendEncodedPath(packageName).build();
        final Cursor data = processQuery(query);
        if (data == null) {
            error("Cannot get access to known signatures.");
            return new byte[0];
        }
        final int index = data.getColumnIndex(Columns.SIGNATURE);
        byte[] result = null;
        // Only the first row is read; any further rows are ignored.
        if (data.moveToNext()) {
            result = data.getBlob(index);
        }
        data.close();
        if (result == null) {
            info("Public key for package \"" + packageName + "\" is not found.");
            return new byte[0];
        }
        return result;
    }

    /**
     * The helpers pass no projection, selection or sort order, so the URI alone chooses the rows.
     */
    private Uri processInsert(final Uri uri, final ContentValues cv) {
        return mContentResolver.insert(uri, cv);
    }

    private int processDelete(final Uri uri) {
        return mContentResolver.delete(uri, null, null);
    }

    private Cursor processQuery(final Uri uri) {
        return mContentResolver.query(uri, null, null, null, null);
    }

    private static void info(final String message) {
        Log.i(TAG, message);
    }

    private static void error(final String message) {
        Log.e(TAG, message);
    }

}
