/*
 * Splits one settings JSON object into typed section holders, one public field per section, each
 * built from the sub-object under its key. optJSONObject passes null when a key is absent or not
 * an object. The shown section constructors return early on null and keep their field defaults, so
 * a sparse payload still gives every field a non-null holder. The no-argument constructor builds
 * only ping and leaves every other section null, so callers of that form must null-check the rest.
 */
package ixrelio.protocol;

import org.json.JSONObject;

public class PromoteInfoDetail {
    public PromoteInfoShare Shares;
    public PromoteInfoNotification notification;
    public PromoteInfoFacebook Facebook;
    public PromoteInfoAppsFly AppsFlyer;
    public PromoteInfoGameTaiwan GameTaiwan;
    public PromoteInfoFirebase Firebase;
    public PromoteInfoTwitter Twitter;
    public PromoteInfoUpdateNotify UpdateNotify;
    public PromoteInfoKTPlay KTPlay;
    public PromoteInfoFtMenu FtMenu;
    public PromoteInfoBanner Banner;
    public PromoteInfoBillingEvent billingEvent;
    public PromoteInfoThinkingdata Thinkingdata;
    public PromoteInfoAdMob AdMobile;
    public PromoteInfoterm term;
    public PromoteInfoping ping;
    public PromoteInfoLogger logger;

    /**
     * data itself must not be null: the first optJSONObject call would throw before any section is
     * set.
     */
    public PromoteInfoDetail(JSONObject data) {
        this.Shares = new PromoteInfoShare(data.optJSONObject("Shares"));
        this.Facebook = new PromoteInfoFacebook(data.optJSONObject("Facebook"));
        this.AppsFlyer = new PromoteInfoAppsFly(data.optJSONObject("AppsFlyer"));
        this.GameTaiwan = new PromoteInfoGameTaiwan(data.optJSONObject("GameTaiwan"));
        // Parsing this section also calls Gtv3.setClientId, so building a detail has a global side
        // effect.
        this.Firebase = new PromoteInfoFirebase(data.optJSONObject("Firebase"));
        this.Twitter = new PromoteInfoTwitter(data.optJSONObject("Twitter"));
        this.UpdateNotify = new PromoteInfoUpdateNotify(data.optJSONObject("UpdateNotify"));
        this.KTPlay = new PromoteInfoKTPlay(data.optJSONObject("KTPlay"));
        // Several JSON keys differ from the field names: FtMenu reads "FloatingMenu", billingEvent
        // reads "WhaleEvent", Thinkingdata reads "Thinking" and AdMobile reads "AdMob".
        this.FtMenu = new PromoteInfoFtMenu(data.optJSONObject("FloatingMenu"));
        this.Banner = new PromoteInfoBanner(data.optJSONObject("Banner"));
        this.billingEvent = new PromoteInfoBillingEvent(data.optJSONObject("WhaleEvent"));
        this.Thinkingdata = new PromoteInfoThinkingdata(data.optJSONObject("Thinking"));
        this.AdMobile = new PromoteInfoAdMob(data.optJSONObject("AdMob"));
        this.term = new PromoteInfoterm(data.optJSONObject("term"));
        // The ping constructor reads GtSetting.getGameCode(), so the game code must already be set
        // when a detail is parsed.
        this.ping = new PromoteInfoping(data.optJSONObject("ping"));
        this.logger = new PromoteInfoLogger(data.optJSONObject("Logger"));
        this.notification = new PromoteInfoNotification(data.optJSONObject("Notification"));

    }

    /**
     * Only ping is built, with its built-in host and integer lists; all other sections stay null.
     */
    public PromoteInfoDetail() {
        this.ping = new PromoteInfoping();
    }
}
