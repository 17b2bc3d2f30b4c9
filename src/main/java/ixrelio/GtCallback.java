/*
 * Groups the callback interfaces through which results of login, currency lookup, billing, ads,
 * back-press, init, linking, permissions and build-version setup reach the code that started them.
 * The class itself holds no state and no methods.
 */
package ixrelio;

import java.util.List;
import java.util.Map;

public class GtCallback {
    public interface LoginEnd {
        void error(String error);
        /**
         * On success, the login result arrives as strings along with a list of banner maps. On
         * failure it arrives as a single error string.
         */
        void success(String code, String message, String user_info, List<Map<String, String>> banners);
    }

    public interface LoginFBCallback {
        void onFBLoginCheck(boolean login, String token);
    }

    public interface searchCurrencyEnd {
        void error(String error);
        void success(Map<String, Map<String, String>> currency_info);
    }

    public interface GoogleBillingEnd {
        void error(String message);
        void success(Map<String, String> purchase_info);
    }

    public interface APKBillingEnd {
        /**
         * Only the error callback carries the order id. success has no arguments.
         */
        void error(String order_id, String message);
        void success();
    }

    public interface LogoutListener {
        void onLogout();
    }

    /**
     * Rewarded and interstitial listeners add onAdFailedToShow to the five shared ad events, and
     * only the rewarded listener also reports the reward amount and type.
     */
    public interface RewardedAdStateListener extends AdStateListener{
        @Override
        void onAdLoaded();

        @Override
        void onAdFailedToLoad(int errorCode, String error);

        @Override
        void onAdClicked();

        @Override
        void onAdShowed();

        @Override
        void onAdClosed();

        void onAdFailedToShow(int errorCode, String errorMessage);

        void onUserEarnedReward(int amount, String type); //開放 獎勵
    }

    public interface InterstitialAdStateListener extends AdStateListener{
        @Override
        void onAdLoaded();

        @Override
        void onAdFailedToLoad(int errorCode, String error);

        @Override
        void onAdClicked();

        @Override
        void onAdShowed();

        @Override
        void onAdClosed();

        void onAdFailedToShow(int errorCode, String errorMessage);
    }

    /**
     * The banner listener adds nothing beyond the five shared ad events.
     */
    public interface BannerAdStateListener extends AdStateListener{
        @Override
        void onAdLoaded();

        @Override
        void onAdFailedToLoad(int errorCode, String error);

        @Override
        void onAdClicked();

        @Override
        void onAdShowed();

        @Override
        void onAdClosed();
    }

    /**
     * Because this is private, code outside GtCallback cannot name it as a type and must implement
     * one of the three public ad listeners instead.
     */
    private interface AdStateListener {

        void onAdLoaded();

        void onAdFailedToLoad(int errorCode, String error);

        void onAdClicked();

        void onAdShowed();

        void onAdClosed();
    }

    public interface PressBackEnd {
        void trigger(String msgKey);
    }

    public interface InitEndCallback {
        void onInitSuccess();
        void onInitFailed(String errorMessage);
    }

    public interface LinkListener {
        void onLink(String token, boolean isLogin);
    }

    public interface LinkRewardListener {
        void onReward();
    }

    public interface PermissionResult {
        void granted();
        void denied();
        /**
         * Unlike the other callbacks, this one also supplies a value, a rationale string, back to
         * the caller.
         */
        String getRationale();
    }

    public interface setBuildVersionEnd {
        void startInit();
    }
}
