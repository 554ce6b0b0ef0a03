/*
 * Pairs a RecommendAppInfo with its RefInfo for one recommendation entry, after create has filled
 * the info object's reporting parameters in place. The exposed flag is transient, so serializers
 * that honor the modifier skip it.
 */
package app.launch2;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RecommendAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.ui.minicard.data.MiniCardItem;

public class RecommendItem {
    private RecommendAppInfo appInfo;
    private transient boolean exposed = false;
    private RefInfo refInfo;

    public static RecommendItem create(RecommendAppInfo recommendApp, ActivityHost host, String pageRef, String pageType,
                                       String ref, String refType, String pos, int index) {

        // create mutates recommendApp itself: it runs init with the host, sets ref, type, pos and
        // index, then adds the page parameters and an "installed" flag taken from the app's
        // current status.
        RecommendItem item = new RecommendItem();

        // init with params
        recommendApp.init(host).setRef(ref).setType(refType).setPos(pos).setIndex(index)
                .addParam("pageRef", pageRef).addParam("sourcePackage", pageType)
                .addExtParam("installed", recommendApp.getAppInfo()
                        .getStatus() == AppInfo.AppStatus.STATUS_INSTALLED);

        // RefInfo is read after the setter chain has run.
        item.refInfo = recommendApp.getRefInfo();
        item.appInfo = recommendApp;

        return item;
    }

    public static RecommendItem createFromCard(MiniCardItem item, ActivityHost host, String ref, String refType,
                                               String subType, String pageRef, String pos, int index) {
        // Delegates to create with the card's recommend info, passing the remaining arguments
        // positionally.
        return create(item.getRecommendInfo(), host, ref, refType, subType, pageRef, pos, index);
    }

    public RecommendAppInfo getAppInfo() {
        return appInfo;
    }

    public RefInfo getRefInfo() {
        return refInfo;
    }

    /**
     * Starts false on each new instance and changes only through setExposed.
     */
    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
}
