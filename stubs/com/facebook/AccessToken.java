// Stand-in for Facebook's access token: the signed-in user, app id and granted permissions, and the current one.
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    /** How long a token stays valid after login. */
    private static final long LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static AccessToken current;

    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final long expiresAt;

    public AccessToken(String applicationId, String userId, Set<String> permissions) {
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expiresAt = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Kept in memory only; the SDK persists the current token across launches.
        current = token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
