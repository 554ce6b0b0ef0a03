/*
 * Holds where a request came from (a ref string and a position) plus five keyed parameter maps:
 * extra, control, feedback, track and transmit. Builders route each key by prefix: keys starting
 * with CONTROL_PARAM_PREFIX go to control, keys starting with DOWNLOAD_FEEDBACK_PARAM_PREFIX go to
 * feedback, and the rest go to extra. Instances are built from an Intent, Bundle, Uri or JSON
 * text. They are then passed between components as a Parcelable or Serializable, or copied with
 * clone. The parcel form carries the ref, the position and four maps; transmit params and
 * prepareInfo are not written.
 */
package com.xiaomi.market.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.IntentExtras;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.StringUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.track.TrackParams;

public class RefInfo implements Cloneable, Parcelable, Serializable {
    private static final String TAG = "RefInfo";

    public static final String KEY_PAGE_REF = "pageRef";
    public static final String AUTH_PARAM_PREFIX = "auth_";
    public static final String KEY_SOURCE_PACKAGE = "sourcePackage";
    public static final String EXT_PARAM_PREFIX = "ext_";
    private static final String DOWNLOAD_FEEDBACK_PARAM_PREFIX = "appstoreFeedbackParam_";
    private static final String CONTROL_PARAM_PREFIX = "marketClientControlParam_";

    public static final String AD_CLICK_URL = CONTROL_PARAM_PREFIX + "clickUrl";
    public static final String AD_CLICK_MONITOR_URL = CONTROL_PARAM_PREFIX + "clickMonitorUrl";
    public static final String AD_VIEW_MONITOR_URL = CONTROL_PARAM_PREFIX + "viewMonitorUrl";
    public static final String REF_CONTROL_KEY_HIDE_DOWNLOAD = CONTROL_PARAM_PREFIX + "hide_download";
    public static final String REF_CONTROL_KEY_AUTO_DOWNLOAD = CONTROL_PARAM_PREFIX + "auto_download";
    public static final String REF_CONTROL_KEY_DOWNLOAD_ONLY_WIFI = CONTROL_PARAM_PREFIX + "download_wifi_only";
    public static final String REF_CONTROY_KEY_DOWNLOAD_PRIORITY = CONTROL_PARAM_PREFIX + "priority";
    public static final String REF_CONTROY_KEY_TARGET_USER_ID = CONTROL_PARAM_PREFIX + "targetUserId";
    public static final String REF_CONTROL_KEY_SHOW_MARKET_DOWNLOAD_NOTIFICATION = CONTROL_PARAM_PREFIX + "showMarketDownloadNotification";
    // 配置是否上传广告下载相关的log
    public static final String REF_CONTROL_KEY_UPLOAD_AD_DOWNLOAD_LOG = CONTROL_PARAM_PREFIX + "update_ad_download_log";
    public static final String REF_CONTROL_KEY_DEEPLINK_AFTER_INSTALL = CONTROL_PARAM_PREFIX + "deeplink_after_install";
    public static final String REF_CONTROL_KEY_SHOW_DOWNLOAD_MANAGER_DOWNLOAD_NOTIFICATION = CONTROL_PARAM_PREFIX + "showDownloadManagerDownloadNotification";
    // 播放音乐时强制更新
    public static final String REF_CONTROL_KEY_FOR_UPDATE_WHEN_PLAYING = CONTROL_PARAM_PREFIX + "force_update_when_playing_music";
    private static final long serialVersionUID = 1L;
    public static final String KEY_DATA_SOURCE = "dataSource";
    /**
     * Shared instance with an empty ref and position -1, the same defaults createFromIntent uses
     * for a missing position.
     */
    public static final RefInfo EMPTY_REF = new RefInfo("", -1);

    private String mRef;
    private long mRefPosition;
    /**
     * Extra params keep string values only; the adders drop null or empty values, so a present key
     * always maps to a non-empty string.
     */
    private Map<String, String> mExtraParams = CollectionUtils.newHashMap();
    private Map<String, String> mFeedbackParams = CollectionUtils.newHashMap();
    private Map<String, String> mControlParams = CollectionUtils.newHashMap();
    /**
     * Track values keep their Serializable type instead of being converted to strings; clone also
     * rebuilds this map as a concurrent map.
     */
    private Map<String, Serializable> mTrackParams = CollectionUtils.newConcurrentHashMap();
    // transmit 的参数不做处理，单纯为了透传
    private Map<String, String> mTransmitParams = CollectionUtils.newHashMap();

    public RefInfo(String ref, long refPosition) {
        mRef = ref;
        mRefPosition = refPosition;
    }

    public RefInfo(String ref, long refPosition, String jsonExts) {
        this(ref, refPosition);
        addParamsFromJSON(jsonExts);
    }

    /**
     * Wraps the bundle in a bare Intent so that bundle input goes through the same key extraction
     * as intent input.
     */
    public static RefInfo createFromBundle(Bundle bd) {
        Intent intent = new Intent();
        intent.putExtras(bd);
        return createFromIntent(intent);
    }

    /**
     * callerPackage is always overwritten with callingPackage, while senderPackageName keeps any
     * value the intent already supplied and only falls back to callingPackage.
     */
    @NonNull
    public static RefInfo createFromIntent(Intent intent, String callingPackage) {
        RefInfo refInfo = createFromIntent(intent);
        refInfo.addExtraParam("callerPackage", callingPackage);
        refInfo.addExtraParamIfNotExist("senderPackageName", callingPackage);
        return refInfo;
    }

    /**
     * Only the Uri is set, so every value comes from whatever IntentExtras can read from the data;
     * absent keys get the same defaults as in createFromIntent.
     */
    public static RefInfo createFromUri(Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        return createFromIntent(intent);
    }

    public static RefInfo createFromIntent(Intent intent) {
        // ref defaults to "otherApp" and refPosition to -1 when the intent does not carry them.
        String[] refOnSpecialCase = {IntentExtras.getStringExtra(intent, "ref", "otherApp")};
        String ref = refOnSpecialCase[0];
        int refPosition = IntentExtras.getIntExtra(intent, "refPosition", -1);
        String queryParams = IntentExtras.getStringExtra(intent, "extra_query_params");
        // pageRef falls back to the ref value
        String pageRef = IntentExtras.getStringExtra(intent, KEY_PAGE_REF, refOnSpecialCase);
        String dataSource = IntentExtras.getStringExtra(intent, "appComeFrom");
        String bundleExtras = IntentExtras.getStringExtra(intent, "ex");
        boolean startDownload = IntentExtras.getBooleanExtra(intent, "startDownload", false);
        String senderPackage = IntentExtras.getStringExtra(intent, "senderPackageName");
        String clientId = IntentExtras.getStringExtra(intent, "appClientId");
        String signature = IntentExtras.getStringExtra(intent, "appSignature");
        String nonce = IntentExtras.getStringExtra(intent, "nonce");

        RefInfo refInfo = new RefInfo(ref, refPosition);
        // Order matters because later puts overwrite earlier ones. The named extras go in first,
        // then keys from the extra_query_params JSON, then prefixed extras. For example, a pageRef
        // inside the JSON replaces the value read from the intent. startDownload is always stored,
        // as "true" or "false", since its string form is never empty.
        refInfo.addExtraParam(KEY_PAGE_REF, pageRef)
                .addExtraParam(KEY_DATA_SOURCE, dataSource)
                .addExtraParam("ex", bundleExtras)
                .addExtraParam("startDownload", startDownload)
                .addExtraParam("senderPackageName", senderPackage)
                .addExtraParam("appClientId", clientId)
                .addExtraParam("appSignature", signature)
                .addExtraParam("nonce", nonce)
                .addParamsFromJSON(queryParams)
                .addMultiParams(IntentExtras.getAllExtras(intent, EXT_PARAM_PREFIX))
                .addMultiParams(IntentExtras.getAllExtras(intent, DOWNLOAD_FEEDBACK_PARAM_PREFIX))
                .addMultiParams(IntentExtras.getAllExtras(intent, CONTROL_PARAM_PREFIX));
        return refInfo;
    }

    public boolean isFromAidl() {
        return StringUtils.isEqual(getRef(), "aidl");
    }

    public boolean isAutoUpdate() {
        return StringUtils.isEqual(getRef(), "localAutoUpdateAll");
    }

    /**
     * Prefers an explicit sourcePackage extra and falls back to the callerPackage that
     * createFromIntent(Intent, String) records; the result is null if neither is set.
     */
    public String getSourcePackage() {
        String pkg = getExtraParam(KEY_SOURCE_PACKAGE);
        if (!StringUtils.isEmpty(pkg)) {
            return pkg;
        }
        return getCallingPackage();
    }

    public String getCallingPackage() {
        return getExtraParam("callerPackage");
    }

    public boolean isFromMiniCard() {
        return "minicard_dis".equals(getTrackParam("cur_page_type"));
    }

    // Ext Parameters

    public RefInfo addParamsFromJSON(String jsonExts) {
        if (!StringUtils.isEmpty(jsonExts)) {
            try {
                JSONObject json = new JSONObject(jsonExts);
                addParamsFromJSON(json);
            } catch (Exception e) {
                LogUtils.errorMessage(TAG, "Exception: " + e);
            }
        }
        return this;
    }

    public RefInfo addParamsFromJSON(JSONObject jsonExtra) {
        if (jsonExtra == null) {
            return this;
        }
        try {
            // Values are read with getString, so numbers and booleans in the JSON become their
            // string forms. An exception part way through stops the loop, but keys already added
            // stay.
            Iterator keys = jsonExtra.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jsonExtra.getString(key);
                if (key.startsWith(CONTROL_PARAM_PREFIX)) {
                    addControlParam(key, value);
                } else if (key.startsWith(DOWNLOAD_FEEDBACK_PARAM_PREFIX)) {
                    addFeedBackParam(key, value);
                } else {
                    addExtraParam(key, value);
                }
            }
        } catch (Exception e) {
            LogUtils.errorMessage(TAG, "Exception: " + e);
        }
        return this;
    }

    /**
     * Routes each entry by prefix like the JSON overload, but values keep their Object form until
     * each adder converts them with toString.
     */
    public RefInfo addMultiParams(Map<String, ?> params) {
        if (!(CollectionUtils.isMapEmpty(params))) {
            String key;
            Object value;
            for (Map.Entry<String, ?> param : params.entrySet()) {
                key = param.getKey();
                value = param.getValue();
                if (key.startsWith(CONTROL_PARAM_PREFIX)) {
                    addControlParam(key, value);
                } else if (key.startsWith(DOWNLOAD_FEEDBACK_PARAM_PREFIX)) {
                    addFeedBackParam(key, value);
                } else {
                    addExtraParam(key, value);
                }
            }
        }
        return this;
    }

    /**
     * Removes only the "auth_"-prefixed copy; plain packageName, callerPackage or pageRef entries
     * written by addExtraAuthParam stay in place.
     */
    public boolean removeAuthParam(String key) {
        return mExtraParams.remove(AUTH_PARAM_PREFIX + key) != null;
    }

    /**
     * Same filtering as addExtraParam, but the value is stored under "auth_" + key. For
     * packageName, callerPackage and pageRef it is also stored under the plain key. For example,
     * ("pageRef", "home") yields both pageRef=home and auth_pageRef=home.
     */
    public RefInfo addExtraAuthParam(String key, Object value) {
        if (value != null
                && !StringUtils.isEmpty(value.toString())
                && !StringUtils.isEmpty(key)
                && !key.startsWith(CONTROL_PARAM_PREFIX)
                && !key.startsWith(DOWNLOAD_FEEDBACK_PARAM_PREFIX)
                && !StringUtils.isEqual(key, "ref")
                && !StringUtils.isEqual(key, "refPosition")) {
            if (key.equals("packageName")) {
                mExtraParams.put(key, value.toString());
            }
            if (StringUtils.isEqual(key, "callerPackage")) {
                mExtraParams.put(key, value.toString());
            }
            if (StringUtils.isEqual(key, KEY_PAGE_REF)) {
                mExtraParams.put(key, value.toString());
            }
            mExtraParams.put(AUTH_PARAM_PREFIX + key, value.toString());
        }
        return this;
    }

    // 不能传入ref和refPosition
    public RefInfo addExtraParam(String key, Object value) {
        // Control- or feedback-prefixed keys are rejected here, so those values must go through
        // addControlParam or addFeedBackParam. This also keeps the extra map's keys disjoint from
        // the other two buckets.
        if (value != null
                && !StringUtils.isEmpty(value.toString())
                && !StringUtils.isEmpty(key)
                && !key.startsWith(CONTROL_PARAM_PREFIX)
                && !key.startsWith(DOWNLOAD_FEEDBACK_PARAM_PREFIX)
                && !StringUtils.isEqual(key, "ref")
                && !StringUtils.isEqual(key, "refPosition")) {
            mExtraParams.put(key, value.toString());
        }
        return this;
    }

    public RefInfo addExtraParamIfNotExist(String key, Object value) {
        // Because empty values are never stored, an existing key always holds a non-empty value
        // and is never replaced.
        if (!hasExtraParam(key)) {
            addExtraParam(key, value);
        }
        return this;
    }

    public boolean hasExtraParam(String key) {
        return getExtraParam(key) != null;
    }

    public String getExtraParam(String key) {
        if (mExtraParams != null) return mExtraParams.get(key);
        return null;
    }

    /**
     * A missing, empty or unparsable value gives defValue. For example, "12" returns 12, while
     * "12a" logs the NumberFormatException and returns defValue.
     */
    public int getExtraParamAsInt(String key, int defValue) {
        String value = mExtraParams != null ? mExtraParams.get(key) : null;
        if (StringUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LogUtils.errorWithThrowable(TAG, e.getMessage(), e);
            return defValue;
        }
    }

    public long getExtraParamAsLong(String key, long defValue) {
        String value = mExtraParams != null ? mExtraParams.get(key) : null;
        if (StringUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            LogUtils.errorWithThrowable(TAG, e.getMessage(), e);
            return defValue;
        }
    }

    public boolean getExtraParamAsBoolean(String key) {
        return StringUtils.isTrue(mExtraParams.get(key));
    }

    /**
     * Merges extra, then control, then feedback. The prefix filters in the adders keep their keys
     * apart, so no bucket overwrites another. Track and transmit params are not included.
     */
    public String getAllParamsJSONString() {
        Map<String, String> params = CollectionUtils.newHashMap();
        params.putAll(mExtraParams);
        params.putAll(mControlParams);
        params.putAll(mFeedbackParams);
        JSONObject json = new JSONObject(params);
        return json.toString();
    }

    /**
     * Returns a fresh copy, so callers may modify the result without touching this object.
     */
    public Map<String, String> getFeedbackExtras() {
        Map<String, String> result = CollectionUtils.newHashMap();
        for (Map.Entry<String, String> entry : mFeedbackParams.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Returns a copy for the same reason; getExtraParamsJSONString serializes the live map
     * directly instead.
     */
    public Map<String, String> getExtraParams() {
        Map<String, String> param = CollectionUtils.newHashMap();
        for (Map.Entry<String, String> entry : mExtraParams.entrySet()) {
            param.put(entry.getKey(), entry.getValue());
        }
        return param;
    }

    public String getExtraParamsJSONString() {
        return new JSONObject(mExtraParams).toString();
    }

    // FeedBack Parameters

    public RefInfo addFeedBackParam(String key, Object value) {
        // A feedback param needs the feedback prefix and a non-empty value; anything else is
        // logged and dropped.
        if (StringUtils.isEmpty(key) || value == null || StringUtils.isEmpty(value.toString())
                || !key.startsWith(DOWNLOAD_FEEDBACK_PARAM_PREFIX)) {
            LogUtils.errorMessage(TAG, "Control param key should start with: " + DOWNLOAD_FEEDBACK_PARAM_PREFIX);
            return this;
        }
        mFeedbackParams.put(key, value.toString());
        return this;
    }

    public String getRef() {
        // Maps a null or empty ref to "", so callers such as isFromAidl never see null.
        return StringUtils.isEmpty(mRef) ? "" : mRef;
    }

    public long getRefPosition() {
        return mRefPosition;
    }

    // Control Parameters

    public RefInfo addControlParamFromRef(RefInfo ref) {
        // Goes through addMultiParams; the copied keys all carry the control prefix, so they land
        // back in this object's control map and overwrite matching keys.
        if (!CollectionUtils.isMapEmpty(ref.mControlParams)) {
            addMultiParams(ref.mControlParams);
        }
        return this;
    }

    public RefInfo addControlParam(String key, Object value) {
        // Unlike the extra and feedback adders, an empty-string value is accepted here; only null
        // is rejected.
        if (StringUtils.isEmpty(key) || value == null || !key.startsWith(CONTROL_PARAM_PREFIX)) {
            LogUtils.errorMessage(TAG, "Control param key should start with: " + CONTROL_PARAM_PREFIX);
            return this;
        }
        mControlParams.put(key, value.toString());
        return this;
    }

    public String getControlParam(String key) {
        return mControlParams.get(key);
    }

    public boolean getControlParamAsBoolean(String key) {
        return StringUtils.isTrue(mControlParams.get(key));
    }

    /**
     * Follows the same default rules as getExtraParamAsInt: a missing, empty or non-numeric value
     * gives defValue.
     */
    public int getControlParamAsInt(String key, int defValue) {
        String value = mControlParams.get(key);
        if (StringUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LogUtils.errorWithThrowable(TAG, e.getMessage(), e);
            return defValue;
        }
    }

    public boolean isAutoDownloadApps() {
        return false;
    }

    // Track Parameters

    public Map<String, Serializable> getTrackParams() {
        if (mTrackParams == null) {
            mTrackParams = CollectionUtils.newHashMap();
        }
        return mTrackParams;
    }

    public RefInfo addTrackParam(String key, Object value) {
        try {
            // Uses the same key rules as addExtraParam, but an empty-string value is allowed; only
            // null is skipped. clearTrackParamsValue depends on that.
            if ((value == null)
                    || StringUtils.isEmpty(key)
                    || key.startsWith(CONTROL_PARAM_PREFIX)
                    || key.startsWith(DOWNLOAD_FEEDBACK_PARAM_PREFIX)
                    || StringUtils.isEqual(key, "ref")
                    || StringUtils.isEqual(key, "refPosition")) return this;
            if (value instanceof Serializable) {
                mTrackParams.put(key, (Serializable) value);
            } else {
                mTrackParams.put(key, value.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A null value becomes null and is then skipped by addTrackParam. Non-Serializable values are
     * stored as their toString form.
     */
    public RefInfo addTrackParams(Map<String, ?> params) {
        if (!CollectionUtils.isMapEmpty(params)) {
            try {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Serializable) {
                        addTrackParam(key, (Serializable) value);
                    } else {
                        addTrackParam(key, value == null ? null : value.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public String getTrackParamAsString(String key) {
        Object value = getTrackParam(key);
        return value != null ? value.toString() : null;
    }

    public Object getTrackParam(String key) {
        if (mTrackParams != null) return mTrackParams.get(key);
        return null;
    }

    /**
     * Copies the current track map into a new TrackParams, so later additions here do not reach
     * it.
     */
    public TrackParams getTrackAnalyticParams() {
        TrackParams params = TrackParams.newInstance();
        params.putAll(mTrackParams);
        return params;
    }

    public boolean hasTrackParam(String key) {
        if (StringUtils.isEmpty(key)) return false;
        return mTrackParams.containsKey(key);
    }

    /**
     * Keeps every key and sets its value to "", so hasTrackParam still reports true for cleared
     * keys.
     */
    public RefInfo clearTrackParamsValue() {
        for (Map.Entry<String, Serializable> entry : mTrackParams.entrySet()) {
            addTrackParam(entry.getKey(), "");
        }
        return this;
    }

    public String getTransmitParam(String key) {
        if (mTransmitParams == null) return null;
        return mTransmitParams.get(key);
    }

    /**
     * Keys are not filtered, and there is no prefix routing. These values are copied by clone but
     * are not parceled and are left out of equals and hashCode.
     */
    public RefInfo addTransmitParam(String key, Object value) {
        if (value != null && !StringUtils.isEmpty(value.toString())) {
            mTransmitParams.put(key, value.toString());
        }
        return this;
    }

    /**
     * Transient, so Java serialization skips it; it is also never parceled, and a clone shares the
     * same reference.
     */
    private transient PrepareInfo prepareInfo;

    public PrepareInfo getPrepareInfo() {
        return prepareInfo;
    }

    public void setPrepareInfo(PrepareInfo prepareInfo) {
        this.prepareInfo = prepareInfo;
    }

    @Override
    public int hashCode() {
        // Feedback and control maps are left out of the hash, but equals compares them. The long
        // position is XORed in and the compound assignment keeps only its low 32 bits.
        int result = mRef != null ? mRef.hashCode() : 0;
        result ^= mRefPosition;
        result ^= (mExtraParams != null ? mExtraParams.hashCode() : 0);
        result ^= (mTrackParams != null ? mTrackParams.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RefInfo)) {
            return false;
        }
        RefInfo that = (RefInfo) o;
        // Compares against that.getRef(), which turns a null ref into "", and ignores transmit
        // params and prepareInfo.
        return StringUtils.isEqual(mRef, that.getRef()) && mRefPosition == that.getRefPosition()
                && mExtraParams.equals(that.mExtraParams)
                && mFeedbackParams.equals(that.mFeedbackParams)
                && mControlParams.equals(that.mControlParams)
                && mTrackParams.equals(that.mTrackParams);
    }

    public static final Parcelable.Creator<RefInfo> CREATOR = new Parcelable.Creator<RefInfo>() {
        public RefInfo createFromParcel(Parcel in) {
            return new RefInfo(in);
        }

        public RefInfo[] newArray(int size) {
            return new RefInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: string, long, then extra,
     * control, feedback and track bundles. A null or empty bundle leaves the field's initial empty
     * map in place.
     */
    public RefInfo(Parcel in) {
        mRef = in.readString();
        mRefPosition = in.readLong();
        Bundle extraBundle = in.readBundle();
        if (extraBundle != null && extraBundle.size() > 0) {
            mExtraParams = CollectionUtils.bundleToStringMap(extraBundle);
        }
        Bundle controlBundle = in.readBundle();
        if (controlBundle != null && controlBundle.size() > 0) {
            mControlParams = CollectionUtils.bundleToStringMap(controlBundle);
        }
        Bundle feedbackBundle = in.readBundle();
        if (feedbackBundle != null && feedbackBundle.size() > 0) {
            mFeedbackParams = CollectionUtils.bundleToStringMap(feedbackBundle);
        }
        Bundle trackBundle = in.readBundle();
        if (trackBundle != null && trackBundle.size() > 0) {
            mTrackParams = CollectionUtils.bundleToMap(trackBundle);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRef);
        dest.writeLong(mRefPosition);
        // This bundle order must stay in step with the Parcel constructor. Track params use a
        // typed bundle so their non-string values survive the round trip.
        dest.writeBundle(CollectionUtils.mapToBundle(this.mExtraParams));
        dest.writeBundle(CollectionUtils.mapToBundle(this.mControlParams));
        dest.writeBundle(CollectionUtils.mapToBundle(this.mFeedbackParams));
        dest.writeBundle(CollectionUtils.mapToTypedBundle(this.mTrackParams));
    }

    @Override
    public RefInfo clone() throws CloneNotSupportedException {
        RefInfo refInfo = null;
        try {
            // super.clone copies fields shallowly, so every map is replaced below; otherwise the
            // clone and the original would share and mutate the same maps. Track values themselves
            // are still the same objects.
            refInfo = (RefInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (refInfo != null) {
            refInfo.mExtraParams = CollectionUtils.newHashMap();
            if (mExtraParams != null) refInfo.mExtraParams.putAll(mExtraParams);
            refInfo.mFeedbackParams = CollectionUtils.newHashMap();
            if (mFeedbackParams != null) refInfo.mFeedbackParams.putAll(mFeedbackParams);
            refInfo.mControlParams = CollectionUtils.newHashMap();
            if (mControlParams != null) refInfo.mControlParams.putAll(mControlParams);
            refInfo.mTrackParams = CollectionUtils.newConcurrentHashMap();
            if (mTrackParams != null) refInfo.mTrackParams.putAll(mTrackParams);
            refInfo.mTransmitParams = CollectionUtils.newHashMap();
            if (mTransmitParams != null) refInfo.mTransmitParams.putAll(mTransmitParams);
        }
        return refInfo;
    }
}
