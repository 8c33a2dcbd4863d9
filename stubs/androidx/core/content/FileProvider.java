// Stand-in for androidx.core's FileProvider (an AAR, not on this class path): a ContentProvider that
// shares app files as content:// Uris. As in androidx, its roots come from the XML resource that the
// provider's android.support.FILE_PROVIDER_PATHS meta-data names (files-path, cache-path,
// external-files-path, external-cache-path, root-path; each a name and a path under its base dir).
// getUriForFile gives content://<authority>/<root name>/<path> under the most specific root that
// holds the file, for an authority the app's manifest declares for this provider; it refuses any
// other authority and a file under no declared root.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    private String authority;

    public static Uri getUriForFile(Context context, String authority, File file) {
        Path path;
        try {
            path = file.getCanonicalFile().toPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            Path dir = root.getValue().toPath();
            if (path.startsWith(dir) && (best == null || dir.getNameCount() > best.getValue().toPath().getNameCount())) {
                best = root;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String relative = best.getValue().toPath().relativize(path).toString();
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/" + Uri.encode(best.getKey()) + "/" + Uri.encode(relative, "/")).build();
    }

    /** The roots, by name, that the paths resource of the provider declared for authority gives. */
    private static Map<String, File> roots(Context context, String authority) {
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo info = authority == null ? null
                : packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null || !isFileProvider(info.name)) {
            throw new IllegalArgumentException("No FileProvider is declared for authority " + authority);
        }
        XmlResourceParser in = info.loadXmlMetaData(packageManager, META_DATA_FILE_PROVIDER_PATHS);
        if (in == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        }
        Map<String, File> roots = new HashMap<>();
        try {
            int type;
            while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
                File base = type == XmlPullParser.START_TAG ? baseDir(context, in.getName()) : null;
                if (base != null) {
                    String path = in.getAttributeValue(null, "path");
                    roots.put(in.getAttributeValue(null, "name"), new File(base, path == null ? "" : path).getCanonicalFile());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read " + META_DATA_FILE_PROVIDER_PATHS, e);
        } finally {
            in.close();
        }
        return roots;
    }

    /** The base dir of a paths element; null for the enclosing paths element or no external storage. */
    private static File baseDir(Context context, String tag) {
        switch (tag) {
            case "root-path":
                return new File("/");
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            default:
                return null;
        }
    }

    private static boolean isFileProvider(String className) {
        try {
            return FileProvider.class.isAssignableFrom(
                    Class.forName(className, false, FileProvider.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The file a Uri from getUriForFile names, or null for any other Uri. */
    private File fileForUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        String name = segments.get(0);
        File root = roots(getContext(), authority).get(name);
        // A null here makes openFile throw FileNotFoundException, query return null, getType give
        // application/octet-stream and delete return 0, whereas androidx throws
        // IllegalArgumentException for a Uri under no configured root.
        return root == null ? null : new File(root, uri.getPath().substring(name.length() + 2));
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // No check that the provider is unexported and grants Uri permissions, unlike androidx,
        // whose attachInfo throws SecurityException when either is not so.
        authority = info.authority.split(";")[0];
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileForUri(uri);
        if (file == null) {
            throw new FileNotFoundException("Unknown Uri " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        File file = fileForUri(uri);
        if (file == null) {
            return null;
        }
        // Both columns always, whatever the projection, unlike androidx, which returns only the
        // requested ones of display name and size.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = fileForUri(uri);
        if (file != null) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
                if (type != null) {
                    return type;
                }
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = fileForUri(uri);
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
