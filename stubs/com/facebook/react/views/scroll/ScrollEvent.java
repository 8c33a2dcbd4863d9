// Stand-in for React Native's ScrollEvent: a view's scroll, sent to JS as {contentOffset,
// contentSize, layoutMeasurement (all in dp), velocity, target}.
package com.facebook.react.views.scroll;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ScrollEvent extends Event<ScrollEvent> {
    private final ScrollEventType mScrollEventType;
    private final float mScrollX;
    private final float mScrollY;
    private final float mXVelocity;
    private final float mYVelocity;
    private final int mContentWidth;
    private final int mContentHeight;
    private final int mScrollViewWidth;
    private final int mScrollViewHeight;

    private ScrollEvent(int viewTag, ScrollEventType scrollEventType, float scrollX, float scrollY,
                        float xVelocity, float yVelocity, int contentWidth, int contentHeight,
                        int scrollViewWidth, int scrollViewHeight) {
        super(viewTag);
        mScrollEventType = scrollEventType;
        mScrollX = scrollX;
        mScrollY = scrollY;
        mXVelocity = xVelocity;
        mYVelocity = yVelocity;
        mContentWidth = contentWidth;
        mContentHeight = contentHeight;
        mScrollViewWidth = scrollViewWidth;
        mScrollViewHeight = scrollViewHeight;
    }

    /** Positions and sizes in pixels. */
    public static ScrollEvent obtain(int viewTag, ScrollEventType scrollEventType, float scrollX, float scrollY,
                                     float xVelocity, float yVelocity, int contentWidth, int contentHeight,
                                     int scrollViewWidth, int scrollViewHeight) {
        // Always a new event; React Native's obtain takes one from a pool that dispose refills.
        return new ScrollEvent(viewTag, scrollEventType, scrollX, scrollY, xVelocity, yVelocity,
                contentWidth, contentHeight, scrollViewWidth, scrollViewHeight);
    }

    @Override
    public String getEventName() {
        return ScrollEventType.getJSEventName(mScrollEventType);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap contentOffset = Arguments.createMap();
        contentOffset.putDouble("x", PixelUtil.toDIPFromPixel(mScrollX));
        contentOffset.putDouble("y", PixelUtil.toDIPFromPixel(mScrollY));

        WritableMap contentSize = Arguments.createMap();
        contentSize.putDouble("width", PixelUtil.toDIPFromPixel(mContentWidth));
        contentSize.putDouble("height", PixelUtil.toDIPFromPixel(mContentHeight));

        WritableMap layoutMeasurement = Arguments.createMap();
        layoutMeasurement.putDouble("width", PixelUtil.toDIPFromPixel(mScrollViewWidth));
        layoutMeasurement.putDouble("height", PixelUtil.toDIPFromPixel(mScrollViewHeight));

        WritableMap velocity = Arguments.createMap();
        velocity.putDouble("x", mXVelocity);
        velocity.putDouble("y", mYVelocity);

        // Unlike React Native's payload, no contentInset, zoomScale or responderIgnoreScroll is
        // sent.
        WritableMap event = Arguments.createMap();
        event.putMap("contentOffset", contentOffset);
        event.putMap("contentSize", contentSize);
        event.putMap("layoutMeasurement", layoutMeasurement);
        event.putMap("velocity", velocity);
        event.putInt("target", getViewTag());
        return event;
    }
}
