// Stand-in for React Native's SimpleViewManager: a ViewManager for a view without React children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T> {
}
