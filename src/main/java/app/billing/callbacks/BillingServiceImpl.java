/*
 * Binder service that handles billing calls from client apps. Each incoming transaction first
 * identifies the caller's package, version and user, and stores them in the instance fields and in
 * the shared AppConfig and UrlBuilder state; only then is it dispatched to the stub. Request
 * methods build a JSON body from that state, post it through PostRequest, and relay the server's
 * answer to the client's BillingResultCallback through notifySuccess and notifyFailure. One-time
 * setup runs in initialize on a background executor. initTask completes after that setup, and
 * sendNetData waits up to a second on it before building its request.
 */
package app.billing.callbacks;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.billingclient.BillingManagerStub;
import com.xiaomi.billingclient.BillingResultCallback;
import com.xiaomi.billingclient.StringBuilderUtil;
import com.xiaomi.global.payment.R;

import account.AccountManager2;
import config.AppConfig;
import iap.db.IapDao;
import iap.db.IapDbHelper;
import iap.db.IapEntry;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.PostRequest;
import callback.RequestCallback;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.KeyValueStore;
import app.util.LogUtils;
import app.util.PaymentUtils;
import app.util.ThreadPools;
import app.util.UrlBuilder;

/**
 * Billing service binder. Resolves the calling package and the current user on
 * every transaction and relays network results to the client callbacks.
 */
public final class BillingServiceImpl extends BillingManagerStub {

    public final String tag = BillingServiceImpl.class.getSimpleName();
    public final Context context;
    public String loginName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public int sdkVersionCode;
    public String clientKey;
    /**
     * Login name of the caller's account, or the persisted uuid_ identifier when no account is
     * signed in. It is refreshed on every transaction and sent as the user in each request body.
     */
    public String userId;
    /**
     * Cleared by LaunchFlowCallback.onFinish when a launch billing flow request ends.
     */
    public boolean launchInProgress = false;
    public long lastQueryTime = 0;
    // Completes once initialize() has run; requests wait on it briefly.
    public final FutureTask initTask = new FutureTask<>(() -> null);

    public BillingServiceImpl(Context context) {
        LogUtils.logLong(tag, "BillingServiceImpl = ");
        this.context = context;
        // Setup goes to a background executor so construction returns at once. Until it finishes,
        // IapDao's dbHelper and the AppConfig ids may still be unset.
        scheduleInit();
    }

    public void scheduleInit() {
        ThreadPools.executor.execute(() -> this.initialize());
    }

    /**
     * Runs once per instance, off the binder thread. The steps run in order, and initTask is
     * queued only as the last one, so a wait on it returns after every step above has finished.
     */
    private void initialize() {
        AccountManager2.init(context);

        IapDao.Holder.INSTANCE.dbHelper = new IapDbHelper(this.context);
        PaymentUtils.cleanExpiredOrders(this.context);
        PaymentUtils.applyGaidInfo();
        AppConfig.Holder.INSTANCE.iapSettingsId = DeviceUtils.getIapSettingId(this.context);
        // The test id is made once per install and persisted under iap_test_id: eight digits, each
        // picked at random from 0 to 9.
        String storedTestId = KeyValueStore.get(this.context, "iap_test_id");
        if (TextUtils.isEmpty(storedTestId)) {
            Random r = new Random();
            String testId = "0123456789";
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 8; i++) {
                sb.append(testId.charAt(r.nextInt(10)));
            }
            storedTestId = sb.toString();
            KeyValueStore.put(this.context, "iap_test_id", storedTestId);
        }
        // Eight digits are at most 99999999, which fits in an int. Leading zeros are lost, so a
        // stored 00412345 becomes 412345.
        AppConfig.Holder.INSTANCE.testId = Integer.parseInt(storedTestId);

        // Without a user id already in AppConfig, a stable anonymous id of the form uuid_ plus a
        // random UUID is read from the key-value store, or written there first. The same device
        // therefore keeps the same id across restarts.
        if (PaymentUtils.isAnyEmpty(AppConfig.Holder.INSTANCE.userId)) {
            String originUuid = KeyValueStore.get(this.context, "iap_uuid");
            if (PaymentUtils.isAnyEmpty(originUuid)) {
                originUuid = StringBuilderUtil.startBuilder("uuid_").append(UUID.randomUUID().toString()).toString();
                KeyValueStore.put(context, "iap_uuid", originUuid);
            }
            AppConfig.Holder.INSTANCE.userId = originUuid;
        }
        // Running the no-op FutureTask marks it done, which releases any get call blocked in
        // sendNetData.
        ThreadPools.executor.execute(initTask);
    }

    /**
     * Inserts or refreshes the iapEntry row for the caller's package, using the package and
     * version fields set by onTransact. It only has a caller to record after a transaction has set
     * those fields.
     */
    public void saveDeviceRecord() {
        IapEntry oldEntry = IapDao.Holder.INSTANCE.queryEntry(this.packageName);
        if (oldEntry == null) {
            IapDao dao = IapDao.Holder.INSTANCE;
            String name = this.packageName;
            String devVersionName = this.versionName;
            int devVersionCode = this.versionCode;
            int sdkCode = this.sdkVersionCode;
            SQLiteOpenHelper dbHelper = dao.dbHelper;
            // Returns silently when initialize has not yet created the helper, so no row is
            // written for this call.
            if (dbHelper == null) {
                return;
            }
            SQLiteDatabase database = null;
            try {
                database = dbHelper.getWritableDatabase();
                database.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("packageName", name);
                contentValues.put("devVersionCode", devVersionCode);
                contentValues.put("devVersionName", devVersionName);
                contentValues.put("sdkVersionCode", sdkCode);
                // New rows start with hasBindPayment 0. The update branch below changes only the
                // version fields of the loaded entry.
                contentValues.put("hasBindPayment", 0);
                database.insert("iapEntry", null, contentValues);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                LogUtils.logLong("c", "insert exception = " + e.getMessage());
            } finally {
                // If setTransactionSuccessful did not run, ending the transaction rolls it back.
                // database is null only when getWritableDatabase itself threw.
                if (database != null) {
                    database.endTransaction();
                }
            }
        } else {
            oldEntry.devVersionName = this.versionName;
            oldEntry.devVersionCode = this.versionCode;
            oldEntry.sdkVersionCode = this.sdkVersionCode;
            IapDao.Holder.INSTANCE.saveEntry(oldEntry);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Without a context nothing can identify the caller, so the call is refused.
        if (this.context == null) {
            return false;
        }

        int callingUid = Binder.getCallingUid();
        AppConfig.Holder.INSTANCE.userDeviceOnline = DeviceUtils.isNetworkAvailable(this.context);

        AppConfig.Holder.INSTANCE.errMessages = this.context.getResources().getString(R.string.iap_system_err);
        PackageManager pm = this.context.getPackageManager();
        // A UID can map to several packages that share it, and only the first one is used as the
        // caller's package. A null or empty list refuses the call.
        String[] pkgs = pm.getPackagesForUid(callingUid);
        if (pkgs != null && pkgs.length > 0) {
            String pkgName = pkgs[0];
            if (pkgName != null) {
                this.packageName = pkgName;
                AppConfig.Holder.INSTANCE.packageName = this.packageName;

                UrlBuilder.context = this.context;
                UrlBuilder.packageName = this.packageName;

                // If the package cannot be found, versionCode and versionName keep the values from
                // the previous caller.
                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(this.packageName, 0);
                    if (pkgInfo != null) {
                        this.versionCode = pkgInfo.versionCode;
                        this.versionName = pkgInfo.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The local loginName shadows the field of the same name; the result goes to
                // userId and AppConfig.loginName. With no account, loggedIn is false and the
                // anonymous uuid_ id from initialize is used as the user.
                String loginName = AccountManager2.getLoginName();
                if (TextUtils.isEmpty(loginName)) {
                    LogUtils.logLong(tag, "no login");
                    AppConfig.Holder.INSTANCE.loggedIn = false;
                    loginName = AppConfig.Holder.INSTANCE.userId;
                } else {
                    LogUtils.logLong(tag, "login");
                    AppConfig.Holder.INSTANCE.loggedIn = true;
                }
                this.userId = loginName;
                AppConfig.Holder.INSTANCE.loginName = loginName;
                // Dispatch to the stub happens only after all the caller state above is set, so
                // the handlers read fields for this caller.
                return super.onTransact(code, data, reply, flags);
            }
        }
        LogUtils.logLong(tag, "Billing stub refused");
        // Returning false tells Binder the transaction was not handled.
        return false;
    }

    /**
     * Builds the purchase query for the current caller. Logged-in users send only the sku type.
     * Otherwise, the locally stored unknown_orders list supplies the order ids to ask about; with
     * no stored orders, the callback gets an empty purchases list and no request is made.
     */
    public void queryPurchases(String skuType, BillingResultCallback callback) {
        LogUtils.logLong(tag, "queryPurchases = ");
        JSONObject sendData = null;
        try {
            sendData = PostRequest.buildRequestParams(this.packageName, this.userId);
            sendData.put("skuType", skuType);
            if (!AppConfig.Holder.INSTANCE.loggedIn) {
                String orders = KeyValueStore.get(this.context, "unknown_orders");
                if (PaymentUtils.isAnyEmpty(orders)) {
                    LogUtils.logLong(tag, "no purchases need query");
                    try {
                        callback.onSuccess("{purchases:[]}");
                    } catch (RemoteException localRemoteException) {
                    }
                    return;
                }
                JSONArray ordersJsonArray = new JSONArray(orders);
                JSONArray orderArray = new JSONArray();

                int count = ordersJsonArray.length();
                // Expired orders are removed in place, and count and i are both decremented so the
                // element shifted into slot i is not skipped. Example: with [A expired, B for this
                // package], A is removed at i=0, i returns to 0, and B is then added to orderList
                // as {id: B's orderId}. Orders for other packages are kept but not sent.
                for (int i = 0; i < count; i++) {
                    JSONObject order = ordersJsonArray.optJSONObject(i);
                    long orderTime = order.optLong("orderTime");
                    String pkg = order.optString("pkg");
                    if (PaymentUtils.isOrderExpired(orderTime)) {
                        ordersJsonArray.remove(i);
                        count--;
                        i--;
                    } else if (TextUtils.equals(pkg, this.packageName)) {
                        JSONObject idStr = new JSONObject()
                                .put("id", order.optString("orderId"));
                        orderArray.put(idStr);
                    }
                }
                // The pruned list is written back, so expired orders are dropped from storage for
                // all packages, not just the caller's.
                KeyValueStore.put(this.context, "unknown_orders", ordersJsonArray.toString());
                sendData.put("orderList", orderArray);
            }
        } catch (JSONException e) {
            LogUtils.logLong(tag,
                    StringBuilderUtil.startBuilder("purchase query fail = ")
                            .append(e.getMessage()).toString());
        }

        final BillingResultCallback cb = callback;
        PostRequest.postIfReady(sendData, UrlBuilder.build("sdk/v1/queryPurchases"), new RequestCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String response) {
                LogUtils.logLong(tag, "queryPurchases onSuccess");
                BillingServiceImpl.notifySuccess(BillingServiceImpl.this, cb, response);
            }

            @Override
            public void onFailure(int statusCode, String response) {
                LogUtils.logLong(tag, "queryPurchases onFailure.code = " + statusCode);
                BillingServiceImpl.notifyFailure(BillingServiceImpl.this, cb, statusCode, response);
            }
        });
    }

    /**
     * Posts to an arbitrary server path for the client. An empty path or a null callback returns
     * without any reply.
     */
    public void sendNetData(String requestParams, final String path, BillingResultCallback callback) {
        LogUtils.logLong(tag, "sendNetData =");
        if (PaymentUtils.isAnyEmpty(path) || callback == null) {
            LogUtils.logLong(tag, "sendNetData params maybe empty");
            return;
        }
        JSONObject sendData = null;
        try {
            // Waits at most one second for initialize. On timeout, interruption or JSON failure
            // the error is only logged and the post below still runs, with sendData null if the
            // failure came before buildRequestParams.
            initTask.get(1, TimeUnit.SECONDS);
            sendData = PostRequest.buildRequestParams(this.packageName, this.userId);
            // requestParams is attached as loadParams only when JsonUtils accepts it; otherwise
            // the body carries just the base parameters.
            if (!JsonUtils.isInvalidJson(requestParams)) {
                sendData.put("loadParams", JsonUtils.makeJsonObject(requestParams));
            }
        } catch (JSONException | ExecutionException | InterruptedException | TimeoutException e) {
            LogUtils.logLong(tag,
                    StringBuilderUtil.startBuilder("sendNetData：error = ").append(e.getMessage()).toString());
        }

        final BillingResultCallback cb = callback;
        PostRequest.postIfReady(sendData, UrlBuilder.build(path), new RequestCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String response) {
                // loadConfig responses are handled here instead of being relayed as they are.
                // testGroups is kept in AppConfig.screenGroup, and the device testId is added
                // before the client sees the config. If the response is not valid JSON, the
                // exception is swallowed and cb receives no call.
                if (TextUtils.equals(path, "sdk/v1/loadConfig")) {
                    try {
                        JSONObject respObj = new JSONObject(response);
                        AppConfig.Holder.INSTANCE.screenGroup = respObj.optString("testGroups");
                        respObj.put("testId", AppConfig.Holder.INSTANCE.testId);
                        String config = respObj.toString();

                        try {
                            cb.onSuccess(config);
                        } catch (RemoteException e1) {
                        }

                        // The whitelist is read after the client has been answered.
                        // AppConfig.hostRouteWhitelist is replaced only when the array is present
                        // and non-empty, so an empty or missing list keeps the previous one.
                        JSONArray arr = respObj.optJSONArray("hostRouteWhitelist");
                        // Network whitelist
                        if (arr != null && arr.length() > 0) {
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                list.add(arr.getString(i));
                            }
                            AppConfig.Holder.INSTANCE.hostRouteWhitelist = list;
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    BillingServiceImpl.notifySuccess(BillingServiceImpl.this, cb, response);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                BillingServiceImpl.notifyFailure(BillingServiceImpl.this, cb, statusCode, response);
            }
        });
    }

    /**
     * Relays a result to the client. A RemoteException from the remote callback, such as when the
     * client process has gone, is caught and dropped so it never reaches the network callback that
     * called this.
     */
    public static void notifySuccess(BillingServiceImpl instance, BillingResultCallback callback, String string) {
        try {
            callback.onSuccess(string);
        } catch (RemoteException e) {
        }
    }

    /**
     * Same as notifySuccess, for the failure path, passing the status code and message unchanged.
     */
    public static void notifyFailure(BillingServiceImpl instance, BillingResultCallback callback, int statusCode, String message) {
        try {
            callback.onFailure(statusCode, message);
        } catch (RemoteException e) {
        }
    }
}
