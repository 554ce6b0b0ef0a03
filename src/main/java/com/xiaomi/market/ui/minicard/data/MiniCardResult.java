/*
 * Adds mini-card data to the app-info response parse. After the base parse, it reads the nested
 * app object and turns the first module's app list into MiniCardItem entries, each tagged with the
 * response's sid. It also records the recommendation type. Callers should check hasCards before
 * using getRecType or getMinicards, since both stay null unless a non-empty list was parsed.
 */
package com.xiaomi.market.ui.minicard.data;

import com.xiaomi.market.autodownload.AppInfoResponse;
import com.xiaomi.market.data.DataParser;
import com.xiaomi.mipicks.platform.exception.PackageNotFountException;
import com.xiaomi.market.model.RecommendAppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniCardResult extends AppInfoResponse {
    private String recType;
    private boolean hasCards;
    private List<MiniCardItem> minicards;

    @Override
    public MiniCardResult parse(JSONObject cardObj) throws PackageNotFountException, IOException, JSONException {
        // The base parse runs first; the app object is then required, so getJSONObject throws
        // JSONException if it is absent.
        super.parse(cardObj);
        JSONObject appObj = cardObj.getJSONObject("app");
        grantCode = appObj.optInt("grantCode", 0);
        String recType = appObj.optString("minicardRecType");
        String sid = appObj.optString("sid");

        JSONArray modules = appObj.optJSONArray("moduleInfoList");
        // Only the first module is read; any later modules are ignored.
        if (modules != null && modules.length() > 0) {
            ArrayList<RecommendAppInfo> miniCards =
                    DataParser.parseRecommendAppList(modules.getJSONObject(0),
                            "listApp", null);
            if (miniCards != null && miniCards.size() > 0) {
                hasCards = true;
                this.recType = recType;
                ArrayList<MiniCardItem> minicards = new ArrayList<MiniCardItem>();
                for (RecommendAppInfo card : miniCards) {
                    card.addParam("sid", sid);
                    minicards.add(new MiniCardItem(card));
                }
                this.minicards = minicards;
            }
        }

        return this;
    }

    public String getRecType() {
        return this.recType;
    }

    public List<MiniCardItem> getMinicards() {
        return this.minicards;
    }

    public boolean hasCards() {
        return this.hasCards;
    }
}
