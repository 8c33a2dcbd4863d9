// Stand-in for Firebase App Check's FirebaseAppCheck (a Google service, not rebuilt): the installed
// provider factory is kept; nothing is checked.
package com.google.firebase.appcheck;

public class FirebaseAppCheck {
    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();

    private volatile AppCheckProviderFactory providerFactory;

    private FirebaseAppCheck() {
    }

    /**
     * Never fails here; Firebase's needs the default FirebaseApp initialized.
     */
    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        providerFactory = factory;
    }
}
