// Stand-in for React Native's EventDispatcher: sends view events to JS. UIManagerModule's one hands
// each event to the JS side at once, through Event.dispatch.
package com.facebook.react.uimanager.events;

public interface EventDispatcher {
    void dispatchEvent(Event event);
}
