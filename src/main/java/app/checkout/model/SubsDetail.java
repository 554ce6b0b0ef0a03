package app.checkout.model;

import java.util.List;

/**
 * One subscription as SubscriptionDetailActivity reads it from the first entry of "subsList"
 * (sdk/v3/subs/querySubsDetail).
 */
public final class SubsDetail {
    public String subsId;
    public String iconUrl;
    public String appName;
    public String title;
    public String stateBrief;
    public String stateBriefColor;
    public int state;
    public int currentPeriodIndex;
    public boolean allowUpdatePaymentMethods;
    public int passwordStatus;
    public int fingerprintStatus;
    public String stateDetail;
    public String nextChargePrice;
    public String nextChargeTime;
    public boolean showRenewFailHelp;
    /** The actions offered: code is the action id, message the text of its dialog. */
    public List<StatusInfo> actions;
    /** text is the period, url its title. */
    public List<LinkInfo> pausePeriods;
    /** title is the reason id, content its text. */
    public List<Notice> cancelReasons;
    /** label is the title, current the status, total the bound id. */
    public List<Progress> payMethods;
}
