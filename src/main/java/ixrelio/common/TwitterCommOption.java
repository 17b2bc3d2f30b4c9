/*
 * Enum whose only constant is TWITTER.
 */
package ixrelio.common;

public enum TwitterCommOption
{
    TWITTER
}
