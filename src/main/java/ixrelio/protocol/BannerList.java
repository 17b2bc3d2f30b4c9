/*
 * Parses banners and decides which ones to show today. The constructor loads a map from banner id
 * to dismissal time out of shared preferences. It then marks each banner enabled unless it was
 * dismissed on the current calendar day, and finally drops map entries whose ids are no longer in
 * the list. checkEnable needs the map loaded first. setIgnoreBanner only records a dismissal in
 * memory and does not change enable flags already set. saveIgnoreList persists the map so a later
 * BannerList can read it.
 */
package ixrelio.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import ixrelio.Gtv3;

public class BannerList extends ImageItemList<BannerItem> {
  private static final String IGNORE_BANNER = "IGNORE_BANNER";
  private HashMap<Long, Long> ignoreList;

  public BannerList(JSONArray arr) {
    super(arr, BannerItem.class);
    ignoreList = loadIgnoreList();
    checkEnable();
    removeUnused();
  }

  private void checkEnable() {
    for(BannerItem item : this) {
      item.setEnable(!isIgnore(item.getBannerId()));
    }
  }

  private boolean hasBanner(Long bannerId) {
    for(BannerItem item : this) {
      // getBannerId returns a primitive long, so the Long argument is unboxed and compared by
      // value.
      if(item.getBannerId() == bannerId) {
        return true;
      }
    }
    return false;
  }

  /**
   * True only when the saved time falls on today's day of year and year in the default time zone.
   * A banner dismissed at 23:50 shows again at 00:10 the next day.
   */
  private boolean isIgnore(Long bannerId) {
    boolean found = ignoreList.containsKey(bannerId);
    if(found) {
      Long savedTime = ignoreList.get(bannerId);
      Calendar savedDate = Calendar.getInstance();
      savedDate.setTimeInMillis(savedTime);
      Calendar today = Calendar.getInstance();
      
      //Only check if dates are equal
      int todayDay = today.get(Calendar.DAY_OF_YEAR);
      int savedDay = savedDate.get(Calendar.DAY_OF_YEAR);
      if(todayDay == savedDay && today.get(Calendar.YEAR) == savedDate.get(Calendar.YEAR))
        found = true;
      else
        found = false;

    }
    return found;
  }

  private HashMap<Long, Long> loadIgnoreList() {
    SharedPreferences pref =
        Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
    // The map is stored as Gson JSON; an empty string means nothing has been saved and gives an
    // empty map.
    String json = pref.getString(IGNORE_BANNER, "");
    if(json.length() != 0) {
      Gson gson = new Gson();
      Type listType = new TypeToken<HashMap<Long,Long>>() {}.getType();
      return gson.fromJson(json, listType);
    } else {
      return new HashMap<Long, Long>();
    }
  }

  private void removeUnused() {
    Iterator<Long> iter = ignoreList.keySet().iterator();
    while(iter.hasNext()) {
      Long bannerId = iter.next();
      // Removing through the iterator lets the map shrink while it is being walked.
      if(!hasBanner(bannerId))
        iter.remove();
    }
  }

  public List<BannerItem> getEnableBanners() {
    List<BannerItem> list = new ArrayList<>();
    for(BannerItem item : this) {
      if(item.isEnable())
        list.add(item);
    }
    return list;
  }

  public void saveIgnoreList() {
    SharedPreferences pref =
        Gtv3.getMainActivity().getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE);
    Gson gson = new Gson();
    String json = gson.toJson(ignoreList);
    // apply queues the write in the background and returns without waiting for it.
    pref.edit()
        .putString(IGNORE_BANNER, json)
        .apply();
  }

  public void setIgnoreBanner(long bannerId) {
    Calendar c = Calendar.getInstance();
    ignoreList.put(bannerId, c.getTimeInMillis());
  }
}
