/*
 * Lists the stages passed to analysts' game progress events.
 */
package ixrelio.analytics;

public class AnalyticsDefine {
    public enum ProgressionStatus {
        START,
        COMPLETE,
        FAIL,
    }
}
