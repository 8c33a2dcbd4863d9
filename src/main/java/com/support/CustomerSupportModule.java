/*
 * Exposes Intercom customer support to React Native under the module name CustomerSupportModule.
 * initializeIntercom must run first with an app context, since each bridge method goes through
 * Intercom.client(). The two login methods report their outcome by resolving a promise with a map
 * holding a boolean success flag. logout and the two screen-opening methods return nothing to
 * JavaScript.
 */
package com.support;

import android.app.Application;
import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.IntercomError;
import io.intercom.android.sdk.IntercomSpace;
import io.intercom.android.sdk.IntercomStatusCallback;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.Map;
import java.util.Objects;

public class CustomerSupportModule extends ReactContextBaseJavaModule {
  public CustomerSupportModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  public static void initializeIntercom(Context context) {
    Application applicationContext = (Application) context.getApplicationContext();
    Intercom.initialize(applicationContext, "INTERCOM_API_KEY", "INTERCOM_APP_ID");
  }

  @ReactMethod
  public void setupIdentity(ReadableMap params, final Promise promise) {
    // customFields is required. Without it, requireNonNull throws NullPointerException before any
    // registration is made, and this method never resolves the promise.
    Map customFields = Objects.requireNonNull(params.getMap("customFields")).toHashMap();

    Registration registration = Registration.create()
      .withUserAttributes(new UserAttributes.Builder().withCustomAttributes(customFields).build());

    // An email key takes precedence. Without it, the user ID is the toString of the User entry in
    // customFields, and a missing User entry throws NullPointerException.
    if (params.hasKey("email")) {
      registration = registration.withEmail(Objects.requireNonNull(params.getString("email")));
    } else {
      registration = registration.withUserId(Objects.requireNonNull(customFields.get("User")).toString());
    }

    // Both callbacks resolve and neither rejects, so callers must read the success flag. The
    // IntercomError detail is discarded.
    Intercom.client().loginIdentifiedUser(registration, new IntercomStatusCallback() {
      @Override public void onSuccess() {
        WritableMap data = Arguments.createMap();
        data.putBoolean("success", true);
        promise.resolve(data);
      }

      @Override public void onFailure(IntercomError intercomError) {
        WritableMap data = Arguments.createMap();
        data.putBoolean("success", false);
        promise.resolve(data);
      }
    });
  }

  @ReactMethod
  public void loginUnidentified(final Promise promise) {
    Intercom.client().loginUnidentifiedUser(new IntercomStatusCallback() {
      @Override public void onSuccess() {
        WritableMap data = Arguments.createMap();
        data.putBoolean("success", true);
        promise.resolve(data);
      }

      @Override public void onFailure(IntercomError intercomError) {
        WritableMap data = Arguments.createMap();
        data.putBoolean("success", false);
        promise.resolve(data);
      }
    });
  }

  @ReactMethod
  public void logout() {
    Intercom.client().logout();
  }

  @ReactMethod
  public void showHelpCenter() {
    Intercom.client().present(IntercomSpace.HelpCenter);
  }

  @ReactMethod
  public void showConversations() {
    Intercom.client().present(IntercomSpace.Messages);
  }

  /**
   * The name JavaScript uses to look this module up among the native modules.
   */
  @Override
  public String getName() {
    return "CustomerSupportModule";
  }
}
