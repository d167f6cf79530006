// Stand-in for the one-tap login SDK (a sign-in service): the operator's agreement from pre-login.
package com.g.gysdk;

public class GyPreloginResult {
    private final String privacyName;
    private final String privacyUrl;

    GyPreloginResult(String privacyName, String privacyUrl) {
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
