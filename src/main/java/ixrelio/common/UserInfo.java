/*
 * Holds the signed-in user's account and role data as process-wide static fields, read through
 * getters and written through setters. Each setter logs that a field was set, appends the new
 * value to the log line only when GtSetting.getCanDebugLog() is true, then stores it.
 * clearUserInfo puts every field back to its start value: serverId -1 and each string "".
 */
package ixrelio.common;

public class UserInfo
{

    /**
     * -1 is both the starting value and what clearUserInfo restores, so it is read until
     * setServerId stores another value.
     */
    private static int serverId = -1;
    private static String userId = "";
    private static String roleId = "";
    private static String roleName = "";
    private static String userEmail = "";
    private static String username = "";
    private static String shareMsg = "";
    private static String accountPicURL = "";
    private static String userRecoverDepositJson = "";

    public static void clearUserInfo()
    {
        GtLog.i("IxrelioSDK", "Clear UserInfo all data");
        serverId = -1;
        // Chained assignment gives every string field the same "" value; setters are not called,
        // so nothing is logged per field.
        userId = roleId = roleName = userEmail = username = shareMsg = accountPicURL = userRecoverDepositJson = "";
    }

    public static String getAccountPicURL()
    {
        return accountPicURL;
    }

    public static String getRoleId()
    {
        return roleId;
    }

    public static String getRoleName()
    {
        return roleName;
    }

    public static int getServerId()
    {
        return serverId;
    }

    /**
     * Decimal text of serverId, e.g. 42 becomes "42" and the start value -1 becomes "-1".
     */
    public static String getServerIdStr()
    {  return Integer.toString(serverId);
    }

    public static String getShareMsg()
    {
        return shareMsg;
    }

    public static String getUserEmail()
    {
        return userEmail;
    }

    public static String getUserId()
    {
        return userId;
    }

    public static String getUserRecoverDepositJson()
    {
        return userRecoverDepositJson;
    }


    public static String getUsername()
    {
        return username;
    }

    public static void setAccountPicURL(String accountPicURL)
    {
        // With debug logging off only the fixed text is logged, e.g. "set Account Picture URL";
        // with it on, ", URL=" and the value are appended.
        GtLog.i("IxrelioSDK",
                "set Account Picture URL" +
                        (GtSetting.getCanDebugLog() ? (", URL=" + accountPicURL) : "")

        );
        UserInfo.accountPicURL = accountPicURL;
    }

    public static void setRoleId(String roleId)
    {
        GtLog.i("IxrelioSDK",
                "set RoleId" +
                        (GtSetting.getCanDebugLog() ? (", rid=" + roleId) : "")

        );
        UserInfo.roleId = roleId;
    }

    public static void setRoleName(String roleName)
    {
        GtLog.i("IxrelioSDK",
                "set setRoleName" +
                        (GtSetting.getCanDebugLog() ? (", rname=" + roleName) : "")

        );
        UserInfo.roleName = roleName;
    }

    public static void setServerId(int serverId)
    {
        GtLog.i("IxrelioSDK",
                "set ServerId" +
                        (GtSetting.getCanDebugLog() ? (", sid=" + serverId) : "")

        );
        UserInfo.serverId = serverId;
    }

    public static void setShareMsg(String shareMsg)
    {
        GtLog.i("IxrelioSDK",
                "set ShareMsg" +
                        (GtSetting.getCanDebugLog() ? (", shareMsg=" + shareMsg) : "")

        );
        UserInfo.shareMsg = shareMsg;
    }

    public static void setUserEmail(String userEmail)
    {
        GtLog.i("IxrelioSDK",
                "set UserEmail" +
                        (GtSetting.getCanDebugLog() ? (", userEmail=" + userEmail) : "")

        );
        UserInfo.userEmail = userEmail;
    }

    public static void setUserId(String userId)
    {
        GtLog.i("IxrelioSDK",
                "set UserId" +
                        (GtSetting.getCanDebugLog() ? (", uid=" + userId) : "")

        );
        UserInfo.userId = userId;
    }

    public static void setUserRecoverDepositJson(String userRecoverDepositJson)
    {
        GtLog.i("IxrelioSDK",
                "set User Recover Deposit List" +
                        (GtSetting.getCanDebugLog() ? (", json=" + userRecoverDepositJson) : "")

        );
        UserInfo.userRecoverDepositJson = userRecoverDepositJson;
    }

    /**
     * The value is stored as given with no check, so passing null makes getUsername return null
     * until the next set or clear.
     */
    public static void setUsername(String username)
    {
        GtLog.i("IxrelioSDK",
                "set Username(Account)" +
                        (GtSetting.getCanDebugLog() ? (", username=" + username) : "")
        );
        UserInfo.username = username;
    }
}
