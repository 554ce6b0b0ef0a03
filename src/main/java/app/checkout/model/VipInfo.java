/*
 * Parses VIP membership JSON into a serializable record, filling only the level and four text
 * fields; the rest keep Java defaults.
 */
package app.checkout.model;

import java.io.Serializable;

import app.util.JsonUtils;
import org.json.JSONObject;

/**
 * VIP信息
 */
public final class VipInfo implements Serializable {
    public int vipLevel;
    public String vipTagText;
    public String vipIconUrl;
    public double totalAmount;
    public String totalSavedAmount;
    public double savedAmount;
    public String vipLoginGuideText;
    public String vipHelp;
    public String vipBenefitText;
    public int vipStatus;
    public String payNowHint;

    /**
     * There is no null check, so a null json throws NullPointerException.
     */
    public static VipInfo fromJson(JSONObject json) {
        VipInfo info = new VipInfo();
        int defaultValue = JsonUtils.DEFAULT_VALUE;
        // isNull is true for a missing key or JSON null, so both map to 0 here or to an empty
        // string in the text fields below.
        info.vipLevel = json.isNull("vipLevel") ? 0 : json.optInt("vipLevel");
        info.vipLoginGuideText = json.isNull("vipLoginGuideText") ? "" : json.optString("vipLoginGuideText");
        info.vipHelp = json.isNull("vipHelp") ? "" : json.optString("vipHelp");
        info.totalSavedAmount = json.isNull("totalSavedAmount") ? "" : json.optString("totalSavedAmount");
        info.payNowHint = json.isNull("payNowHint") ? "" : json.optString("payNowHint");
        return info;
    }
}
