/*
 * Parses one payment-method JSON object into a flat serializable record, used for both bound and
 * offered methods. Card fields are filled only for payment method ID 1, flags come from integer or
 * boolean keys, and a nested name object becomes a JapanUserName. PayMethodList calls fromJson for
 * each array entry, then sets unbound and sorts on sortOrder.
 */
package app.checkout.model;

import java.io.Serializable;

import app.util.JsonUtils;
import org.json.JSONObject;

/**
 * 支付方式
 */
public final class PayMethod implements Serializable {
    /**
     * 是否绑定了
     */
    public boolean unbound;
    /**
     * 排序值
     */
    public int sortOrder;
    /**
     * 支付方式ID
     */
    public int payMethodId;
    /**
     * 下面的字段是支付方式是卡的时候的数据
     */
    public String cardId;
    public String cardLogo;
    public String cardNo;
    public String expireDate;
    public int expired;
    public String cardBrand;
    public String payMethodLogo;
    public String payMethodName;
    public int exceedLimit;
    public String boundId;
    public int channelId;
    public int pageSkipType;
    public String phone;
    public boolean verifyPassword;
    public boolean upgradeOneClick;
    public boolean tokenExpired;
    public String pageSkipUrl;
    public boolean supportSubscribe;
    public JapanUserName japanUserName;
    public boolean available;

    /**
     * A null json throws NullPointerException; missing keys fall back to org.json defaults (0,
     * false, "").
     */
    public static PayMethod fromJson(JSONObject json) {
        PayMethod payMethod = new PayMethod();
        int defaultValue = JsonUtils.DEFAULT_VALUE;
        // A missing or null "payMethodOrder" gives Integer.MAX_VALUE as the sort key instead of 0.
        payMethod.sortOrder = json.isNull("payMethodOrder") ? Integer.MAX_VALUE : json.optInt("payMethodOrder");
        payMethod.payMethodId = json.optInt("payMethodId");

        // Card fields stay null or 0 for any other payMethodId, e.g. 2.
        if (payMethod.payMethodId == 1) {
            payMethod.cardId = json.optString("cardId");
            payMethod.cardLogo = json.optString("cardLogo");
            payMethod.cardNo = json.optString("cardNo");
            json.optString("cvv");
            payMethod.expireDate = json.optString("expireDate");
            payMethod.expired = json.optInt("expired");
            payMethod.cardBrand = json.optString("cardBrand");
        }
        payMethod.payMethodLogo = json.optString("payMethodLogo");
        payMethod.payMethodName = json.optString("payMethodName");
        payMethod.exceedLimit = json.optInt("exceedLimit");
        payMethod.boundId = json.optString("boundId");
        payMethod.channelId = json.optInt("channelId");
        payMethod.pageSkipType = json.optInt("pageSkipType");
        payMethod.phone = json.optString("phone", "");
        payMethod.verifyPassword = json.optBoolean("verifyPassword");
        payMethod.upgradeOneClick = json.optBoolean("upgradeOneClick");
        // Only the integer 2 counts as expired; 1 or a missing key (read as 0) gives false.
        payMethod.tokenExpired = json.optInt("tokenExpired") == 2;
        payMethod.pageSkipUrl = json.optString("pageSkipUrl");
        payMethod.supportSubscribe = json.optBoolean("supportSubscribe");
        // The phone comes from the top-level "japanPhone" key, not from inside the name object; a
        // missing or non-object "japanUserName" leaves the result null.
        JSONObject jpobj = json.optJSONObject("japanUserName");
        String jpPhone = json.optString("japanPhone");
        JapanUserName jpname = null;
        if (jpobj != null) {
            jpname = new JapanUserName();
            jpname.phone = jpPhone;
            jpname.familyNameChinese = jpobj.optString("familyNameChinese");
            jpname.givenNameChinese = jpobj.optString("givenNameChinese");
            jpname.familyNameKatakana = jpobj.optString("familyNameKatakana");
            jpname.givenNameKatakana = jpobj.optString("givenNameKatakana");
        }
        payMethod.japanUserName = jpname;

        return payMethod;
    }
}
