/*
 * Enums for ad options: banner size, screen position, content rating filter, and the
 * child-directed and under-age-of-consent flags; the last three each offer NotSetting besides
 * their explicit values.
 */
package ixrelio.advertisement;

public class AdMobDefine {

    // 广告大小
    public enum AdSize {
        Banner,
        MediumRectangle,
        FullBanner,
        Leaderboard,
        SmartBanner,
    }

    // 广告显示位置
    public enum AdPosition {
        Top,
        Bottom,
        Left,
        Right,
        TopLeft,
        TopRight,
        BottomLeft,
        BottomRight,
        Center,
    }

    // 内容滤练度
    public enum AdContentFiltering {
        G,
        PG,
        T,
        MA,
        NotSetting
    }

    // 面向儿童的内容
    public enum AdChildDirected {
        True,
        False,
        NotSetting
    }

    // 未成年者
    public enum AdUnderAgeOfConsent {
        True,
        False,
        NotSetting
    }
}
