/*
 * Builds two sorted payment-method lists from a checkout JSON object. Offered methods come from
 * "payMethodVos", and bound methods are gathered from four arrays under "boundPayMethodVo". Each
 * entry goes through PayMethod.fromJson and gets unbound set to false or true depending on which
 * list it joins. Both lists are then sorted ascending on sortOrder.
 */
package app.checkout.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.JsonUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 */
public final class PayMethodList implements Serializable {

    public ArrayList<PayMethod> payMethods;
    public ArrayList<PayMethod> boundPayMethods;

    /**
     * A null array yields an empty list; a non-object element throws JSONException.
     */
    public static List parsePayMethods(JSONArray array) throws JSONException {
        List<PayMethod> pms = new ArrayList<>();
        if (array != null) {
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject payMethodJson = array.getJSONObject(i);
                PayMethod pm = PayMethod.fromJson(payMethodJson);
                pm.unbound = false;
                pms.add(pm);
            }
        }
        Collections.sort(pms, PayMethodList::compareOrder);
        return pms;
    }

    /**
     * Ascending by sortOrder: orders 3 and 5 give -2, so 3 comes first.
     */
    public static int compareOrder(PayMethod pm1, PayMethod pm2) {
        return pm1.sortOrder - pm2.sortOrder;
    }

    /**
     * Credit cards, e-wallets, cash tickets and bank transfers are appended in that order;
     * Collections.sort is stable, so entries with equal sortOrder keep this grouping.
     */
    public static List parseBoundPayMethods(JSONObject json) throws JSONException {
        List<PayMethod> pms = new ArrayList<>();
        JSONArray array;
        array = JsonUtils.optJsonArray(json, "creditCardVos");
        addPayMethods(array, pms);

        array = JsonUtils.optJsonArray(json, "eleWalletVos");
        addPayMethods(array, pms);

        array = JsonUtils.optJsonArray(json, "cashTicketVos");
        addPayMethods(array, pms);

        array = JsonUtils.optJsonArray(json, "bankTransferVos");
        addPayMethods(array, pms);

        Collections.sort(pms, PayMethodList::compareBoundOrder);
        return pms;
    }

    public static void addPayMethods(JSONArray array, List pms) throws JSONException {
        if (array != null) {
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject payMethodJson = array.getJSONObject(i);
                PayMethod pm = PayMethod.fromJson(payMethodJson);
                pm.unbound = true;
                pms.add(pm);
            }
        }
    }

    public static int compareBoundOrder(PayMethod pm1, PayMethod pm2) {
        return pm1.sortOrder - pm2.sortOrder;
    }

    /**
     * A null json returns an instance with both lists null; a "boundPayMethodVo" that is absent or
     * not an object is replaced by an empty JSONObject.
     */
    public static PayMethodList fromJson(JSONObject json) throws JSONException {
        PayMethodList pmList = new PayMethodList();
        if (json == null) {
            return pmList;
        }
        int defaultValue = JsonUtils.DEFAULT_VALUE;
        JSONObject bound = json.opt("boundPayMethodVo") instanceof JSONObject ? json.optJSONObject("boundPayMethodVo") : new JSONObject();
        // The casts hold because both parsers build ArrayList instances.
        pmList.boundPayMethods = (ArrayList<PayMethod>) parseBoundPayMethods(bound);
        pmList.payMethods = (ArrayList<PayMethod>) parsePayMethods(JsonUtils.optJsonArray(json, "payMethodVos"));
        return pmList;
    }
}
