/*
 * Stores rows as ordered maps under the URI path joined with slashes, creating an empty list on
 * first touch, and gives some paths their own rules: properties are read and deleted by
 * comma-separated names and written as name-value pairs, HDMI-CEC reads answer one enable flag of
 * 1, 0 or null, storage eject and format act on the row with the given id, app paths only check
 * that the package is installed, and a sub-path with no rows reads one column of its parent's
 * first row. Inserts always notify observers of the URI, updates and deletes only when they touch
 * a row, and app-path updates never do.
 */
package ru.rt.itv.stb.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.rt.itv.stb.services.api.contentprovider.contracts.AppsContract;
import ru.rt.itv.stb.services.api.contentprovider.contracts.HdmiCecContract;
import ru.rt.itv.stb.services.api.contentprovider.contracts.HdmiCecOptionsContract;
import ru.rt.itv.stb.services.api.contentprovider.contracts.NetworkContract;
import ru.rt.itv.stb.services.api.contentprovider.contracts.StorageContract;
import ru.rt.itv.stb.services.api.contentprovider.contracts.SystemContract;
import ru.rt.itv.stb.services.api.contentprovider.contracts.SystemPropertiesContract;
import ru.rt.itv.stb.services.api.contentprovider.contracts.SystemUiContract;

/**
 * Replacement of the services app's {@code content://rtservices} provider: rows held in memory per
 * path. insert seeds a row; query, update and delete act on the rows as the services API clients
 * expect; update and delete return the rows they touched. Registered with
 * Robolectric.setupContentProvider(RtServicesProvider.class, "rtservices").
 */
public class RtServicesProvider extends ContentProvider {
    private static final String PROPERTIES = SystemPropertiesContract.PATH;
    private static final String CEC = HdmiCecContract.PATH;
    private static final String CEC_OPTIONS = CEC + "/" + HdmiCecOptionsContract.PATH;
    private static final String SYSTEM_UI = SystemContract.PATH + "/" + SystemUiContract.PATH;
    private static final String STORAGE = StorageContract.PATH;
    private static final String NETWORK = NetworkContract.PATH;

    private final Map<String, List<Map<String, Object>>> mTables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String path(Uri uri) {
        return TextUtils.join("/", uri.getPathSegments());
    }

    private static String parent(String path) {
        return path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "";
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private List<Map<String, Object>> rows(String path) {
        return mTables.computeIfAbsent(path, key -> new ArrayList<>());
    }

    private Map<String, Object> row(String path, String column, Object value) {
        for (Map<String, Object> row : rows(path)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(column)))) {
                return row;
            }
        }
        return null;
    }

    private static boolean isTrue(Object value) {
        return value instanceof Number ? ((Number) value).intValue() > 0 : Boolean.parseBoolean(String.valueOf(value));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        rows(path(uri)).add(row);
        changed(uri);
        return uri;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String path = path(uri);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (parent(path).equals(PROPERTIES)) {
            for (String name : last(path).split(",")) {
                Map<String, Object> row = row(PROPERTIES, "name", name);
                if (row != null) {
                    rows.add(row);
                }
            }
        } else if (path.equals(CEC) || parent(path).equals(CEC_OPTIONS)) {
            Map<String, Object> row = path.equals(CEC) ? rows(CEC).stream().findFirst().orElse(null)
                    : row(CEC_OPTIONS, "option", last(path));
            Map<String, Object> answer = new HashMap<>();
            answer.put("enable", row == null ? null : isTrue(row.get("enable")) ? 1 : 0);
            rows.add(answer);
        } else if (path.equals(CEC_OPTIONS)) {
            for (Map<String, Object> row : rows(CEC_OPTIONS)) {
                rows.add(Map.of("option", row.get("option"), "enable", isTrue(row.get("enable")) ? 1 : 0));
            }
        } else if (rows(path).isEmpty() && !rows(parent(path)).isEmpty()) {
            // Device/Hardware/mac: one column of the parent's row
            Object value = rows(parent(path)).get(0).get(last(path));
            if (value != null) {
                rows.add(Map.of(last(path), value));
            }
        } else {
            rows.addAll(rows(path));
        }
        Set<String> columns = new LinkedHashSet<>();
        if (path.startsWith(PROPERTIES)) {
            columns.addAll(Arrays.asList("name", "value"));
        } else if (projection != null) {
            columns.addAll(Arrays.asList(projection));
        } else {
            rows.forEach(row -> columns.addAll(row.keySet()));
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (Map<String, Object> row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String path = path(uri);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (path.equals(PROPERTIES)) {
            // the key is the property name
            for (String name : values.keySet()) {
                Map<String, Object> row = row(PROPERTIES, "name", name);
                if (row == null) {
                    row = new LinkedHashMap<>(Map.of("name", name));
                    rows(PROPERTIES).add(row);
                }
                row.put("value", values.getAsString(name));
                rows.add(row);
            }
            values = new ContentValues();
        } else if (parent(path).equals(CEC_OPTIONS)) {
            addIfFound(rows, row(CEC_OPTIONS, "option", last(path)));
        } else if (path.equals(STORAGE) && values.containsKey("storage_eject_id")) {
            Map<String, Object> row = row(STORAGE, "id", values.getAsString("storage_eject_id"));
            if (row != null) {
                rows(STORAGE).remove(row);
                changed(uri);
                return 1;
            }
            return 0;
        } else if (path.equals(STORAGE) && values.containsKey("storage_format_id")) {
            Map<String, Object> row = row(STORAGE, "id", values.getAsString("storage_format_id"));
            addIfFound(rows, row);
            values = new ContentValues();
            if (row != null) {
                values.put("available_bytes", String.valueOf(row.get("total_capacity_bytes")));
            }
        } else if (parent(parent(path)).equals(AppsContract.PATH)) {
            return isKnownPackage(last(parent(path))) && last(path).equals("stop") ? 1 : 0;
        } else if (parent(path).equals(NETWORK)) {
            if (row(NETWORK, "name", last(path)) != null) {
                rows.addAll(rowsOrNew(path));
            }
        } else {
            // System/Ui/AspectRatio and System/Ui/BorderOffset are read back from System/Ui
            String table = parent(path).equals(SYSTEM_UI) ? SYSTEM_UI : path;
            rows.addAll(rowsOrNew(table));
        }
        for (Map<String, Object> row : rows) {
            for (String key : values.keySet()) {
                row.put(key, values.get(key));
            }
        }
        if (!rows.isEmpty()) {
            changed(uri);
        }
        return rows.size();
    }

    private static void addIfFound(List<Map<String, Object>> rows, Map<String, Object> row) {
        if (row != null) {
            rows.add(row);
        }
    }

    /** The rows at the path, or a new empty row there when it has none. */
    private List<Map<String, Object>> rowsOrNew(String path) {
        if (rows(path).isEmpty()) {
            rows(path).add(new LinkedHashMap<>());
        }
        return rows(path);
    }

    private boolean isKnownPackage(String packageName) {
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String path = path(uri);
        int count = 0;
        if (parent(path).equals(PROPERTIES)) {
            for (String name : last(path).split(",")) {
                count += rows(PROPERTIES).remove(row(PROPERTIES, "name", name)) ? 1 : 0;
            }
        } else if (parent(parent(path)).equals(AppsContract.PATH)) {
            String what = last(path);
            count = isKnownPackage(last(parent(path))) && (what.equals("cache") || what.equals("data")) ? 1 : 0;
        } else {
            count = rows(path).size();
            rows(path).clear();
        }
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
