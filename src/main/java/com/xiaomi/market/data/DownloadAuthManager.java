/*
 * Decides whether a package may start a download and fetches the app data that decision uses.
 * fetchAppDownloadInfo sends a signed request with the caller's params. fillAuthParams can first
 * fill those params from the launching Intent. The request returns the app info, a grant code and
 * a parsed AuthResult. checkDownloadAuth takes a version code and an AuthResult; for code 2 it
 * applies per-package rate limits over four time windows, whose counters and window starts live in
 * the DOWNLOAD_COUNTER preferences and whose caps come from quotaMap. The nested enums map card,
 * style, activation and action values to their codes or names.
 */
package com.xiaomi.market.data;

import android.content.Intent;
import android.text.TextUtils;

import app.bundle.AppBundleCache;
import app.install.session.InstallManager;
import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.MiniCardEncryptConfig;
import com.xiaomi.market.retrofit.response.bean.AppBundleInfo;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.IntentExtras;
import com.xiaomi.market.util.JsonParser;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.SystemUpdateLog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAuthManager {
  private static final String TAG = "DownloadAuthManager";

  private static volatile DownloadAuthManager instance = null;
  /**
   * Maps each window name to its QuotaConfig for the keys "second", "minute", "hour" and "day";
   * checkDownloadQuota casts each lookup, so all four keys must stay present once it runs.
   */
  private static Map quotaMap = CollectionUtils.newHashMap();

  /**
   * 加载默认配置
   */
  static {
    // Defaults apply until loadQuotaConfig runs, or for good when the config has no quota JSON;
    // with a 5-second window capped at 10, an 11th check inside those 5 s is refused.
    quotaMap.put("second", new QuotaConfig(5, 10));
    quotaMap.put("minute", new QuotaConfig(1, 10));
    quotaMap.put("hour", new QuotaConfig(1, 50));
    quotaMap.put("day", new QuotaConfig(1, 100));
  }

  private DownloadAuthManager() {
    // The client config overrides the static defaults only here, once, when the singleton is first
    // built.
    loadQuotaConfig();
  }

  /**
   * Lazily builds the single instance with double-checked locking; the volatile field makes the
   * fully built object visible to other threads.
   */
  public static DownloadAuthManager getInstance() {
    if (instance == null) {
      synchronized (InstallManager.class) {
        if (instance == null) {
          instance = new DownloadAuthManager();
        }
      }
    }
    return instance;
  }

  /**
   * 从 ClientConfig 读取配额配置
   */
  private static void loadQuotaConfig() {
    try {
      JSONObject jsonObject = ClientConfig.get().downloadQuotaJSON;
      if (jsonObject != null) {
        List<String> mapKeys = CollectionUtils.newArrayListOf();
        mapKeys.add("second");
        mapKeys.add("minute");
        mapKeys.add("hour");
        mapKeys.add("day");
        for (String key : mapKeys) {
          JSONObject quotaObject = jsonObject.optJSONObject(key);
          // A window missing from the JSON gets timeQuantity 1 and maxCount Integer.MAX_VALUE,
          // which in effect puts no cap on that window.
          int timeQuantity = 1;
          int maxCount = Integer.MAX_VALUE;
          if (quotaObject != null) {
            timeQuantity = quotaObject.optInt("timequantity", 1);
            // getInt throws when maxCount is absent; the catch below then ends the loop, so
            // windows already handled keep their new values and the rest keep their previous ones.
            maxCount = quotaObject.getInt("maxCount");
          }
          quotaMap.put(key, new QuotaConfig(timeQuantity, maxCount));
        }
      }
    } catch (JSONException e) {
      SystemUpdateLog.errorMessage(TAG, "Exception when load download quota data: " + e);
    }
  }

  /**
   * 检查是否能够下载
   */
  private boolean checkDownloadQuota(String packageName) {

    // An empty package name or an empty quota map refuses the download without touching the stored
    // counters.
    if (TextUtils.isEmpty(packageName) || CollectionUtils.isMapEmpty(quotaMap)) {
      return false;
    }

    // Each package stores four comma-separated values in the order second, minute, hour, day:
    // counts under count_ and window start times in milliseconds under time_.
    String[] countStringArray =
        PrefUtils.getString2("count_" + packageName, "", PrefUtils.PrefFile.DOWNLOAD_COUNTER)
            .split(",");
    String[] timeStringArray =
        PrefUtils.getString2("time_" + packageName, "", PrefUtils.PrefFile.DOWNLOAD_COUNTER).split(
            ",");
    int count_second = 0;
    int count_minute = 0;
    int count_hour = 0;
    int count_day = 0;

    long time_second = 0;
    long time_minute = 0;
    long time_hour = 0;
    long time_day = 0;

    // On first use the stored string is empty, so parsing fails on the first field and every count
    // and start stays 0; a string that fails partway keeps the fields parsed before the failure.
    try {
      count_second = Integer.parseInt(countStringArray[0]);
      count_minute = Integer.parseInt(countStringArray[1]);
      count_hour = Integer.parseInt(countStringArray[2]);
      count_day = Integer.parseInt(countStringArray[3]);

      time_second = Long.parseLong(timeStringArray[0]);
      time_minute = Long.parseLong(timeStringArray[1]);
      time_hour = Long.parseLong(timeStringArray[2]);
      time_day = Long.parseLong(timeStringArray[3]);
    } catch (Exception e) {
      SystemUpdateLog.errorMessage(TAG, "Exception when parse download count");
    }
    long currentTime = System.currentTimeMillis();

    // A window whose start is older than timeQuantity units restarts now with count 0; for
    // example, hour with timeQuantity 1 resets once more than 3,600,000 ms have passed. A start of
    // 0 always exceeds this, so unparsed data begins fresh windows.
    if (currentTime - time_second > ((QuotaConfig) quotaMap.get("second")).timeQuantity * 1000L) {
      count_second = 0;
      time_second = currentTime;
    }

    if (currentTime - time_minute > ((QuotaConfig) quotaMap.get("minute")).timeQuantity * 60L * 1000) {
      count_minute = 0;
      time_minute = currentTime;
    }

    if (currentTime - time_hour > ((QuotaConfig) quotaMap.get("hour")).timeQuantity * 60L * 60 * 1000) {
      count_hour = 0;
      time_hour = currentTime;
    }

    if (currentTime - time_day > ((QuotaConfig) quotaMap.get("day")).timeQuantity * 24L * 60 * 60 * 1000) {
      count_day = 0;
      time_day = currentTime;
    }

    boolean isAllow = false;

    // Allowed only if every window is under its cap; then all four counts rise together, so one
    // download uses a slot in each window.
    if (count_second < ((QuotaConfig) quotaMap.get("second")).maxCount &&
        count_minute < ((QuotaConfig) quotaMap.get("minute")).maxCount &&
        count_hour < ((QuotaConfig) quotaMap.get("hour")).maxCount &&
        count_day < ((QuotaConfig) quotaMap.get("day")).maxCount
    ) {
      isAllow = true;
      count_second++;
      count_minute++;
      count_hour++;
      count_day++;
    }

    String count_SecondsValue = TextUtils.join(",", new Integer[]{count_second, count_minute, count_hour, count_day});

    String time_SecondsValue = TextUtils.join(",", new Long[]{time_second, time_minute, time_hour, time_day});

    // Both strings are written back even when refused, so window resets made above persist, while
    // a refused call adds nothing to the counts.
    PrefUtils.putString("count_" + packageName, count_SecondsValue, PrefUtils.PrefFile.DOWNLOAD_COUNTER);
    PrefUtils.putString("time_" + packageName, time_SecondsValue, PrefUtils.PrefFile.DOWNLOAD_COUNTER);
    return isAllow;
  }

  /**
   * timeQuantity is how many units long the window is (seconds, minutes, hours or days, by its map
   * key); maxCount is how many downloads are allowed within that span.
   */
  public static class QuotaConfig {
    public int timeQuantity;
    public int maxCount;

    public QuotaConfig(int timeQuantity, int maxCount) {
      this.timeQuantity = timeQuantity;
      this.maxCount = maxCount;
    }
  }

  public enum CardType {
    DETAIL(0),
    BIG_CARD(1),
    BIG_STRETCHABLE_CARD(2),
    MIDDLE_CARD(3),
    MINI_CARD(6),
    FLOAT_CARD(7),
    SPECIAL(10001),
    SPECIAL_TOOLBAR(10002),
    GP_DETAIL(10003);
    public int type;

    CardType(int type) {
      this.type = type;
    }

    /**
     * Unknown codes fall back to BIG_CARD.
     */
    public static CardType fromType(int type) {
      for (CardType style : CardType.values()) {
        if (style.type == type) {
          return style;
        }
      }
      return BIG_CARD;
    }

    /**
     * Compares against getName values, not constant names; a null name gives false.
     */
    public static boolean isCardName(String name) {
      for (CardType style : CardType.values()) {
        if (style.getName().equals(name)) {
          return true;
        }
      }
      return false;
    }

    /**
     * MINI_CARD has no case of its own and gets "bottom" from the default branch.
     */
    public String getName() {
      switch (this) {
        case SPECIAL:
          return "test01";
        case SPECIAL_TOOLBAR:
          return "test01bar";
        case FLOAT_CARD:
          return "floatcard_mini";
        case GP_DETAIL:
          return "gpdetail";
        case BIG_CARD:
          return "bottom_mini";
        case BIG_STRETCHABLE_CARD:
          return "stretchable";
        case MIDDLE_CARD:
          return "middle";
        case DETAIL:
          return "detailinner";
        default:
          return "bottom";
      }
    }

    /**
     * True only for BIG_CARD and FLOAT_CARD, whose names end in "_mini"; MINI_CARD itself maps to
     * "bottom" and gives false.
     */
    public boolean isMiniCard() {
      return getName().endsWith("_mini");
    }
  }

  public enum CardStyle {
    Default(0);
    private int style;

    CardStyle(int style) {
      this.style = style;
    }
  }

  public enum AutoActivate {
    Default(0),
    Activate(1),
    ActivateDeepLink(2);
    private int type;

    AutoActivate(int type) {
      this.type = type;
    }
  }

  public enum ActionType {
    Normal("normal"),
    AutoDownload("autoDownload"),
    SilentDownload("silentDownload"),
    Unknown("unknown");

    private String val;

    ActionType(String val) {
      this.val = val;
    }

    /**
     * Matches the wire value ignoring case, so "AUTODOWNLOAD" gives AutoDownload; null or
     * unmatched strings give Unknown.
     */
    public static ActionType fromString(String val) {
      for (ActionType t : ActionType.values()) {
        if (t.val.equalsIgnoreCase(val)) {
          return t;
        }
      }
      return Unknown;
    }
  }

  /**
   * The version code picks the first check: 3 allows outright, 2 consults and consumes the
   * per-package quota, and any other value refuses. If that refuses and an AuthResult is present,
   * an actionType of autoDownload or silentDownload still allows; for example, version 2 with an
   * exhausted quota and actionType "SilentDownload" returns true.
   */
  public boolean checkDownloadAuth(String packageName, int version, AuthResult authResult) {
    boolean isAllowV1 = false;
    switch (version) {
      case 3:
        isAllowV1 = true;
        break;
      case 2:
        isAllowV1 = checkDownloadQuota(packageName);
        break;
      default:
        // check failed when error or unknown
        break;
    }

    SystemUpdateLog.infof(TAG, "download auth V1, code=%d, isAllow=%s", version, isAllowV1);

    // Past this point isAllowV1 is false, so the default branch below yields false.
    if (isAllowV1 || authResult == null) {
      return isAllowV1;
    }

    boolean isAllowV2 = false;
    switch (ActionType.fromString(authResult.actionType)) {
      case AutoDownload:
      case SilentDownload:
        isAllowV2 = true;
        break;
      default:
        // only AutoDownload and SilentDownload are allowed here
        isAllowV2 = isAllowV1;
        break;
    }

    SystemUpdateLog.infof(TAG, "download auth V2, isAllow=%s", isAllowV2);

    return isAllowV2;
  }

  /**
   * Filled by JsonParser from the "authResult" object of the server reply; actionType is read
   * through ActionType.fromString.
   */
  public static class AuthResult implements Serializable {
    public boolean allowMonitor;
    public int[] monitorTypes;
    public int autoActivate;
    public int cardStyle;
    public String actionType;
    public String reportUrl;
  }

  /**
   * Holds either a success, with appInfo, grantCode and authResult, or an error with only
   * networkError set; in the error form grantCode stays 0 and authResult null.
   */
  public static class AppDownloadInfo2 {
    public AppInfo appInfo;
    public int grantCode = 0;
    public AuthResult authResult;
    public Connection.NetworkError networkError = Connection.NetworkError.OK;

    public AppDownloadInfo2(AppInfo appInfo, int grantCode, AuthResult authResult) {
      this.appInfo = appInfo;
      this.grantCode = grantCode;
      this.authResult = authResult;
    }

    public AppDownloadInfo2(Connection.NetworkError networkError) {
      this.networkError = networkError;
    }

    /**
     * A missing authResult reads as Unknown, the same as an unrecognised actionType.
     */
    public ActionType getActionType() {
      if (authResult == null) {
        return ActionType.Unknown;
      } else {
        return ActionType.fromString(authResult.actionType);
      }
    }

    public boolean hasAppInfo() {
      return appInfo != null;
    }
  }

  /**
   * Returns the error form when the request fails, and also when the reply has no parsable app
   * detail; in that second case networkError is OK but hasAppInfo is false.
   */
  public AppDownloadInfo2 fetchAppDownloadInfo(String appId, String packageName, Map params) {
    AppDownloadInfo2 ret;

    Connection connection = ConnectionBuilder.createSigned(Constants.miniCardAppUrl);
    RequestParams requestParams = connection.getParams();
    // The caller's params go in first, and appId, type and packageName are set after them.
    requestParams.putAll(params);
    requestParams.putParam("appId", appId);
    requestParams.putParam("type", "app,download");
    requestParams.putParam("packageName", packageName);
    requestParams.updateMarketVersion();

    Connection.NetworkError error = connection.requestJson();
    if (error == Connection.NetworkError.OK) {
      JSONObject jsonObject = connection.getJson();

      AppInfo appInfo = DataParser.parseAppDetail(jsonObject);
      if (appInfo != null) {
        JSONObject objApp = jsonObject.optJSONObject("app");
        int grantCode = 0;

        if (objApp != null) {
          // grantCode stays 0 when the reply has no "app" object or that object has no grantCode.
          grantCode = objApp.optInt("grantCode", 0);
        }

        SystemUpdateLog.info(TAG, "getAppDownloadInfoFromServer: " + appInfo.packageName + ", grantCode = " + grantCode);

        JSONObject objAuthResult = objApp != null ? objApp.optJSONObject("authResult") : null;
        AuthResult authResult = (AuthResult) JsonParser.getInstance().fromJsonObject(objAuthResult, AuthResult.class);

        // Bundle data from "download" is cached against the app before returning, whatever the
        // auth result is.
        JSONObject downloadObject = jsonObject.optJSONObject("download");
        if (downloadObject != null) {
          AppBundleInfo appBundleInfo = (AppBundleInfo) JsonParser.getInstance().fromJsonObject(downloadObject, AppBundleInfo.class);
          if (appBundleInfo != null) {
            AppBundleCache.put(appInfo, appBundleInfo);
          }
        }
        ret = new AppDownloadInfo2(appInfo, grantCode, authResult);
      } else {
        ret = new AppDownloadInfo2(error);
      }

    } else {
      ret = new AppDownloadInfo2(error);
    }

    return ret;
  }

  /**
   * Adds auth fields from the Intent only when callerPackage equals the Intent's "callerPackage"
   * extra or the Intent's "ref" is in the encrypt ref list; otherwise params stay unchanged.
   * callerPackage must not be null.
   */
  public void fillAuthParams(Map params, Intent intent, String callerPackage) {
    if (params == null || intent == null) {
      return;
    }

    String encryptPackage = IntentExtras.getStringExtra(intent, "callerPackage", "");
    String ref = IntentExtras.getStringExtra(intent, "ref");

    boolean isInEncryptRefList = MiniCardEncryptConfig.get().isRefInEncryptList(ref);
    if (callerPackage.equals(encryptPackage) || isInEncryptRefList) {
      // When accepted through the ref list, the Intent's own callerPackage extra is sent as the
      // caller, even if it differs from callerPackage.
      if (isInEncryptRefList) {
        String realCallerPackage = IntentExtras.getStringExtra(intent, "callerPackage");
        if (!TextUtils.isEmpty(realCallerPackage)) {
          params.put("callerPackage", realCallerPackage);
        }
      }

      String auth_nonce = IntentExtras.getStringExtra(intent, "nonce", "");
      String auth_gaid = IntentExtras.getStringExtra(intent, "gaid", "");
      String auth_callerKey = IntentExtras.getStringExtra(intent, "callerKey", "");
      String auth_callerToken = IntentExtras.getStringExtra(intent, "callerToken", "");
      String reportUrl = IntentExtras.getStringExtra(intent, "reportUrl", "");

      // authVersion 1 is set on every accepted call; each other field is added only when the
      // Intent gives a non-empty value.
      params.put("authVersion", 1);

      if (!TextUtils.isEmpty(auth_nonce)) {
        params.put("auth_nonce", auth_nonce);
      }
      if (!TextUtils.isEmpty(auth_gaid)) {
        params.put("auth_gaid", auth_gaid);
      }
      if (!TextUtils.isEmpty(auth_callerKey)) {
        params.put("auth_callerKey", auth_callerKey);
      }
      if (!TextUtils.isEmpty(auth_callerToken)) {
        params.put("auth_callerToken", auth_callerToken);
      }
      if (!TextUtils.isEmpty(reportUrl)) {
        params.put("reportUrl", reportUrl);
      }
    } else {
      SystemUpdateLog.info(TAG, "wrong caller package");
    }
  }
}
