/*
 * Fetches a list of recommended apps for one package from the mini card config endpoint, using
 * only a network task. The request carries device ids, a fixed stamp, the package name and extra
 * parameters supplied by the caller. The first recommendation group in the reply becomes a
 * RecommendResult. Both delivery paths log before handing off to the base finish.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.data.DataParser;
import com.xiaomi.market.model.RecommendGroupInfo;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Recommend apps loader for mini card.
 */
public class MiniCardRecAppsLoader extends BaseLoader<RecommendResult> {
    private static final String TAG = "RelatedAppsLoader";
    private String packageName;
    private Map extraParams;

    public MiniCardRecAppsLoader(ActivityHost host, String packageName, Map params) {
        super(host);
        this.packageName = packageName;
        this.extraParams = params;
        // loadData later sets this from its refresh flag, but no primary task is created either
        // way.
        this.primaryEnabled = false;
    }

    @Override
    protected NetworkTask createSecondaryTask() {
        return new RecommendTask();
    }

    public class RecommendTask extends NetworkTask {
        @Override
        protected void finish(LoadResult r) {
            // Goes through deliverRecommend, so the finish log line is written.
            deliverRecommend((RecommendResult) r);
        }

        @Override
        protected Connection createConnection() {
            Connection conn = ConnectionBuilder.createConnection(Constants.miniCardConfUrl)
                    .setValidateCert(true).build();
            RequestParams params = conn.getParams();

            params.addDeviceIds();
            params.putParam("stamp", "0");
            params.putParam("packageName", packageName);
            // The caller's extra parameters are added after the fixed ones.
            params.putAll(extraParams);
            return conn;
        }

        @Override
        protected LoadResult combine(LoadResult previous, LoadResult recentResult) {
            return pickResult((RecommendResult) previous, (RecommendResult) recentResult);
        }

        protected RecommendResult pickResult(RecommendResult previous,
                                             RecommendResult recentResult) {
            // The fresh result replaces the previous one; when it is null, finish keeps the
            // earlier result.
            return recentResult;
        }

        protected void deliverRecommend(RecommendResult r) {
            LogUtils.debug(TAG, "query recommend list from server: finished");
            super.finish(r);
        }

        @Override
        protected RecommendResult parseResult(JSONObject json) {
            final RecommendResult result = new RecommendResult();
            final List<RecommendGroupInfo> groupInfos = DataParser.parseRecommendGroupList(json, "list");

            // Only the first group is used. A missing list, no groups, or a first group with no
            // apps gives null, which keeps any earlier result.
            if (groupInfos == null || groupInfos.isEmpty()
                    || CollectionUtils.isCollectionEmpty(groupInfos.get(0).recommendedApplist)) {
                return null;
            }
            result.items = groupInfos.get(0).recommendedApplist;
            return result;
        }

        @Override
        protected void onPostExecute(Object RecommendResult) {
            // Same path as finish: log first, then the base finish.
            deliverRecommend((RecommendResult) RecommendResult);
        }

        @Override
        protected void onPreExecute() {
            LogUtils.debug(TAG, "query recommend list from server: begin");
            super.onPreExecute();
        }
    }

}
