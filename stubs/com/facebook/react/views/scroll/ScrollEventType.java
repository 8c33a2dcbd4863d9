// Stand-in for React Native's ScrollEventType: the kind of a scroll event and its JS event name.
package com.facebook.react.views.scroll;

public enum ScrollEventType {
    /**
     * Only SCROLL; React Native also has drag and momentum kinds.
     */
    SCROLL("topScroll");

    private final String mJSEventName;

    ScrollEventType(String jsEventName) {
        mJSEventName = jsEventName;
    }

    public static String getJSEventName(ScrollEventType type) {
        return type.mJSEventName;
    }
}
