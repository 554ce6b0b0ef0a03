/*
 * Wraps a bottom recycler mini-card fragment so it can be passed wherever a FragmentHolder is
 * expected.
 */
package app.minicard;

import app.payload.FragmentHolder;
import com.xiaomi.market.ui.minicard.optimize.BaseBottomRecyclerMiniFrag;

public final class MiniCardHolder implements FragmentHolder {
    public final BaseBottomRecyclerMiniFrag fragment;

    public MiniCardHolder(BaseBottomRecyclerMiniFrag baseMiniFrag) {
        fragment = baseMiniFrag;
    }
}
