/*
 * Callback that takes one string argument.
 */
package ixrelio.inf;

public interface StringCallback {
  public void onCall(String arg);
}
