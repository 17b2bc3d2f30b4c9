// Stand-in for Facebook's link share content: the link a share dialog posts.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds only the link, unlike Facebook's content, which also carries a quote and hashtag.
 */
public final class ShareLinkContent {
    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
