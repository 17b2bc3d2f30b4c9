/*
 * Static helpers that gather device, locale and network facts, read the app's manifest meta-data,
 * scale bitmaps and start the advertising-ID fetch. Most methods stand alone and, after logging,
 * turn a failure into a fallback value such as "", "unknown", 0 or null. The advertising-ID path
 * shares state with Gtv3: its static requestingAdId flag blocks repeat requests, and a boolean in
 * the SDK's private preferences records consent, so the confirm dialog is skipped once the user
 * has agreed. getIPAddress(Context) picks its source by active transport, reading Wi-Fi from
 * WifiManager or scanning interfaces through getHostIp.
 */
package ixrelio.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import ixrelio.Gtv3;
import ixrelio.task.AdvidTask;
import ixrelio.ui.UIUtility;

public class AndroidUtility {
  //================================================================================ Attribute
  private static final String ClassLogTitle = "AndroidUtility - ";

  //============================================================================== Public Method
  public static Activity getActivity(View view) {
    // Walks the ContextWrapper chain through getBaseContext until an Activity turns up. It returns
    // null when the chain ends at a Context that is not a wrapper.
    Context context = view.getContext();
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity)
        return (Activity)context;

      context = ((ContextWrapper)context).getBaseContext();
    }

    return null;
  }

  public static String getCPUtype() {
    // Below Lollipop it reads the single Build.CPU_ABI. Otherwise it joins SUPPORTED_ABIS with
    // commas, so {"arm64-v8a","armeabi-v7a"} gives "arm64-v8a,armeabi-v7a" and an empty array
    // gives "".
    String CPU_ABI = "";
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CPU_ABI = Build.CPU_ABI;
    } else {
      String[] cpuArr = Build.SUPPORTED_ABIS;
      for (int i = 0; i < cpuArr.length; ++i)
        CPU_ABI += (cpuArr.length > 1 && i < cpuArr.length - 1) ? cpuArr[i] + "," : cpuArr[i];
    }

    return CPU_ABI;
  }

  public static String getCountry() {
    // On N and above it takes the first entry of the user's locale list, otherwise the default
    // Locale. The country is "" when that locale has none.
    Locale locale;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      locale = LocaleList.getDefault().get(0);
    else
      locale = Locale.getDefault();

    return locale.getCountry();
  }

  public static String getDeviceID(Context context) {
    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    return "";
  }

  public static String getDeviceModelName() {
    return Build.MODEL;
  }

  public static void getGAIDWithRequest(final Activity activity, boolean isConfirm) {
    // The flag is set just below and not cleared in this method, so later calls return here until
    // it is reset.
    if (Gtv3.requestingAdId) {
      Log.i("IxrelioSDK", ClassLogTitle + "GAID request is processing...");
      return;
    }

    Gtv3.requestingAdId = true;

    // Preferences come from Gtv3's main activity rather than the activity passed in, so the stored
    // consent is the same whichever activity calls.
    final SharedPreferences spRef = Gtv3.getMainActivity().getSharedPreferences(Const.SDK_PREF,
        Context.MODE_PRIVATE);
    boolean didAuthorized = spRef.getBoolean(Const.PREFKEY_GAID_AUTH, false);
    // The dialog appears only when confirmation is requested and no consent is stored. Only the
    // agree button has a handler, and it saves consent so later calls go straight to AdvidTask.
    if (isConfirm && !didAuthorized) {
      Log.i("IxrelioSDK", ClassLogTitle + "Pop up GAID request");
      UIUtility.showConfirmDialog(activity, "取得廣告ID", "您是否同意應用獲取廣告ID?",
          "同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              Log.i("IxrelioSDK", ClassLogTitle + "User agree, try to get GAID");
              spRef.edit().putBoolean(Const.PREFKEY_GAID_AUTH, true).apply();
              AdvidTask.InsExecute(activity);
            }
          });
    } else {
      Log.i("IxrelioSDK", ClassLogTitle + "No need request, try to get GAID");
      AdvidTask.InsExecute(activity);
    }
  }

  /**
   * Returns the first non-loopback address of the wanted family, scanning interfaces in system
   * order. A ':' in the text marks IPv6, whose zone after '%' is cut before uppercasing, so
   * "fe80::1%wlan0" becomes "FE80::1". Returns "" when nothing matches or the scan throws.
   */
  public static String getIPAddress(boolean useIPv4) {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            String sAddr = addr.getHostAddress();
            boolean isIPv4 = sAddr.indexOf(':') < 0;

            if (useIPv4) {
              if (isIPv4)
                return sAddr;
            } else {
              if (!isIPv4) {
                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      try {
        GtLog.d("IxrelioSDK", ClassLogTitle + "getIPAddress fail: " + ex.getMessage());
      } catch (Exception ex2) {
        Log.e("IxrelioSDK", ex2.getMessage());
      }
    } // for now eat exceptions
    return "";
  }

  public static String getLanguage() {
    Locale locale;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      locale = LocaleList.getDefault().get(0);
    else
      locale = Locale.getDefault();

    String language = locale.getLanguage();
    // Chinese carries its country, so language "zh" with country "TW" gives "zh-TW", and an empty
    // country gives "zh-". Other languages stay a bare code such as "en".
    if (language.toLowerCase().contains("zh"))
      language = "zh-" + locale.getCountry();

    return language;
  }

  /**
   * Returns the manifest's meta-data Bundle. It is null when the package lookup fails or the
   * manifest declares no meta-data.
   */
  static Bundle getMetaData(Activity activity) {
    Bundle bundle = null;
    try {
      ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
      bundle = ai.metaData;
    } catch (PackageManager.NameNotFoundException e) {
      try {
        GtLog.d("IxrelioSDK", ClassLogTitle + "getMetaData: Failed to load meta-data, NameNotFound: " + e.getMessage());
      } catch (Exception ex2) {
        Log.e("IxrelioSDK", ex2.getMessage());
      }
    }
    return bundle;
  }

  public static String getNetworkType(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager)context. getSystemService(Context.CONNECTIVITY_SERVICE);
    String networkType = "unknown";
    try {
      // On M and above the active network's capabilities decide. None (no active network) gives
      // "unknown", a Wi-Fi transport gives "wifi", and any other transport, ethernet and VPN
      // included, counts as "mobile".
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
          Log.e("IxrelioSDK", ClassLogTitle + "NetworkCapabilities is null");
          networkType = "unknown";
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
          networkType = "wifi";
        } else {
          networkType = "mobile";
        }
      } else {
        try {
          // Before M the legacy NetworkInfo type is read the same way. Any exception leaves the
          // value "unknown".
          NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
          if (networkInfo == null) {
            Log.e("IxrelioSDK", ClassLogTitle + "getActiveNetworkInfo is null");
            networkType = "unknown";
          } else {
              if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                  networkType = "wifi";
              }else {
                  networkType = "mobile";
              }
          }
        } catch (Exception e) {
          e.printStackTrace();
          Log.e("IxrelioSDK", ClassLogTitle + "getActiveNetworkInfo: " + e.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("IxrelioSDK", ClassLogTitle + "NetworkCapabilities: " + e.getMessage());
    }



    Log.i("IxrelioSDK", ClassLogTitle + "getNetworkType, type=" + networkType);
    return networkType;
  }

  public static String getOSversion() {
    return Build.VERSION.RELEASE;
  }

  public static int getProcessorCore() {
    return Runtime.getRuntime().availableProcessors();
  }

  public static long getRAMsize(Context context) {
    long totalMem = 0;
    try {
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      if (activityManager != null) {
        activityManager.getMemoryInfo(memoryInfo);
        totalMem = memoryInfo.totalMem;
        long totalMemMB = totalMem / 1024 / 1024;
        // totalMem is in bytes and is reported in whole megabytes, so 4,000,000,000 bytes gives
        // 3814. It stays in bytes only below 1 MB, and 0 means the lookup failed.
        totalMem = totalMemMB > 0 ? totalMemMB : totalMem;
      } else {
        Log.w("IxrelioSDK", ClassLogTitle + "getRAMsize: ActivityManager is null");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return totalMem;
  }

  public static boolean isFBAppEnabled(Activity activity) {
    return packageEnabled(activity, "com.facebook.katana");
  }

  public static boolean isTwitterAppEnabled(Activity activity) {
    return packageEnabled(activity, "com.twitter.android");
  }

  /**
   * Scales the bitmap to fit inside reqWidth x reqHeight, keeping the aspect ratio and enlarging
   * or shrinking as needed. For 1000x500 into 300x300, min(0.3, 0.6) = 0.3 gives 300x150. The
   * result is an immutable ARGB_8888 copy made before source is recycled, so callers must not use
   * source afterwards.
   */
  public static Bitmap maxBitmap(Bitmap source, int reqWidth, int reqHeight) {
    if (source == null) {
      Log.e("IxrelioSDK", ClassLogTitle + "maxBitmap: Bitmap source is null");
      return null;
    }

    int width = source.getWidth();
    int height = source.getHeight();
    float newScale = Math.min(reqWidth / (float)width, reqHeight / (float)height);
    Bitmap reSource = Bitmap.createScaledBitmap(source, (int)(width * newScale), (int)(height * newScale), false);
    reSource = reSource.copy(Bitmap.Config.ARGB_8888, false);
    source.recycle();
    return reSource;
  }

  /**
   * Reports the app's enabled flag. A package name the PackageManager cannot resolve counts as
   * false.
   */
  public static boolean packageEnabled(Activity activity, String packageName) {
    boolean result = true;
    try {
      result = activity.getPackageManager().getApplicationInfo(packageName, 0).enabled;
    } catch (PackageManager.NameNotFoundException e) {
      result = false;
    }

    return result;
  }

  /**
   * Never shrinks: a source larger than the request on both sides comes back as is and is not
   * recycled. Otherwise the larger ratio is used so the result covers the box, so 200x100 for
   * 300x300 gives ratios 1.5 and 3, scale 3 and 600x300. In that case source is recycled.
   */
  public static Bitmap resizedBitmap(Bitmap source, int reqWidth, int reqHeight) {
    int width = source.getWidth();
    int height = source.getHeight();
    float widthRatio = reqWidth / (float)width;
    float heightRatio = reqHeight / (float)height;
    if (widthRatio < 1 && heightRatio < 1)
      return source;

    float newScale = Math.max(widthRatio, heightRatio);
    Bitmap reSource = Bitmap.createScaledBitmap(source, (int)(width * newScale), (int)(height * newScale), false);
    reSource = reSource.copy(Bitmap.Config.ARGB_8888, false);
    source.recycle();
    return reSource;
  }

  /**
   * With no meta-data Bundle the NullPointerException is caught and "" is returned. A Bundle that
   * lacks the key makes getString return null, so callers can get either value.
   */
  static String getMetaData(Activity activity, String key) {
    String value = "";
    try {
      ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = ai.metaData;
      value = bundle.getString(key);
    } catch (PackageManager.NameNotFoundException e) {
      try {
        GtLog.d("IxrelioSDK", ClassLogTitle + "getMetaData: Failed to load meta-data, NameNotFound: " + e.getMessage());
      } catch (Exception ex2) {
        Log.e("IxrelioSDK", ex2.getMessage());
      }
    } catch (NullPointerException e) {
      try {
        GtLog.d("IxrelioSDK", ClassLogTitle + "getMetaData: Failed to load meta-data, NullPointer: " + e.getMessage());
      } catch (Exception ex2) {
        Log.e("IxrelioSDK", ex2.getMessage());
      }
    }
    return value;
  }

  /**
   * Chooses the source by active transport. Wi-Fi uses WifiManager's address, cellular or VPN
   * takes getHostIp's first usable IPv4, and any other transport leaves "". Wi-Fi is tested first.
   * No active network throws inside the try, which also yields "".
   */
  public static String getIPAddress(Context ctx) {
    String IPaddress = "";
    ConnectivityManager connectivityManager = (ConnectivityManager )ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
          IPaddress = getWifiIP(ctx);
        }else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
          IPaddress = getHostIp();
        }else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
          IPaddress = getHostIp();
        }
      } else {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
          IPaddress = getWifiIP(ctx);
        }else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
          IPaddress = getHostIp();
        }else if(networkInfo.getType() == ConnectivityManager.TYPE_VPN){
          IPaddress = getHostIp();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("IxrelioSDK", "getIP_Native Error! : " + e.getMessage());

    }
    return IPaddress;
  }

  private static String getHostIp() {
    // Returns the first IPv4 address that is neither loopback nor link-local, in interface order.
    // IPv6 is skipped, and the result is "" when nothing qualifies or the scan fails.
    String IPadress = "";
    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

          InetAddress address = enumIpAddr.nextElement();
          if (address.isLoopbackAddress()) {
            continue;
          }

          if (address.isLinkLocalAddress()) {
            continue;
          }
          if (address instanceof Inet4Address) {
            return address.getHostAddress();
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      Log.e("IxrelioSDK", "getIP_Native Error! : " + e.getMessage());
    }
    return IPadress;
  }

  private static String getWifiIP(Context ctx) {
    WifiManager  wifiManage = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiinfo = wifiManage.getConnectionInfo();
    int ipAddress = wifiinfo.getIpAddress();
    return (ipAddress & 0xFF) + "." +
        ((ipAddress >> 8) & 0xFF) + "." +
        ((ipAddress >> 16) & 0xFF) + "." +
        (ipAddress >> 24 & 0xFF) ;
  }



}
