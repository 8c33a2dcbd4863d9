// Stand-in for React Native's ReactApplicationContext: the ReactContext of a React instance, on the
// application context; native modules are made with it.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
