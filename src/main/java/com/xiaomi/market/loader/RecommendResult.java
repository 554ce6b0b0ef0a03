/*
 * Holds the recommended apps; items starts as an empty list rather than null.
 */
package com.xiaomi.market.loader;

import java.util.ArrayList;
import java.util.List;

public class RecommendResult extends BaseLoader.LoadResult {

    public List items = new ArrayList<>();
}
