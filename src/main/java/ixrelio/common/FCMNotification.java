package ixrelio.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ixrelio.Gtv3;

public class FCMNotification extends FirebaseMessagingService
{
    private final String ClassLogTitle = FCMNotification.class.getSimpleName()+"- ";

    /**
     * Empty until the async token fetch or onNewToken fills it, so getToken can return "" early
     * on.
     */
    String FCMToken="";
    public FCMNotification()
    {
        // A fetch failure only logs a warning and leaves the token empty.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>()
            {
                @Override
                public void onComplete(@NonNull Task<String> task)
                {
                    Log.d(Const.LOG_TAG, ClassLogTitle+"onComplete");
                    // Get new Instance ID token
                    if (!task.isSuccessful())
                    {
                        Log.w(Const.LOG_TAG, ClassLogTitle+"getInstanceId failed", task.getException());
                        return;
                    }
                    FCMToken = task.getResult();

                }
            });
    }

    public String getToken()
    {
        GtLog.i(Const.LOG_TAG, ClassLogTitle+"get FCM Token" + (GtSetting.getCanDebugLog()?": "+FCMToken:""));
        return FCMToken;
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // There are two types of messages data messages and notification messages. Data messages are handled
        // here in onMessageReceived whether the application is in the foreground or background. Data
        // messages are the type traditionally used with GCM. Notification messages are only received here in
        // onMessageReceived when the application is in the foreground. When the application is in the
        // background the OS prints the notification message to the notification tray and a user taps on the
        // notification the launcher activity is started.
        GtLog.d(Const.LOG_TAG, ClassLogTitle+"from: " + remoteMessage.getFrom());
        // Check if the message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            GtLog.d(Const.LOG_TAG, ClassLogTitle+"Message data payload: " + remoteMessage.getData());
            // AppsFlyer uninstall-tracking pushes are dropped before any broadcast is sent.
            if(remoteMessage.getData().containsKey("af-uinstall-tracking")){
                return;  //Appsflyer uninstall tracking notification
            }
        }
        if (remoteMessage.getNotification() != null)
        {
            String msgbody = remoteMessage.getNotification().getBody();
            GtLog.d(Const.LOG_TAG, ClassLogTitle+"Message Notification body: " + msgbody);
            try
            {
                //send notification to sdk
                Bundle broadcastBundle = new Bundle();
                broadcastBundle.putString(Const.FCM_BROADCAST_TAG,msgbody);
                // The receiver must register for exactly this action string. It is delivered only
                // inside this process through LocalBroadcastManager.
                Intent broadcastIntent = new Intent(Gtv3.MAINACT_UPDATEUI);                                 // 註冊要發送的廣播Action
                broadcastIntent.putExtras(broadcastBundle);
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
                broadcastManager.sendBroadcast(broadcastIntent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onNewToken(@NonNull String token)
    {
        // Get updated InstanceID token.
        super.onNewToken(token);
        // The token itself is logged only when debug logging is enabled.
        Log.d(Const.LOG_TAG, ClassLogTitle+ "onNewToken" + (GtSetting.getCanDebugLog()?": "+token:""));
        FCMToken=token;
        // Passing the new token to AppsFlyer keeps uninstall tracking tied to the current token.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);//get token in appsflyers uninstall tracking
    }
}
