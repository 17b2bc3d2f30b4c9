/*
 * Callback for a Google login: the email on success, or an error code and message.
 */
package ixrelio.inf;

public interface GoogleResultCallback {
  void loginSuccess(String email);
  void fail(String errorCode, String errorMsg);
}
