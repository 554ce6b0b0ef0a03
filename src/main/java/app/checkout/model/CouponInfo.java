/*
 * Turns a coupon JSON object into a serializable coupon summary. It keeps the reduction amount and
 * its text, one parsed CouponDetail per entry of "couponDetails", and, in a parallel list, each
 * entry's raw JSON string.
 */
package app.checkout.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public final class CouponInfo implements Serializable {

    /**
     * Raw JSON text of each "couponDetails" entry, index-aligned with couponDetails.
     */
    public List<String> couponDetailJsons;

    /**
     * 减免金额
     */
    public double couponAmount;

    /**
     * 优惠金额文案
     */
    public String couponAmountText;
    public List<CouponDetail> couponDetails;

    /**
     * A null argument returns an instance whose lists and text stay null and whose amount is 0.0;
     * an array entry that is not a JSON object throws JSONException.
     */
    public static CouponInfo fromJson(JSONObject json) throws JSONException {
        CouponInfo info = new CouponInfo();
        if (json == null) {
            return info;
        }
        // optDouble yields NaN, not 0, when "couponAmount" is missing or not numeric.
        info.couponAmount = json.optDouble("couponAmount");
        info.couponAmountText = json.optString("couponAmountText");
        JSONArray array;
        array = json.optJSONArray("couponDetails");
        List<CouponDetail> details = new ArrayList<>();
        if (array != null) {
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject detailJson = array.getJSONObject(i);
                CouponDetail detail = new CouponDetail();
                detail.couponId = detailJson.optString("couponId");
                detail.titleText = detailJson.optString("titleText");
                detail.taxText = detailJson.optString("taxText");
                detail.conditionText = detailJson.optString("conditionText");
                detail.maxDeduceText = detailJson.optString("maxDeduceText");
                detail.couponDesc = detailJson.optString("couponDesc");
                detail.timeText = detailJson.optString("timeText");
                detail.selected = detailJson.optBoolean("selected");
                detail.selectLimitText = detailJson.optString("selectLimitText");
                detail.conditionOverlay = detailJson.optBoolean("conditionOverlay");
                details.add(detail);
            }
        }
        info.couponDetails = details;

        // The same array is walked again so entry i here matches entry i of couponDetails; a
        // missing array leaves both lists empty rather than null.
        array = json.optJSONArray("couponDetails");
        List<String> detailJsons = new ArrayList<>();
        if (array != null) {
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject detailJson = array.getJSONObject(i);
                detailJsons.add(detailJson.toString());
            }
        }
        info.couponDetailJsons = detailJsons;

        return info;
    }
}
