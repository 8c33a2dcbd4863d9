/*
 * Static helpers for two jobs: copying bundled assets into app storage, and converting React
 * Native bridge collections into string arrays, JSON or Java lists. Both asset copies stream
 * through a 1024-byte buffer, but copyFromAssetsToInternalMemory prints failures while
 * getAssetsDefaultSF rethrows them. convertMapToJson and convertArrayToJson call each other to
 * follow nested maps and arrays to any depth, whereas toArrayList accepts only flat arrays. No
 * state is kept between calls.
 */
package com.talvinex.react.modules.helpers;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Joined with SF_FILE_EXT to form the asset name default_font.sf2, which is also the name of
     * the cached copy.
     */
    public static final String SF_FILE_NAME = "default_font";
    public static final String SF_FILE_EXT = ".sf2";

    /**
     * path serves as both the asset name and the private file name, and openFileOutput rejects
     * names containing a path separator, so it must be a bare name; MODE_PRIVATE replaces any
     * existing file.
     */
    public static String copyFromAssetsToInternalMemory(Context context, String path){
        InputStream assetsFileStream = null;
        OutputStream internalStorageFileStream = null;

        try {
            assetsFileStream = new BufferedInputStream(context.getAssets().open(path));
            internalStorageFileStream = new BufferedOutputStream(context.openFileOutput(path, Context.MODE_PRIVATE));

            byte[] buf = new byte[1024];
            int length;

            // read returns -1 at end of stream and never 0 for a non-empty buffer, so > 0 stops
            // exactly at the end.
            while((length = assetsFileStream.read(buf)) > 0){
                internalStorageFileStream.write(buf,0,length);
            }
            internalStorageFileStream.flush();
        } catch(IOException e){
            // Errors are printed, not thrown, so the path below is returned even when the copy did
            // not complete.
            e.printStackTrace();
        } finally {
            // Each close has its own try so a failing input close cannot skip closing the output.
            try {
                if(assetsFileStream != null){
                    assetsFileStream.close();
                }
            } catch(IOException e){
                e.printStackTrace();
            }

            try {
                if(internalStorageFileStream != null){
                    internalStorageFileStream.close();
                }
            } catch(IOException e){
                e.printStackTrace();
            }
        }

        return context.getFileStreamPath(path).toString();
    }


    public static File getAssetsDefaultSF(Context context) throws IOException {
        // The cached file is rewritten on every call, so each call costs a full copy.
        File file = new File(context.getCacheDir(), SF_FILE_NAME + SF_FILE_EXT);

        try (InputStream in = context.getAssets().open(SF_FILE_NAME + SF_FILE_EXT);
             FileOutputStream out = new FileOutputStream(file))
        {
            byte[] buff = new byte[1024];
            int read;

            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } catch (IOException e) {
            // Any open, read or write error is rethrown with the original as cause, after
            // try-with-resources has closed both streams.
            throw new IOException("Could not open " + SF_FILE_NAME + " sf2", e);
        }

        return file;
    }

    /**
     * Keys come out in keySetIterator order; an empty map yields an empty array.
     */
    public static String[] initKeys(ReadableMap map) throws JSONException {

        WritableArray newArray = Arguments.createArray();

        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while(iterator.hasNextKey()) {
            String key = iterator.nextKey();
            newArray.pushString(key);
        }

        String[] keys = new String[newArray.size()];
        for(int i = 0; i < newArray.size(); i++) {
            keys[i] = newArray.getString(i);
        }
        return keys;
    }

    public static String[] initValues(ReadableMap map) throws JSONException {

        WritableArray newArray = Arguments.createArray();

        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while(iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Every value is read as a string; pairing the result with initKeys by index relies on
            // both iterator walks yielding keys in the same order.
            String value = map.getString(key);
            newArray.pushString(value);
        }

        String[] values = new String[newArray.size()];
        for(int i = 0; i < newArray.size(); i++) {
            values[i] = newArray.getString(i);
        }
        return values;
    }

    public static JSONArray convertArrayToJson(ReadableArray readableArray) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {

            switch (readableArray.getType(i)) {
                // Null elements are skipped rather than stored, so later ones shift down: an input
                // of 1, null, "a" yields the two elements 1 and "a".
                case Null:
                    break;
                case Boolean:
                    array.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    // Every number is read with getDouble, so integers enter the JSON as Double
                    // values.
                    array.put(readableArray.getDouble(i));
                    break;
                case String:
                    array.put(readableArray.getString(i));
                    break;
                case Map:
                    array.put(convertMapToJson(readableArray.getMap(i)));
                    break;
                case Array:
                    array.put(convertArrayToJson(readableArray.getArray(i)));
                    break;
            }
        }
        return array;
    }


    public static JSONObject convertMapToJson(ReadableMap readableMap) throws JSONException {
        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    // Unlike the array conversion, a null value keeps its key, stored as
                    // JSONObject.NULL.
                    object.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    object.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    object.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    object.put(key, readableMap.getString(key));
                    break;
                case Map:
                    // requireNonNull throws NullPointerException if the getter returns null for a
                    // key typed Map or Array.
                    object.put(key, convertMapToJson(Objects.requireNonNull(readableMap.getMap(key))));
                    break;
                case Array:
                    object.put(key, convertArrayToJson(Objects.requireNonNull(readableMap.getArray(key))));
                    break;
            }
        }
        return object;
    }

    public static ArrayList<Object> toArrayList(ReadableArray readableArray) {
        ArrayList<Object> arrayList = new ArrayList<>();
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    // Null is kept as a null entry, so indices stay aligned with the source array.
                    arrayList.add(null);
                    break;
                case Boolean:
                    arrayList.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    arrayList.add(readableArray.getDouble(i));
                    break;
                case String:
                    arrayList.add(readableArray.getString(i));
                    break;
                // A map or nested array aborts the whole conversion, with that element's index in
                // the message.
                default:
                    throw new IllegalArgumentException("Could not convert object at index: " + i + ".");
            }
        }
        return arrayList;
    }
}
