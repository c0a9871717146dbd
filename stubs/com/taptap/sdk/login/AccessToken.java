// Stand-in for the TapTap SDK (a sign-in service, not served here): just what TapTapHelper calls.
package com.taptap.sdk.login;

import java.util.Set;
import java.util.UUID;

public class AccessToken {
    private final String kid = UUID.randomUUID().toString();
    private final String macKey = UUID.randomUUID().toString();
    private final Set<String> scopes;

    AccessToken(Set<String> scopes) {
        this.scopes = scopes;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getTokenType() {
        return "mac";
    }

    public String getMacAlgorithm() {
        return "hmac-sha-1";
    }

    public Set<String> getScopes() {
        return scopes;
    }
}
