// Stand-in for Play in-app review: the review flow's ticket, which this stand-in never hands out.
package com.google.android.play.core.review;

public final class ReviewInfo {
    private ReviewInfo() {
    }
}
