// Stand-in for androidx.core's FileProvider (an AAR, not on this class path): a ContentProvider that
// shares app files as content:// Uris. getUriForFile gives content://<authority>/<root>/<path> for an
// authority the app's manifest declares for this provider and refuses any other authority. Roots:
// "files" (the app's files dir), "cache" (its cache dir), "root" (any other absolute path). No
// paths XML resource is read.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FileProvider extends ContentProvider {
    private static final String ROOT_FILES = "files";
    private static final String ROOT_CACHE = "cache";
    private static final String ROOT_ANY = "root";

    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = authority == null ? null
                : context.getPackageManager().resolveContentProvider(authority, 0);
        if (info == null || !isFileProvider(info.name)) {
            throw new IllegalArgumentException("No FileProvider is declared for authority " + authority);
        }
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
        String root = ROOT_ANY;
        String relative = path.substring(1);
        for (String candidate : new String[] {ROOT_FILES, ROOT_CACHE}) {
            String dir = rootDir(context, candidate).getPath();
            if (path.startsWith(dir + File.separator)) {
                root = candidate;
                relative = path.substring(dir.length() + 1);
                break;
            }
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/" + root + "/" + Uri.encode(relative, "/")).build();
    }

    private static boolean isFileProvider(String className) {
        try {
            return FileProvider.class.isAssignableFrom(
                    Class.forName(className, false, FileProvider.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static File rootDir(Context context, String root) {
        try {
            switch (root) {
                case ROOT_FILES:
                    return context.getFilesDir().getCanonicalFile();
                case ROOT_CACHE:
                    return context.getCacheDir().getCanonicalFile();
                default:
                    return new File("/");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file a Uri from getUriForFile names, or null for any other Uri. */
    private File fileForUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        String root = segments.get(0);
        if (!ROOT_FILES.equals(root) && !ROOT_CACHE.equals(root) && !ROOT_ANY.equals(root)) {
            return null;
        }
        String relative = uri.getPath().substring(root.length() + 2);
        return new File(rootDir(getContext(), root), relative);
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
