/*
 * Holds only shared constants for notifications: stub key names, field ids 1 to 3 for title, body
 * and button, type keys for update states, a default sid, the escape string % and a cap of 4 app
 * names. It has no instance state and no methods.
 */
package com.xiaomi.market.model;

public class NotificationConfigItem {
    private static final String TAG = NotificationConfigItem.class.getSimpleName();
    public static final String STUB_APP_COUNT = "appCount";
    public static final String STUB_APP_COUNT_MINUS_1 = "appCountMinus1";
    public static final String STUB_APP_NAME = "appName";
    public static final String STUB_APP_NAME_LIST = "appNameList";
    public static final String STUB_APP_NAME_LIST_LTE3 = "appNameListLte3";
    public static final String STUB_DIFF_SAVE_PCT = "diffSavePct";
    public static final String STUB_DIFF_SIZE_PCT = "diffSizePct";
    public static final String STUB_ORIGINAL_SIZE = "originalSize";
    public static final String STUB_DIFF_SIZE = "diffSize";
    public static final String STUB_DIFF_SAVE = "diffSave";

    public static final int FIELD_TITLE = 1;
    public static final int FIELD_BODY = 2;
    public static final int FIELD_BUTTON = 3;

    public static final String TYPE_PENDING_UPDATE = "pendingUpdate";
    public static final String TYPE_PENDING_UPDATE_NO_DIFF = "pendingUpdateNoDiff";
    public static final String TYPE_OUTSTANDING_UPDATE = "outstandingUpdate";
    public static final String TYPE_UPDATE_COMPLETE = "updateComplete";

    public static final String SID_DEFAULT = "default";

    public static final String ESCAPE = "%";

    public static final int APP_NAME_MAX_COUNT = 4;
}
