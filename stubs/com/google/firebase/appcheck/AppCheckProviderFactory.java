// Stand-in for Firebase App Check's AppCheckProviderFactory: the type
// FirebaseAppCheck.installAppCheckProviderFactory takes. Nothing is attested here.
package com.google.firebase.appcheck;

/**
 * Has no create(FirebaseApp) method, unlike Firebase's.
 */
public interface AppCheckProviderFactory {
}
