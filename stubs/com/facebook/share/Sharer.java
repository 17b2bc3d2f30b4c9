// Stand-in for Facebook sharing's result type: what a finished share answers with.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
