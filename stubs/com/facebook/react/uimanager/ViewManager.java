// Stand-in for React Native's ViewManager: makes and drops the native views JS asks for by
// getName(). createView gives the view JS's tag as its id; the @ReactProp setters are then called
// by whoever plays JS.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> extends BaseJavaModule {
    public T createView(int reactTag, ThemedReactContext reactContext) {
        // Only makes the view and sets its id; React Native's also adds event emitters and applies
        // initial props.
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Called when JS drops the view. */
    public void onDropViewInstance(T view) {
    }

    /** Called after a batch of props was set on the view. */
    protected void onAfterUpdateTransaction(T view) {
    }

    /** Native event name to {registrationName: JS prop}; none by default. */
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
