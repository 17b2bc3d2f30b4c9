// Stand-in for Facebook's result callback: how login, share and game-request dialogs answer.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
