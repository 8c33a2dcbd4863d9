// Part of the React Native stand-in (no counterpart in React Native): the JS side. No JS engine
// runs here, so everything Java sends to JS lands in this recorder, in order: device events
// (RCTDeviceEventEmitter.emit), view events (RCTEventEmitter.receiveEvent, reached through
// UIManagerModule's EventDispatcher), headless JS tasks and the start of the app's main component.
// A test or the start program plays JS by reading it. Payload maps and arrays are copied when
// recorded, as the bridge serializes them at that moment.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class JSRecorder {
    public enum Kind {
        /** RCTDeviceEventEmitter.emit(name, payload). */
        DEVICE_EVENT,
        /** RCTEventEmitter.receiveEvent(viewTag, name, payload). */
        VIEW_EVENT,
        /** A headless JS task: name is the task key, payload its data map. */
        HEADLESS_TASK,
        /** AppRegistry.runApplication: name is the main component, viewTag the root view's tag. */
        RUN_APPLICATION,
    }

    public static final class Record {
        public final Kind kind;
        public final String name;
        /** The view's tag for VIEW_EVENT and RUN_APPLICATION, else -1. */
        public final int viewTag;
        /** Null, a String, a ReadableMap or a ReadableArray (a copy of what Java sent). */
        @Nullable
        public final Object payload;

        Record(Kind kind, String name, int viewTag, @Nullable Object payload) {
            this.kind = kind;
            this.name = name;
            this.viewTag = viewTag;
            this.payload = payload;
        }

        /** The payload when it is a map, else null. */
        @Nullable
        public ReadableMap map() {
            return payload instanceof ReadableMap ? (ReadableMap) payload : null;
        }

        /** The payload when it is an array, else null. */
        @Nullable
        public ReadableArray array() {
            return payload instanceof ReadableArray ? (ReadableArray) payload : null;
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder(kind.name()).append(' ').append(name);
            if (viewTag != -1) {
                out.append(" #").append(viewTag);
            }
            out.append(' ');
            if (payload instanceof String) {
                BridgeValues.appendJsonString(out, (String) payload);
            } else {
                out.append(payload);
            }
            return out.toString();
        }
    }

    private final List<Record> mRecords = new ArrayList<>();

    public synchronized void record(Kind kind, String name, int viewTag, @Nullable Object payload) {
        Object copy = payload instanceof String ? payload : BridgeValues.fromJava(payload);
        mRecords.add(new Record(kind, name, viewTag, copy));
    }

    /** Every record, oldest first. */
    public synchronized List<Record> records() {
        return new ArrayList<>(mRecords);
    }

    /** Device and view events, oldest first. */
    public synchronized List<Record> events() {
        List<Record> result = new ArrayList<>();
        for (Record r : mRecords) {
            if (r.kind == Kind.DEVICE_EVENT || r.kind == Kind.VIEW_EVENT) {
                result.add(r);
            }
        }
        return result;
    }

    /** Device and view events with this name, oldest first. */
    public synchronized List<Record> eventsNamed(String name) {
        List<Record> result = new ArrayList<>();
        for (Record r : events()) {
            if (r.name.equals(name)) {
                result.add(r);
            }
        }
        return result;
    }

    /** The newest device or view event with this name, or null. */
    @Nullable
    public synchronized Record lastEventNamed(String name) {
        List<Record> named = eventsNamed(name);
        return named.isEmpty() ? null : named.get(named.size() - 1);
    }

    /** Records of one kind, oldest first. */
    public synchronized List<Record> recordsOf(Kind kind) {
        List<Record> result = new ArrayList<>();
        for (Record r : mRecords) {
            if (r.kind == kind) {
                result.add(r);
            }
        }
        return result;
    }

    public synchronized void clear() {
        mRecords.clear();
    }
}
