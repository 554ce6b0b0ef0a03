/*
 * Checks and carries the page category and card style a mini card is shown with. One static table
 * lists the styles each category accepts, and another maps categories to download-auth card types.
 * create falls back to bottom/normal whenever a pair is not in the table, and createForType works
 * backward from a numeric card type. Instances are Parcelable, writing and reading category, style
 * and height in the same order.
 */
package com.xiaomi.market.ui.minicard.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.market.data.DownloadAuthManager;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MiniCardStyle implements Parcelable {
    private static final String TAG = "MiniCardStyle";

    /**
     * Maps each category to its list of allowed style names; the lists come from Arrays.asList and
     * are fixed-size.
     */
    private static final Map supportedStyles;
    /**
     * Maps each category to a card type. "detail" has a card type but no style list, so create
     * turns it into bottom/normal, and getCardType never returns DETAIL for an instance made by
     * create.
     */
    private static final Map cardTypes;

    static {
        supportedStyles = new HashMap();
        cardTypes = new HashMap<>();

        List bottomStyles = Arrays.asList(
                "normal",
                "btnBottom",
                "simple1",
                "simple2",
                "banner",
                "guidance",
                "noLogo"
        );
        List middleStyles = Arrays.asList("normal");
        List stretchableStyles = Arrays.asList(
                "normal",
                "cardHigh1000"
        );
        List floatStyles = Arrays.asList("floatTopV3", "floatBottomV3");
        List bottomGpStyles = Arrays.asList("normal");
        supportedStyles.put("bottom", bottomStyles);
        supportedStyles.put("middle", middleStyles);
        supportedStyles.put("stretchable", stretchableStyles);
        supportedStyles.put("floatcard", floatStyles);
        supportedStyles.put("gpdetail", bottomGpStyles);

        cardTypes.put("detail", DownloadAuthManager.CardType.DETAIL);
        cardTypes.put("bottom", DownloadAuthManager.CardType.BIG_CARD);
        cardTypes.put("stretchable", DownloadAuthManager.CardType.BIG_STRETCHABLE_CARD);
        cardTypes.put("middle", DownloadAuthManager.CardType.MIDDLE_CARD);
        cardTypes.put("floatcard", DownloadAuthManager.CardType.FLOAT_CARD);
        cardTypes.put("gpdetail", DownloadAuthManager.CardType.GP_DETAIL);
    }

    private String pageCategory;

    private String cardStyle;

    private int height = 0;

    public static final Creator<MiniCardStyle> CREATOR = new Creator<MiniCardStyle>() {

        @Override
        public MiniCardStyle createFromParcel(Parcel source) {
            return new MiniCardStyle(source);
        }

        @Override
        public MiniCardStyle[] newArray(int size) {
            return new MiniCardStyle[size];
        }
    };

    private MiniCardStyle(String pageCategory, String cardStyle) {
        this.pageCategory = pageCategory;
        this.cardStyle = cardStyle;
    }

    public static MiniCardStyle create(String pageCategory, String cardStyle) {
        LogUtils.info(TAG, "create, pageCategory: " + pageCategory + " | cardStyle: " + cardStyle);
        // Detail pages are sent to the default before the table lookup.
        if (StringUtils.isEqual("detail", pageCategory)) {
            return createDefault();
        }

        List available = (List) supportedStyles.get(pageCategory);
        if (available == null) {
            LogUtils.info(TAG, "create, client not support pageCategory: " + pageCategory);
            return createDefault();
        }
        // Example: ("floatcard", "floatTopV3") is kept, while ("middle", "banner") falls back to
        // bottom/normal.
        if (available.indexOf(cardStyle) != -1) {
            return new MiniCardStyle(pageCategory, cardStyle);
        }
        LogUtils.info(TAG, "create, client not support pageCategory: " + pageCategory + " | cardStyle: " + cardStyle);
        return createDefault();
    }

    public static MiniCardStyle createDefault() {
        // The recursion ends here because bottom/normal is in the table, so this returns a new
        // bottom/normal instance.
        return MiniCardStyle.create(
                "bottom",
                "normal");
    }

    /**
     * Resolve target cardStyle by the given card type.
     */
    private static MiniCardStyle resolveStyle(String pageCategory, int type) {
        // float cards always resolve to the bottom float style.
        if (DownloadAuthManager.CardType.FLOAT_CARD == DownloadAuthManager.CardType.fromType(type)) {
            return create("floatcard", "floatBottomV3");
        }

        // Other categories get their normal style; detail still ends up as bottom/normal through
        // create.
        return create(pageCategory, "normal");
    }

    public static MiniCardStyle createForType(int type) {
        // Scans categories in HashMap order and uses the first whose card type value equals type;
        // an unknown type gives bottom/normal. Example: the FLOAT_CARD value matches floatcard,
        // and resolveStyle returns floatcard/floatBottomV3.
        for (Iterator iter = cardTypes.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (((DownloadAuthManager.CardType) entry.getValue()).type == type) {
                return resolveStyle((String) entry.getKey(), type);
            }
        }
        return create("bottom", "normal");
    }

    public String getCardStyle() {
        return cardStyle;
    }

    public int getHeight() {
        return height;
    }

    public String getKey() {
        // Example: bottom with normal gives "bottom_normal".
        return pageCategory + "_" + cardStyle;
    }

    public String getPageCategory() {
        return pageCategory;
    }

    /**
     * Heights outside 0..150 are ignored and leave the previous value in place, which is 0 by
     * default.
     */
    public MiniCardStyle setHeight(int height) {
        // 检查卡片高度
        if (height >= 0 && height <= 150) {
            this.height = height;
        }
        return this;
    }

    public DownloadAuthManager.CardType getCardType() {
        // Returns null for a category missing from cardTypes.
        return (DownloadAuthManager.CardType) cardTypes.get(pageCategory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor below.
        dest.writeString(pageCategory);
        dest.writeString(cardStyle);
        dest.writeInt(height);
    }

    protected MiniCardStyle(Parcel in) {
        pageCategory = in.readString();
        cardStyle = in.readString();
        height = in.readInt();
    }
}
