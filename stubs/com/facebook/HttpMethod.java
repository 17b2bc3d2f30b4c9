// Stand-in for Facebook's Graph request methods: only the one the SDK uses.
package com.facebook;

public enum HttpMethod {
    /**
     * The SDK also has POST and DELETE.
     */
    GET
}
