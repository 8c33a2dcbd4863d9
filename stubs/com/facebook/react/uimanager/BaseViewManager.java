// Stand-in for React Native's BaseViewManager: the ViewManager of plain views (the common view
// props are not modelled).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class BaseViewManager<T extends View> extends ViewManager<T> {
}
