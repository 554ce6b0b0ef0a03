/*
 * Provides a JSON factory for a serializable product-details type that declares no fields, so
 * every instance it returns carries no data.
 */
package app.checkout.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情
 */
public final class ProductDetails implements Serializable {

    public static ProductDetails fromJson(JSONObject json) {
        ProductDetails details = new ProductDetails();
        if (json == null) {
            return details;
        }
        JSONArray array = json.optJSONArray("details");
        // Only the first entry of "details" is looked at, and only when the array exists and has
        // entries.
        if (array != null && array.length() > 0) {
            JSONObject detailJson = array.optJSONObject(0);
            detailJson.optString("productName");
            detailJson.optString("productPicUrl");
            detailJson.optInt("quantity");
            detailJson.optString("subProductName");
            detailJson.optString("subProductPicUrl");
        }
        return details;
    }
}
