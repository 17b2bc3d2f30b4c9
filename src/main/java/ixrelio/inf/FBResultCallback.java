/*
 * Callback for Facebook SDK results: a login token, an error code and message, a share success, or
 * the list of invited ids.
 */
package ixrelio.inf;

import com.facebook.AccessToken;

import java.util.List;

public interface FBResultCallback {
  void loginSuccess(AccessToken token);
  void fail(String errorCode, String errorMsg);
  void shareSuccess();
  void inviteSuccess(List<String> inviteList);
}
