package ixrelio.common;

/**
 * Holds whether the SDK was initialised in this process (AppStatusConstant.STATUS_NORMAL) or the
 * process was restored by the system without it (STATUS_FORCE_KILLED).
 */
public class AppStatusManager {
    private static final AppStatusManager instance = new AppStatusManager();
    /**
     * A process the system restores never calls setAppStatus, so it keeps this value.
     */
    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
