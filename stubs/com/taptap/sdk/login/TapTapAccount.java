// Stand-in for the TapTap SDK (a sign-in service, not served here): just what TapTapHelper calls.
package com.taptap.sdk.login;

import java.util.Set;
import java.util.UUID;

/** A player of the stand-in's own, with new ids at each login. */
public class TapTapAccount {
    private final String openId = UUID.randomUUID().toString();
    private final String unionId = UUID.randomUUID().toString();
    private final AccessToken accessToken;

    TapTapAccount(Set<String> scopes) {
        accessToken = new AccessToken(scopes);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getName() {
        // A fixed name and an empty avatar, where the real SDK returns the signed-in player's
        // profile.
        return "Player";
    }

    public String getAvatar() {
        return "";
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }
}
