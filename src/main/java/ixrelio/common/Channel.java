/*
 * Two distribution channel values: Google Play and the official channel.
 */
package ixrelio.common;

public enum Channel {
    GOOGLE_PLAY,
    IXRELIO_OFFICIAL
}
