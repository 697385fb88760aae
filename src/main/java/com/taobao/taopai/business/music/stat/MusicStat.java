/*
 * Builds and sends analytics events for the music screens. Each public method assembles a string
 * map of event fields, adds common business fields from TaopaiParams, and passes the map to one of
 * TPUTUtil's click, custom or exposure event calls. buildMusicMap supplies the per-track fields
 * shared by the audition, selection and exposure events. addCommonParams supplies the shared
 * business and session fields. The order of puts decides which value wins when keys collide,
 * because later puts overwrite earlier ones.
 */
package com.taobao.taopai.business.music.stat;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.Map;

public class MusicStat {

  public static void statCategoryMusicClick(
      String pageName,
      int position,
      TaopaiParams taopaiParams,
      String ctrlName,
      MusicCategoryBean bean) {
    Map<String, String> map = new TPUTUtil.CommonMap<>();
    map.put("Musicclassify", String.valueOf(bean.id));
    map.put("rank", String.valueOf(position));
    // Adds songlist fields from the helper; it adds nothing when the bean has no subCategories.
    map.putAll(MusicStatHelper.buildCategoryParams(bean));
    addCommonParams(taopaiParams, map);
    TPUTUtil.controlClickEvent(pageName, "", ctrlName, map);
  }

  public static void statAuditionMusic(
      String pageName, MusicInfo musicItem, Map<String, String> paramsMap, TaopaiParams params) {
    Map<String, String> map = buildMusicMap(musicItem);
    addCommonParams(params, map);
    // The caller's map is merged last, so its values override track and common fields that have
    // the same key.
    map.putAll(paramsMap);
    TPUTUtil.clickEvent(pageName, "Auditions", map);
  }

  public static void statMusicSelected(
      String pageName, MusicInfo musicItem, Map<String, String> paramsMap, TaopaiParams params) {
    Map<String, String> map = buildMusicMap(musicItem);
    addCommonParams(params, map);
    map.putAll(paramsMap);
    TPUTUtil.clickEvent(pageName, "MusicSelected", map);
  }

  public static void statSearch(String pageName, String keyword, TaopaiParams params) {
    Map<String, String> map = new TPUTUtil.CommonMap<>();
    map.put("key", keyword);
    addCommonParams(params, map);
    TPUTUtil.customEvent(pageName, "Search", map);
  }

  public static void statCollectionClick(
      String pageName,
      String musicId,
      String categoryId,
      String state,
      TaopaiParams params,
      Map<String, String> otherParams) {
    Map<String, String> map = new TPUTUtil.CommonMap<>();
    map.put("Musicclassify", categoryId);
    map.put("MusicID", musicId);
    if (!TextUtils.isEmpty(state) && TextUtils.isDigitsOnly(state)) {
      // The reported state is flipped from the one passed in: "0" becomes "1", "1" becomes "0",
      // and "2" would become "-1". An empty or non-digit state leaves the key out.
      map.put("state", String.valueOf(1 - Integer.valueOf(state)));
    }
    // Here the caller's map goes in before the common fields, so on a key collision the common
    // fields win.
    map.putAll(otherParams);
    addCommonParams(params, map);
    TPUTUtil.controlClickEvent(pageName, "Button", "Collection", map);
  }

  public static void statPlaylistExposure(
      int pos, Map<String, String> paramsMap, TaopaiParams params) {
    Map<String, String> map = new TPUTUtil.CommonMap<>();
    map.putAll(paramsMap);
    // rank is put after the caller's map, so it replaces any rank the caller supplied.
    map.put("rank", String.valueOf(pos));
    addCommonParams(params, map);
    TPUTUtil.exposureEvent("VideoMusic", "Playlist_Exposure", map);
  }

  public static void statMusicExposure(
      String pageName, MusicInfo musicItem, Map<String, String> paramsMap, TaopaiParams params) {
    Map<String, String> map = buildMusicMap(musicItem);
    addCommonParams(params, map);
    map.putAll(paramsMap);
    // The event name is derived from the page, so "Page_X" reports "Page_X_Music_Exposure".
    TPUTUtil.exposureEvent(pageName, pageName + "_Music_Exposure", map);
  }

  private static Map<String, String> buildMusicMap(MusicInfo musicItem) {
    Map<String, String> map = new TPUTUtil.CommonMap<>();
    map.put("Musicclassify", String.valueOf(musicItem.type));
    map.put("MusicID", musicItem.musicId);
    map.put("isTop", musicItem.isHadTopIcon() ? "1" : "0");
    // The data key is present only when dataFrom is non-empty.
    if (!TextUtils.isEmpty(musicItem.dataFrom)) {
      map.put("data", musicItem.dataFrom);
    }
    return map;
  }

  private static void addCommonParams(TaopaiParams taopaiParams, Map<String, String> map) {
    // With null params the common fields are left out rather than sent as empty values.
    if (taopaiParams != null) {
      map.put("biz_type", taopaiParams.bizType);
      map.put("biz_line", taopaiParams.bizLine);
      map.put("biz_scene", taopaiParams.bizScene);
      map.put("session_id", taopaiParams.umiMissionId);
      map.put("missionID", taopaiParams.missionId);
    }
  }
}
