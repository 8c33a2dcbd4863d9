// Stand-in for Intercom's Android SDK entry point (a support and sign-in service, not rebuilt).
// initialize keeps the application and keys; client() throws IllegalStateException before that.
// A login succeeds once initialized (an identified one needs an email or a user id, else
// onFailure); logout drops the user. present(space) starts the activity intent
// action "io.intercom.android.sdk.PRESENT" with the String extra "space" = the space's name
// (FLAG_ACTIVITY_NEW_TASK, from the application context).
package io.intercom.android.sdk;

import android.app.Application;
import android.content.Intent;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    public static final String ACTION_PRESENT = "io.intercom.android.sdk.PRESENT";
    public static final String EXTRA_SPACE = "space";

    private static Intercom client;

    private final Application application;
    private final String apiKey;
    private final String appId;
    private Registration user;
    private boolean loggedIn;

    private Intercom(Application application, String apiKey, String appId) {
        this.application = application;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (application == null) {
            throw new IllegalArgumentException("Intercom needs an Application");
        }
        client = new Intercom(application, apiKey, appId);
    }

    public static synchronized Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Call Intercom.initialize before Intercom.client()");
        }
        return client;
    }

    /**
     * This stub reports the outcome straight away on the calling thread and sends nothing over the
     * network, unlike the Intercom SDK, which registers the user with Intercom's servers before
     * calling back.
     */
    public synchronized void loginIdentifiedUser(Registration registration, IntercomStatusCallback callback) {
        if (registration == null || isEmpty(registration.getEmail()) && isEmpty(registration.getUserId())) {
            callback.onFailure(new IntercomError(400, "An identified user needs an email or a user id"));
            return;
        }
        user = registration;
        loggedIn = true;
        callback.onSuccess();
    }

    /**
     * As with an identified login, this stub calls onSuccess at once and contacts no server,
     * unlike the Intercom SDK.
     */
    public synchronized void loginUnidentifiedUser(IntercomStatusCallback callback) {
        user = null;
        loggedIn = true;
        callback.onSuccess();
    }

    public synchronized void logout() {
        user = null;
        loggedIn = false;
    }

    public void present(IntercomSpace space) {
        Intent intent = new Intent(ACTION_PRESENT);
        intent.putExtra(EXTRA_SPACE, space.name());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.getApplicationContext().startActivity(intent);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
