/*
 * Builds the JSON payload for one bridge reply. Callers put data keys and optionally a msg, then
 * finish with successJson or errorJson, which add a code of 0 or 1 and serialize the whole object.
 * The instance stays mutable, so finishing twice overwrites code with the later value.
 */
package app.sdk.bridge;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件结果响应数据
 */
public class EventResult {

    private JSONObject json;

    public EventResult() {
        json = new JSONObject();
    }

    /**
     * 失败事件结果JSON字符串
     *
     * @return JSON字符串
     */
    public String errorJson() {
        put("code", ResultCode.ERROR.getCode());
        return json.toString();
    }

    /**
     * 设置返回消息
     *
     * @param msg 消息
     */
    public void setMessage(String msg) {
        put("msg", msg);
    }

    /**
     * 设置结果数据
     *
     * @param key   key
     * @param value value
     */
    public void put(String key, Object value) {
        // A non-finite number value makes JSONObject.put throw; the error is logged and that key
        // is skipped instead of failing the caller.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e("设置EventRet", e.getMessage());
        }
    }

    /**
     * 成功事件结果JSON字符串
     *
     * @return JSON字符串
     */
    public String successJson() {
        put("code", ResultCode.SUCCESS.getCode());
        return json.toString();
    }
}
