/*
 * Static registry that holds web view tasks by key between registration and retrieval; the map is
 * created lazily on first use.
 */
package ixrelio.task;

import java.util.HashMap;
import java.util.Map;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;

public class WebViewTaskContainer {
    private static Map<String, WebViewTask> map;

    private static void checkMap(){
        if(map==null){
            map = new HashMap<>();
        }
    }

    /**
     * Keeps the first task for a key: a duplicate is refused with false and is logged only in
     * testing or debug-log mode.
     */
    static boolean regist(String key, WebViewTask task){
        checkMap();
        if(map.containsKey(key)){
			if (GtSetting.isTesting() || GtSetting.getCanDebugLog()) {
				GtLog.d("IxrelioSDK", "WebViewTaskContainer regist duplicated key : " + key);
			}
            return false;
        }else {
            map.put(key, task);
            return true;
        }
    }

    /**
     * Removes and returns the task, so each registration can be taken out once; an unknown key
     * returns null.
     */
    public static WebViewTask takeOut(String key){
        checkMap();
        if(map.containsKey(key)){
            WebViewTask task = map.get(key);
            map.remove(key);
            return task;
        }else {
			if (GtSetting.isTesting() || GtSetting.getCanDebugLog()) {
				GtLog.d("IxrelioSDK", "WebViewTask take: find null value with key : " + key);
			}
            return null;
        }
    }
}
