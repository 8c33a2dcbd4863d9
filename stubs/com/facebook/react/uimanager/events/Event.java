// Stand-in for React Native's Event: an event of one view (its tag), named by getEventName(), that
// dispatch() hands to the JS side through an RCTEventEmitter.
package com.facebook.react.uimanager.events;

import android.os.SystemClock;

/**
 * No coalescing here; React Native's events also have canCoalesce and a coalescing key.
 */
public abstract class Event<T extends Event> {
    private int mViewTag;
    private long mTimestampMs;

    /** An event not yet tied to a view (tag -1). */
    protected Event() {
        this(-1);
    }

    protected Event(int viewTag) {
        mViewTag = viewTag;
        mTimestampMs = SystemClock.uptimeMillis();
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public final long getTimestampMs() {
        return mTimestampMs;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
