/*
 * Robolectric tests that call each of the app's native modules through reflection, using the same
 * @ReactMethod entry points the bridge uses, and then check promises, emitted events, started
 * intents and written files. call finds and invokes the method, then runs idle. callP appends a
 * recording promise and returns its outcome, or null while the module is still waiting on a
 * picker. Picker flows are finished by handing a result back to the activity. DocsProvider serves
 * files under filesDir/docs, which docsFile fills. A custom asset shadow makes folder listings
 * look like a device's, so the asset copy can recurse.
 */
package com.zallalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The app's own modules (MainPackage), each called as JS calls it. */
public class AppModuleJobsTest extends AppTestBase {
    /**
     * This is the authority DocsProvider is registered under; content URIs built from it reach
     * that provider.
     */
    private static final String DOCS = "test.docs";
    private static final String FILE_EVENT = "EventSendFilePathFromFileManager";

    /** How each promise settled, in order: the value, or "REJECTED <code>". */
    private final List<Object> settled = new ArrayList<>();

    /** A document provider: content://test.docs/NAME is filesDir/docs/NAME; ?name=X gives display name X. */
    public static class DocsProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * The docs folder is created on demand, so opening a file for writing can create new
         * targets such as saved-a.pdf.
         */
        private File file(Uri uri) {
            File dir = new File(getContext().getFilesDir(), "docs");
            dir.mkdirs();
            return new File(dir, uri.getLastPathSegment());
        }

        /**
         * Returns a single row with only DISPLAY_NAME. The ?name= parameter lets tests give a name
         * unrelated to the stored file, including "..".
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String name = uri.getQueryParameter("name");
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {name != null ? name : uri.getLastPathSegment()});
            return cursor;
        }

        /**
         * parseMode turns "w" into write, create and truncate, so saving to a new name creates the
         * file.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The operations the tests never use return neutral values; a null type means no MIME type
         * is reported.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Calls the public @ReactMethod of that name as the bridge does, then idles the looper. */
    private void call(String module, String method, Object... args) throws Exception {
        // Only the first public method matching the name, the @ReactMethod annotation and the
        // argument count is invoked. Anything the method throws arrives wrapped in
        // InvocationTargetException.
        NativeModule target = host.getNativeModule(module);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)
                    && m.getParameterCount() == args.length) {
                m.invoke(target, args);
                idle();
                return;
            }
        }
        // Reaching this line means no public annotated method with that name takes this many
        // arguments.
        throw new AssertionError("JS cannot call " + module + "." + method);
    }

    /** Calls with a Promise last; returns how it settled (null while pending). */
    private Object callP(String module, String method, Object... args) throws Exception {
        // The settled count is taken before the call, which shows whether this call's promise
        // settled during the call and its idle.
        int before = settled.size();
        // The promise goes last, which is where the bridge passes it.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = new PromiseImpl(v -> settled.add(v[0]),
                e -> settled.add("REJECTED " + ((ReadableMap) e[0]).getString("code")));
        call(module, method, all);
        // Returns null when nothing new settled, for example while saveDocuments waits on a
        // picker. A later settle is then read from settled directly.
        return settled.size() > before ? settled.get(settled.size() - 1) : null;
    }

    private static String md5(String text) throws Exception {
        // The digest is printed as lowercase hex and padded to 32 digits, because BigInteger drops
        // leading zeros; a hash whose first byte is 0x0a would otherwise print only 31 digits.
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, hash));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Try-with-resources closes the stream once it has been read to the end.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private File docsFile(String name, String text) throws IOException {
        File file = new File(activity.get().getFilesDir(), "docs/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Android hands the picker's result back to the activity that asked for it. */
    private void pickerAnswers(Intent request, int resultCode, Uri data) {
        // A null URI delivers a null result intent, as a cancelled picker does.
        shadowOf(activity.get()).receiveResult(request, resultCode, data == null ? null : new Intent().setData(data));
        idle();
    }

    private Object lastFilePath() {
        // Reads filePath from the newest file event; the value is null when the module sent a null
        // path.
        return js.lastEventNamed(FILE_EVENT).map().getString("filePath");
    }

    @Test
    public void md5ClientIdIsPaddedAndKeptAndHashIsNative() throws Exception {
        startApp();
        Settings.Secure.putString(activity.get().getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c");
        // The id is left-padded with zeros to 16 characters: the six-character id gets ten zeros.
        assertEquals("00000000001a2b3c", callP("NativeMD5", "getClientId"));
        Settings.Secure.putString(activity.get().getContentResolver(), Settings.Secure.ANDROID_ID, "ffffeeee");
        // Changing ANDROID_ID afterwards has no effect, which shows the first id is stored and
        // reused.
        assertEquals("00000000001a2b3c", callP("NativeMD5", "getClientId"));
        // getHash appends the stored client id to the given text and returns the MD5 as lowercase
        // hex, matching the local md5 helper.
        assertEquals(md5("s4lt00000000001a2b3c"), callP("NativeMD5", "getHash", "s4lt"));
    }

    @Test
    public void generalModuleKeepsAwakeReadsGoogleUserAndOpensSettings() throws Exception {
        MainActivity main = startApp();
        call("GeneralModule", "keepAwake", true);
        // The flag is checked bitwise because other window flags may be set at the same time.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("GeneralModule", "keepAwake", false);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // With no stored value, the promise still resolves, with a null googleUserId.
        assertNull(((ReadableMap) callP("GeneralModule", "getGoogleUserId")).getString("googleUserId"));
        // commit writes synchronously, so the next call reads the new value.
        main.getSharedPreferences("UGLicense", Context.MODE_PRIVATE).edit()
                .putString("GOOGLE_USER_ID_EVENT_LOG", "g-42").commit();
        assertEquals("g-42", ((ReadableMap) callP("GeneralModule", "getGoogleUserId")).getString("googleUserId"));

        call("GeneralModule", "openPermisssionStorageSettings");
        // Opens the app's details page in system settings, addressed by a package: URI.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package", settings.getData().getScheme());
    }

    @Test
    public void pickedContentIsCopiedToCacheAndItsPathSent() throws Exception {
        MainActivity main = startApp();
        Robolectric.setupContentProvider(DocsProvider.class, DOCS);
        docsFile("7", "picked score bytes");

        call("GeneralModule", "openFileManager", "content://" + DOCS + "/");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result is routed back to the module by request code 42.
        assertEquals(42, pick.requestCode);

        pickerAnswers(pick.intent, Activity.RESULT_OK, Uri.parse("content://" + DOCS + "/7?name=song.mscz"));
        // The cache copy is named from the provider's display name rather than the URI's last
        // segment, and its bytes equal the provider file's.
        File copy = new File(main.getCacheDir(), "song.mscz");
        assertEquals(copy.getAbsolutePath(), lastFilePath());
        assertEquals("picked score bytes", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void pickedPlainPathIsSentAsItIsAndCancelOrEscapingNameSendsNull() throws Exception {
        MainActivity main = startApp();
        Robolectric.setupContentProvider(DocsProvider.class, DOCS);
        docsFile("8", "x");
        call("GeneralModule", "openFileManager", "/sdcard");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;

        // A file: URI needs no copy; its path is sent unchanged.
        pickerAnswers(pick, Activity.RESULT_OK, Uri.parse("file:///sdcard/Scores/a.mscz"));
        assertEquals("/sdcard/Scores/a.mscz", lastFilePath());
        pickerAnswers(pick, Activity.RESULT_CANCELED, null);
        assertNull(lastFilePath());
        // A display name of ".." would place the copy outside the cache folder, so the module
        // sends null instead of copying.
        pickerAnswers(pick, Activity.RESULT_OK, Uri.parse("content://" + DOCS + "/8?name=.."));
        assertNull(lastFilePath());
        // Each of the three answers emits exactly one event, including the two with null paths.
        assertEquals(3, js.eventsNamed(FILE_EVENT).size());
    }

    /** Android lists an asset folder's direct children; Robolectric lists nested files by their rest path. */
    @Implements(AssetManager.class)
    public static class ShadowAssetFolders extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            Set<String> children = new TreeSet<>();
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
                children.add(name.split("/")[0]);
            }
            return children.toArray(new String[0]);
        }
    }

    @Test
    @Config(shadows = ShadowAssetFolders.class)
    public void switchCopiesTheAssetTree() throws Exception {
        MainActivity main = startApp();
        File out = new File(main.getFilesDir(), "rn");
        // Copies the RNAssets asset folder into the target without the RNAssets prefix:
        // RNAssets/images/placeholder.png ends up at rn/images/placeholder.png.
        assertEquals("OK", callP("Switch", "copyResourcesFromAssets", out.getPath()));
        assertArrayEquals(readAll(main.getAssets().open("RNAssets/images/placeholder.png")),
                Files.readAllBytes(new File(out, "images/placeholder.png").toPath()));

        // A target whose parent is a regular file cannot be created, and that failure becomes the
        // E_COPY_FAILED rejection.
        File notAFolder = new File(main.getFilesDir(), "plain-file");
        assertTrue(notAFolder.createNewFile());
        assertEquals("REJECTED E_COPY_FAILED",
                callP("Switch", "copyResourcesFromAssets", new File(notAFolder, "rn").getPath()));
    }

    @Test
    public void performanceTracerTimesTracesAndReportsNativeOnesOnce() throws Exception {
        MainActivity main = startApp();
        long before = System.currentTimeMillis();
        // startTrace resolves with the wall-clock start time in milliseconds, so it falls between
        // the two clock readings.
        double started = (Double) callP("RNPerformanceTracer", "startTrace", "render");
        assertTrue(started >= before && started <= System.currentTimeMillis());
        Thread.sleep(40);
        // stopTrace resolves with the whole milliseconds since the start, so the 40 ms sleep sets
        // a lower bound.
        int elapsed = (Integer) callP("RNPerformanceTracer", "stopTrace", "render");
        assertTrue(elapsed >= 40 && elapsed <= System.currentTimeMillis() - before);

        ReadableMap traces = (ReadableMap) callP("RNPerformanceTracer", "getTraces");
        // BUNDLE_SIZE is the byte length of the installed APK file.
        assertEquals(new File(main.getApplicationInfo().publicSourceDir).length(), traces.getInt("BUNDLE_SIZE"));
        assertFalse(traces.hasKey("APP_START"));
        // Native code ends APP_START through the static stop, and only after that does the trace
        // appear in getTraces.
        PerformanceModule.stop("APP_START");
        assertTrue(((ReadableMap) callP("RNPerformanceTracer", "getTraces")).getInt("APP_START") > 0);
        // Reading the traces empties them, so the second read is an empty map, with no BUNDLE_SIZE
        // either.
        assertTrue(((ReadableMap) callP("RNPerformanceTracer", "getTraces")).toHashMap().isEmpty());
        // A trace that has already been stopped and reported cannot be stopped again from JS.
        assertEquals("REJECTED E_TRACE_NOT_STARTED", callP("RNPerformanceTracer", "stopTrace", "APP_START"));
    }

    @Test
    public void deviceCountryComesFromNetworkElseLocale() throws Exception {
        MainActivity main = startApp();
        DeviceCountryModule country = (DeviceCountryModule) host.getNativeModule("DeviceCountryModule");
        shadowOf(main.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
        // Constants are recomputed on each getConstants call. The network ISO is returned as
        // given, in lowercase.
        assertEquals("de", country.getConstants().get("countryCode"));
        shadowOf(main.getSystemService(TelephonyManager.class)).setNetworkCountryIso("");
        // With an empty network ISO, the locale's country is used instead, which is US under
        // Robolectric's default locale.
        assertEquals("US", country.getConstants().get("countryCode"));
        RuntimeEnvironment.setQualifiers("b+es+419");
        // A locale whose region is the number 419 gives UN rather than a country code.
        assertEquals("UN", country.getConstants().get("countryCode"));
    }

    @Test
    public void saveDocumentsPicksAndCopiesEachFileThenResolves() throws Exception {
        MainActivity main = startApp();
        Robolectric.setupContentProvider(DocsProvider.class, DOCS);
        File a = docsFile("a.pdf", "bytes of a");
        File b = docsFile("b.pdf", "bytes of b");

        assertNull(callP("SaveDocumentModule", "saveDocuments",
                Arguments.fromList(Arrays.asList("file://" + a.getPath(), b.getPath()))));
        ShadowActivity.IntentForResult pickA = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pickA.intent.getAction());
        assertEquals("a.pdf", pickA.intent.getStringExtra(Intent.EXTRA_TITLE));
        pickerAnswers(pickA.intent, Activity.RESULT_OK, Uri.parse("content://" + DOCS + "/saved-a.pdf"));
        // The saved copy lands in docs/ because DocsProvider maps the chosen URI there.
        assertEquals("bytes of a", new String(Files.readAllBytes(new File(a.getParent(), "saved-a.pdf").toPath()),
                StandardCharsets.UTF_8));
        // The promise is still pending after the first file, because the module resolves only
        // after the last one.
        assertTrue(settled.isEmpty());

        // Each picker opens only after the previous result arrives, one per file and in list
        // order, titled with that file's name.
        ShadowActivity.IntentForResult pickB = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("b.pdf", pickB.intent.getStringExtra(Intent.EXTRA_TITLE));
        pickerAnswers(pickB.intent, Activity.RESULT_OK, Uri.parse("content://" + DOCS + "/saved-b.pdf"));
        assertEquals("All files saved successfully", ((ReadableMap) settled.get(0)).getString("status"));
        // These picker results are not handled as file-manager answers, so no file-path event is
        // sent.
        assertTrue(js.eventsNamed(FILE_EVENT).isEmpty());

        // Overwriting the source and saving again shows that the current bytes are read on every
        // call.
        docsFile("a.pdf", "new bytes of a");
        callP("SaveDocumentModule", "saveDocuments", Arguments.fromList(Arrays.asList(a.getPath())));
        pickerAnswers(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                Uri.parse("content://" + DOCS + "/saved-a2.pdf"));
        assertEquals("new bytes of a", new String(Files.readAllBytes(new File(a.getParent(), "saved-a2.pdf").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void saveDocumentsRejectsOnCancelAndWithoutActivityAndResolvesAnEmptyList() throws Exception {
        MainActivity main = startApp();
        File a = docsFile("c.pdf", "c");
        callP("SaveDocumentModule", "saveDocuments", Arguments.fromList(Arrays.asList(a.getPath())));
        pickerAnswers(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancelling the only picker rejects the whole call with CANCELLED.
        assertEquals("REJECTED CANCELLED", settled.get(0));
        // An empty list opens no picker and resolves at once, with the same status text as a full
        // save.
        assertEquals("All files saved successfully", ((ReadableMap) callP("SaveDocumentModule", "saveDocuments",
                Arguments.createArray())).getString("status"));

        activity.pause().stop().destroy();
        // With no live activity, the call rejects with ACTIVITY_NOT_FOUND instead of waiting.
        assertEquals("REJECTED ACTIVITY_NOT_FOUND",
                callP("SaveDocumentModule", "saveDocuments", Arguments.fromList(Arrays.asList(a.getPath()))));
    }

    @Test
    public void customerSupportLogsInAndPresentsItsSpaces() throws Exception {
        startApp();
        WritableMap withEmail = Arguments.createMap();
        withEmail.putString("email", "user@example.com");
        withEmail.putMap("customFields", Arguments.createMap());
        // An identity built from an email alone succeeds.
        assertTrue(((ReadableMap) callP("CustomerSupportModule", "setupIdentity", withEmail)).getBoolean("success"));

        WritableMap fields = Arguments.createMap();
        fields.putString("User", "u-9");
        WritableMap withUser = Arguments.createMap();
        withUser.putMap("customFields", fields);
        // An identity with no email, only a User custom field, also succeeds.
        assertTrue(((ReadableMap) callP("CustomerSupportModule", "setupIdentity", withUser)).getBoolean("success"));
        call("CustomerSupportModule", "logout");
        // logout clears the identity, and an anonymous login afterwards still succeeds.
        assertTrue(((ReadableMap) callP("CustomerSupportModule", "loginUnidentified")).getBoolean("success"));

        call("CustomerSupportModule", "showHelpCenter");
        // The support screens are started from the application context, so they are read from the
        // application's shadow. The space extra tells which screen was opened.
        assertEquals("HelpCenter", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra("space"));
        call("CustomerSupportModule", "showConversations");
        assertEquals("Messages", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra("space"));
    }
}
