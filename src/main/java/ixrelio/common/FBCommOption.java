/*
 * Three options whose ordinals 0 to 2 equal Const's OPENPAGE_FANS_COUNT, OPENPAGE_SHARE and
 * OPENPAGE_INVITE.
 */
package ixrelio.common;

public enum FBCommOption
{
    FANS_COUNT,
    SHARE,
    INVITE
}
