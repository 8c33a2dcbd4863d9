// Stand-in for React Native's UIManagerModule ("UIManager"): holds the view managers of the React
// instance and the EventDispatcher that hands each view event to the JS side (Event.dispatch into
// the context's RCTEventEmitter, at once, on the calling thread). createView/dropView do what JS
// asks of the UIManager: make a view through its view manager under a tag, and drop it again.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class UIManagerModule extends ReactContextBaseJavaModule {
    public static final String NAME = "UIManager";

    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final Map<Integer, View> mViews = new LinkedHashMap<>();
    private final Map<Integer, ViewManager> mViewManagerOfView = new LinkedHashMap<>();
    private final EventDispatcher mEventDispatcher;

    /** A second view manager of one name is refused. */
    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        for (ViewManager manager : viewManagers) {
            String name = manager.getName();
            if (mViewManagers.containsKey(name)) {
                throw new IllegalStateException("Two view managers are named " + name + ": "
                        + mViewManagers.get(name).getClass().getName() + " and " + manager.getClass().getName());
            }
            mViewManagers.put(name, manager);
        }
        // Each event goes to JS at once on the caller's thread; React Native's dispatcher queues
        // and coalesces events and sends them on a later frame.
        mEventDispatcher = new EventDispatcher() {
            @Override
            public void dispatchEvent(Event event) {
                event.dispatch(getReactApplicationContext().getJSModule(RCTEventEmitter.class));
            }
        };
    }

    @Override
    public String getName() {
        return NAME;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    /** The view manager JS knows by this name, or null. */
    @Nullable
    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    /** Every view manager name, in registration order. */
    public List<String> getViewManagerNames() {
        return new ArrayList<>(mViewManagers.keySet());
    }

    /**
     * Makes a view of the view manager named className under tag (its id), on a ThemedReactContext
     * whose base is the current activity (the application when none is current).
     */
    public synchronized View createView(int tag, String className) {
        // The view is made and returned at once on the caller's thread; React Native's createView
        // also takes a root tag and props and queues the work for the UI thread.
        ViewManager manager = mViewManagers.get(className);
        if (manager == null) {
            throw new IllegalViewOperationException("No view manager named " + className);
        }
        if (mViews.containsKey(tag)) {
            throw new IllegalViewOperationException("A view with tag " + tag + " already exists");
        }
        ReactApplicationContext reactContext = getReactApplicationContext();
        Activity activity = reactContext.getCurrentActivity();
        Context base = activity != null ? activity : reactContext.getBaseContext();
        // A new ThemedReactContext for every view, where React Native shares one per root view.
        View view = manager.createView(tag, new ThemedReactContext(reactContext, base));
        mViews.put(tag, view);
        mViewManagerOfView.put(tag, manager);
        return view;
    }

    /** Drops the view made under this tag: its view manager's onDropViewInstance runs. */
    @SuppressWarnings("unchecked")
    public synchronized void dropView(int tag) {
        View view = mViews.remove(tag);
        ViewManager manager = mViewManagerOfView.remove(tag);
        if (view == null) {
            throw new IllegalViewOperationException("No view with tag " + tag);
        }
        manager.onDropViewInstance(view);
    }

    /** The React instance ends: every view still made is dropped, then every view manager invalidated. */
    @Override
    public void invalidate() {
        List<Integer> tags;
        synchronized (this) {
            tags = new ArrayList<>(mViews.keySet());
        }
        for (int tag : tags) {
            dropView(tag);
        }
        for (ViewManager manager : mViewManagers.values()) {
            manager.invalidate();
        }
        super.invalidate();
    }
}
