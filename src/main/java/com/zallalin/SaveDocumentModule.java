/*
 * Lets JS save copies of local files to places the user picks in the system create-document
 * screen, one file at a time. saveDocuments turns the paths into file URIs and stores them with
 * the promise and an index. pickNextFile copies the current file into cacheDir/tmp and launches
 * ACTION_CREATE_DOCUMENT. onActivityResult writes the copy to the chosen destination, advances the
 * index and calls pickNextFile again, until the list runs out and the promise resolves. The
 * promise, list and index are instance state that this chain shares, so a second saveDocuments
 * call before the first ends replaces them; a cancel or error rejects and stops the chain.
 */
package com.zallalin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SaveDocumentModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Matched in onActivityResult so results of other requests are ignored.
     */
    private static final int CREATE_FILE_REQUEST_CODE = 43;
    private static final String TAG = "SaveDocumentModule";

    /**
     * Held across activity results; it is resolved after the last file or rejected on the first
     * cancel or error.
     */
    private Promise promise;
    private List<Uri> sourceUris;
    /**
     * Index into sourceUris of the file whose destination the user is choosing.
     */
    private int currentFileIndex;  // Track the current file being processed

    public SaveDocumentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration onActivityResult would never receive the picker's result.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "SaveDocumentModule";
    }

    @ReactMethod
    public void saveDocuments(ReadableArray sourceUriStrings, Promise promise) {
        if (getCurrentActivity() == null) {
            promise.reject("ACTIVITY_NOT_FOUND", "Activity doesn't exist");
            return;
        }

        this.promise = promise;

        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < sourceUriStrings.size(); i++) {
            String uriString = sourceUriStrings.getString(i);
            Uri fileUri = Uri.fromFile(new File(uriString.replaceAll("file://", "")));
            uris.add(fileUri);
        }

        // Start with the first file
        this.sourceUris = uris;
        this.currentFileIndex = 0;

        try {
            // With an empty array pickNextFile resolves at once and no screen is shown.
            pickNextFile();
        } catch (IOException e) {
            Log.e(TAG, "saveDocuments error: " + e.getLocalizedMessage());
            promise.reject("FILE_SAVE_ERROR", e.getLocalizedMessage());
        }
    }

    private void pickNextFile() throws IOException {
        if (currentFileIndex < sourceUris.size()) {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                // Rejecting here ends the chain; files after this index are not offered.
                promise.reject("ACTIVITY_NOT_FOUND", "Activity doesn't exist");
                return;
            }

            Uri srcUri = sourceUris.get(currentFileIndex);

            // Copy the file to a temporary directory
            Uri tempSrcUri = copyFileToTempDirectory(srcUri);

            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            String mimeType = getReactApplicationContext().getContentResolver().getType(tempSrcUri);
            if (mimeType == null) {
                mimeType = "*/*"; // Default MIME type if unknown
            }

            intent.setType(mimeType);
            // The suggested name is the copy's file name, which is the source's last path segment.
            intent.putExtra(Intent.EXTRA_TITLE, tempSrcUri.getLastPathSegment());

            // Returns without waiting; the chosen destination arrives later in onActivityResult.
            currentActivity.startActivityForResult(intent, CREATE_FILE_REQUEST_CODE);
        } else {
            WritableMap result = Arguments.createMap();
            result.putString("status", "All files saved successfully");
            promise.resolve(result);
        }
    }

    /**
     * The copy goes to cacheDir/tmp under the source's last path segment. An existing file with
     * that name is copied over, so a copy left by an earlier save is never saved again; it is
     * reused without copying only when it is the source itself.
     */
    private Uri copyFileToTempDirectory(Uri srcUri) throws IOException {
        File tempDir = new File(getReactApplicationContext().getCacheDir(), "tmp");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        String filename = srcUri.getLastPathSegment();
        // Two sources with the same file name share one temp file.
        File tempFile = new File(tempDir, filename);
        // @TODO maybe we should remove tempFile after CREATE_DOCUMENT promise is resolved?
        if (tempFile.exists()
                && tempFile.getCanonicalFile().equals(new File(srcUri.getPath()).getCanonicalFile())) {
            return Uri.fromFile(tempFile);
        }

        InputStream inputStream = getReactApplicationContext().getContentResolver().openInputStream(srcUri);
        if (inputStream == null) {
            throw new IOException("Unable to open source URI");
        }

        OutputStream outputStream = new FileOutputStream(tempFile);
        byte[] buffer = new byte[1024];
        int length;
        // Both streams are closed even when reading or writing throws; the loop ends when read
        // returns -1 at the end of input.
        try (inputStream; outputStream) {
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        }

        return Uri.fromFile(tempFile);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes pass through untouched.
        if (requestCode == CREATE_FILE_REQUEST_CODE) {
            try {
                // A result that is not OK, or one without data, is treated as a cancel, and the
                // remaining files are not offered.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri destUri = data.getData();
                    Uri srcUri = sourceUris.get(currentFileIndex);
                    // This copies the source to the same temp file that pickNextFile made.
                    srcUri = copyFileToTempDirectory(srcUri);
                    copyFileUsingContentResolver(srcUri, destUri);
                    // The index advances only after the copy succeeded, so a failed copy leaves it
                    // on the same file.
                    currentFileIndex++;  // Move to the next file
                    pickNextFile();      // Handle the next file
                } else {
                    promise.reject("CANCELLED", "User cancelled the document creation");
                }
            } catch (NullPointerException | IOException e) {
                Log.e(TAG, "onActivityResult error: " + e.getLocalizedMessage());
                if (promise != null) {
                    promise.reject("FILE_SAVE_ERROR", "Failed to save the file", e);
                }
            }
        }
    }

    /**
     * The source must have a nonzero stat size; for example, a zero-length file throws here and
     * the promise is rejected with FILE_SAVE_ERROR.
     */
    private void copyFileUsingContentResolver(Uri srcUri, Uri destUri) throws IOException {
        ContentResolver resolver = getReactApplicationContext().getContentResolver();
        ParcelFileDescriptor pfd = resolver.openFileDescriptor(srcUri, "r");
        Log.d(TAG, "Stats of source URI: " + (pfd == null ? "null" : String.valueOf(pfd.getStatSize())));
        if (pfd == null || pfd.getStatSize() == 0) {
            throw new IOException("Source file is empty or inaccessible: " + srcUri.toString());
        }
        // The descriptor serves only the size check and is closed before the stream copy.
        pfd.close();
        // The source is read as a plain path, so srcUri must be a file URI, like the one
        // copyFileToTempDirectory returns.
        File file = new File(srcUri.getPath());

        Log.d(TAG, "Get ready to open source URI: " + srcUri + " , file: " + file.getAbsolutePath());
        InputStream inputStream = new FileInputStream(file);
        Log.d(TAG, "Get ready to open destination URI: " + destUri);
        OutputStream outputStream = resolver.openOutputStream(destUri);

        try (inputStream; outputStream) {
            // Checked inside the try so the input stream is still closed; a null resource is
            // skipped on close.
            if (outputStream == null) {
                throw new IOException("Unable to open destination URI");
            }

            byte[] buffer = new byte[1024];
            // The first read happens before the loop, so an empty read skips writing entirely.
            int bytesRead = inputStream.read(buffer);
            Log.d(TAG, "Start copying document. Bytes read: " + bytesRead);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesRead = inputStream.read(buffer);
            }
            Log.d(TAG, "Finished copying document");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
