package config;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The payment session's state, one object for the process: who is paying (user, login), for
 * which app, the device and network state, and the values the server handed back.
 */
public final class AppConfig {
    public String userId;
    public String loginName;
    public String accountId;
    public boolean loggedIn;
    public String packageName;
    public String brandName;
    public String gaid;
    public String expIds;
    public String iapSettingsId;
    public String sessionId;
    public String exposeId;
    public String orderId;
    public int testId;
    public int sdkVersionCode;
    public boolean userDeviceOnline = true;
    public String errMessages;
    public String screenGroup;
    public ArrayList<String> hostRouteWhitelist = new ArrayList<>();
    public JSONObject deviceInfo;
    public JSONObject browserInfo;
    public String collectionInfo;
    public boolean needBind;
    public boolean bindMode;
    public String bindToken;
    public String pendingResult;

    public abstract static class Holder {
        public static final AppConfig INSTANCE = new AppConfig();
    }
}
