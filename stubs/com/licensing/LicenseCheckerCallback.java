// Stand-in for the licence checker library's LicenseCheckerCallback (a licence server client, not
// rebuilt): the outcome of a licence check.
package com.licensing;

public interface LicenseCheckerCallback {
    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);

    /** Why a check could not be made. The stand-in checker never reports one. */
    enum ApplicationErrorCode {
    }
}
