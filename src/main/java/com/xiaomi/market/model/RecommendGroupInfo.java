/*
 * Groups recommended apps into one card with its position, type and title. The constructor starts
 * with an empty list and empty strings, leaving recPosition null.
 */
package com.xiaomi.market.model;

import java.util.ArrayList;
import java.util.List;

public class RecommendGroupInfo {
    public List<RecommendAppInfo> recommendedApplist;
    public String recPosition;
    public String type;
    //卡片名称
    public String title;
    public int groupPosition;

    public RecommendGroupInfo() {
        recommendedApplist = new ArrayList<>();
        type = "";
        title = "";
        groupPosition = 0;
    }
}
