package app.checkout.model;

/**
 * One row of the subscriptions list (sdk/v3/subs/querySubsList): a subscription (itemType 2) or
 * the header of a state group (itemType 1, only stateText set).
 */
public final class SubscriptionItem {
    public String subsId;
    public String iconUrl;
    public String appName;
    public String title;
    public String stateBrief;
    public String stateBriefColor;
    public boolean showRenewFailHelp;
    public int itemType;
    public String stateText;
}
