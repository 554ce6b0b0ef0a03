/*
 * Dispatches incoming binder calls for the billing interface to handlers that read their arguments
 * from the parcel, build a JSON body and post it through PostRequest. Each posted request gets a
 * callback wrapper that later reports to the caller's BillingResultCallback. Every handler casts
 * this to BillingServiceImpl and reads or writes its fields, so the stub only works when the
 * concrete subclass is BillingServiceImpl. Transactions 7 and 8 only store state (the webhook
 * value and the SDK version) that transactions 2 and 3 later put into their request bodies. Only
 * transaction 8 writes a result into the reply; the other results arrive later through the
 * callback.
 */
package com.xiaomi.billingclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager2;
import analytics.Analytics;
import analytics.EventBuilder;
import app.billing.callbacks.BillingServiceImpl;
import app.billing.callbacks.EmptyCallbackStub;
import app.billing.callbacks.LaunchFlowCallback;
import app.billing.callbacks.NetworkCallback;
import app.billing.callbacks.NetworkErrorCallback;
import app.billing.callbacks.PassThroughCallback;
import app.billing.callbacks.RelayCallback;
import app.billing.callbacks.SkuDetailsCallback;
import config.AppConfig;
import app.net.PostRequest;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.LogUtils;
import app.util.UrlBuilder;

public abstract class BillingManagerStub extends Binder implements IInterface {
    public BillingManagerStub() {
        // Registering under this descriptor makes queryLocalInterface with the same string return
        // this object directly for callers in the same process.
        attachInterface(this, "com.xiaomi.billingclient.IBillingManager");
    }


    /**
     * Each case enforces the interface token first, so a parcel written for another descriptor is
     * rejected before any argument is read. Arguments must then be read in exactly the order the
     * client wrote them.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // INTERFACE_TRANSACTION: report the interface descriptor
        if (code == 1598968902) {
            reply.writeString("com.xiaomi.billingclient.IBillingManager");
            return true;
        }

        switch (code) {
            case 1: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                // Transaction 1 only logs the orientation; nothing is stored.
                int orientation = data.readInt();
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                StringBuilder sb = StringBuilderUtil.startBuilder("setScreenOrientation = ");
                sb.append(orientation);
                LogUtils.logLong(billingManager.tag, sb.toString());
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                String skuType = data.readString();
                List<String> skuIds = data.createStringArrayList();
                // asInterface gives the local object in-process, a Proxy2 for a remote binder, and
                // null for a null binder.
                BillingResultCallback callback = BillingResultCallback.Stub.asInterface(data.readStrongBinder());
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                LogUtils.logLong(billingManager.tag, "querySkuDetails.type = " + skuType);
                // If a put throws JSONException, the error is logged and whatever was built so far
                // is still passed to postIfReady.
                JSONObject jSONObject = null;
                try {
                    jSONObject = PostRequest.buildRequestParams(billingManager.packageName, billingManager.userId);
                    jSONObject.put("skuType", skuType);
                    jSONObject.put("devVersionCode", billingManager.versionCode);
                    jSONObject.put("devVersionName", billingManager.versionName);
                    jSONObject.put("sdkVersionCode", billingManager.sdkVersionCode);
                    // Each id becomes its own object, e.g. ["a","b"] gives [{"id":"a"},{"id":"b"}]
                    // under skuList.
                    JSONArray jSONArray = new JSONArray();
                    for (int i = 0; i < skuIds.size(); i++) {
                        jSONArray.put(new JSONObject().put("id", skuIds.get(i)));
                    }
                    jSONObject.put("skuList", jSONArray);
                } catch (JSONException e) {
                    String TAG2 = billingManager.tag;
                    StringBuilder sb2 = StringBuilderUtil.startBuilder("sku list put fail");
                    sb2.append(e.getMessage());
                    LogUtils.logLong(TAG2, sb2.toString());
                }
                // SkuDetailsCallback holds both the service and the client callback, so the
                // response can be handled with service state before it reaches the client.
                PostRequest.postIfReady(jSONObject, UrlBuilder.buildUrl("sdk/v1/querySkuDetails"), new SkuDetailsCallback(billingManager, callback));
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                String sku = data.readString();
                String obfuscatedAccountId = data.readString();
                String obfuscatedProfileId = data.readString();
                BillingResultCallback callback = BillingResultCallback.Stub.asInterface(data.readStrongBinder());
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                LogUtils.logLong(billingManager.tag, "launchBillingFlow = ");
                // Debounce check. If loginName differs from packageName, the launch always
                // proceeds. Otherwise the time since lastQueryTime decides: under 2000 ms it is
                // always rejected, and over 20000 ms the flag is cleared and the launch proceeds.
                // Between those limits the current launchInProgress value decides. Example: at
                // 5000 ms with the flag still true the launch is rejected; at 25000 ms the flag is
                // reset and it proceeds.
                boolean inProgress = false;
                if (!TextUtils.equals(billingManager.loginName, billingManager.packageName)) {
                    LogUtils.logLong(billingManager.tag, "different developer app launch billing");
                    inProgress = false;
                } else {
                    long interval = System.currentTimeMillis() - billingManager.lastQueryTime;
                    String TAG2 = billingManager.tag;
                    StringBuilder sb2 = StringBuilderUtil.startBuilder("launchBillingFlow.interval = ");
                    sb2.append(interval);
                    LogUtils.logLong(TAG2, sb2.toString());
                    if (interval < 2000) {
                        inProgress = true;
                    } else if (interval > 20000) {
                        billingManager.launchInProgress = false;
                        inProgress = billingManager.launchInProgress;
                    } else {
                        inProgress = billingManager.launchInProgress;
                    }
                }
                // A rejected launch still returns no exception and never invokes the callback.
                if (inProgress) {
                    LogUtils.logLong(billingManager.tag, "launch Billing is flowing, return");
                } else {
                    JSONObject jSONObject = null;
                    try {
                        billingManager.saveDeviceRecord();
                        jSONObject = PostRequest.buildRequestParams(billingManager.packageName, billingManager.userId);
                        jSONObject.put("devVersionCode", billingManager.versionCode);
                        jSONObject.put("devVersionName", billingManager.versionName);
                        jSONObject.put("sdkVersionCode", billingManager.sdkVersionCode);
                        jSONObject.put("sku", sku);
                        jSONObject.put("obfuscatedAccountId", obfuscatedAccountId);
                        jSONObject.put("obfuscatedProfileId", obfuscatedProfileId);
                        // clientKey comes from transaction 7. If it is null, Android's
                        // JSONObject.put removes the key instead of storing it.
                        jSONObject.put("webhook", billingManager.clientKey);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // State is recorded before posting, so a repeat launch within 2 s, or while
                    // the flag is set, is rejected. In this method the flag is cleared only by the
                    // over-20 s branch.
                    billingManager.loginName = billingManager.packageName;
                    billingManager.lastQueryTime = System.currentTimeMillis();
                    billingManager.launchInProgress = true;
                    // exposeId on the shared AppConfig singleton becomes the current millis
                    // followed by a random alphanumeric string, and is set before the analytics
                    // event is sent.
                    AppConfig.Holder.INSTANCE.exposeId = String.valueOf(System.currentTimeMillis()) + DeviceUtils.randomAlphanumeric();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // A JSONException here is swallowed, so the event can be tracked without
                        // event_name.
                        jsonObject = EventBuilder.build("", jsonObject);
                        jsonObject.put("event_name", "cashier_billing");
                    } catch (JSONException e) {
                    }
                    Analytics.track("cashier_billing", jsonObject);
                    PostRequest.postIfReady(jSONObject, UrlBuilder.buildUrl("sdk/v4/vip/launchBillingFlow"), new LaunchFlowCallback(billingManager, callback));
                }
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                String type = data.readString();
                BillingResultCallback callback = BillingResultCallback.Stub.asInterface(data.readStrongBinder());

                ((BillingServiceImpl) this).queryPurchases(type, callback);
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                String token = data.readString();
                BillingResultCallback callback = BillingResultCallback.Stub.asInterface(data.readStrongBinder());
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                LogUtils.logLong(billingManager.tag, "acknowledgePurchase = ");
                // Same partial-body rule as querySkuDetails. Acknowledge and consume differ only
                // in the endpoint and the callback wrapper.
                JSONObject jSONObject = null;
                try {
                    jSONObject = PostRequest.buildRequestParams(billingManager.packageName, billingManager.userId);
                    jSONObject.put("purchaseToken", token);
                } catch (JSONException e) {

                }
                PostRequest.postIfReady(jSONObject, UrlBuilder.buildUrl("sdk/v1/acknowledgePurchase"), new PassThroughCallback(billingManager, callback));
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                String token = data.readString();
                BillingResultCallback callback = BillingResultCallback.Stub.asInterface(data.readStrongBinder());
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                LogUtils.logLong(billingManager.tag, "consumePurchase = ");
                JSONObject jSONObject = null;
                try {
                    jSONObject = PostRequest.buildRequestParams(billingManager.packageName, billingManager.userId);
                    jSONObject.put("purchaseToken", token);
                } catch (JSONException e) {
                }
                PostRequest.postIfReady(jSONObject, UrlBuilder.buildUrl("sdk/v1/consumePurchase"), new RelayCallback(billingManager, callback));
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                String name = data.readString();
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                LogUtils.logLong(billingManager.tag, "setWebHook =");
                // The value is kept as clientKey and later sent as the "webhook" field of
                // launchBillingFlow. The log line does not include it.
                billingManager.clientKey = name;
                reply.writeNoException();
                return true;
            }
            case 8: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                int version = data.readInt();
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                String TAG2 = billingManager.tag;
                StringBuilder sb = StringBuilderUtil.startBuilder("notifyDispatch-sdkVersionCode = ");
                sb.append(version);
                LogUtils.logLong(TAG2, sb.toString());
                // The version is stored on both the service and the AppConfig singleton. From then
                // on the service copy is sent as sdkVersionCode.
                billingManager.sdkVersionCode = version;
                AppConfig.Holder.INSTANCE.sdkVersionCode = version;
                // Clients below 113 trigger a loadConfig request with hostRouteOnly set to true.
                // Its reply goes to an EmptyCallbackStub.
                if (version < 113) {
                    billingManager.sendNetData("{\"hostRouteOnly\":true}", "sdk/v1/loadConfig", new EmptyCallbackStub());
                }
                reply.writeNoException();
                // The int comes after the no-exception marker, so the client reads 132 as the
                // return value of this call.
                reply.writeInt(132);
                return true;
            }
            case 9: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                String eventName = data.readString();
                String container = data.readString();
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                LogUtils.logLong(billingManager.tag, "sendTrack =");
                // Tracking is skipped when JsonUtils.isInvalidJson rejects the container. A
                // JSONException leaves jsonObject as it was, possibly null, and it is still
                // tracked.
                if (!JsonUtils.isInvalidJson(container)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = EventBuilder.build("", JsonUtils.makeJsonObject(container));
                        jsonObject.put("event_name", eventName);
                    } catch (JSONException e2) {
                    }
                    Analytics.track(eventName, jsonObject);
                }
                reply.writeNoException();
                return true;
            }
            case 10: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                BillingResultCallback callback = BillingResultCallback.Stub.asInterface(data.readStrongBinder());
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                LogUtils.logLong(billingManager.tag, "getLoginInfo =");
                // Login info is fetched through AccountManager2, with NetworkCallback relaying the
                // result to the client.
                AccountManager2.getLoginInfo(billingManager.context, new NetworkCallback(billingManager, callback));
                reply.writeNoException();
                return true;
            }
            case 11: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                BillingResultCallback callback = BillingResultCallback.Stub.asInterface(data.readStrongBinder());
                BillingServiceImpl billingManager = (BillingServiceImpl) this;
                LogUtils.logLong(billingManager.tag, "doLogin =");
                // The login flow uses NetworkErrorCallback, not NetworkCallback, as its relay.
                AccountManager2.login(billingManager.context, new NetworkErrorCallback(billingManager, callback));
                reply.writeNoException();
                return true;
            }
            case 12: {
                data.enforceInterface("com.xiaomi.billingclient.IBillingManager");
                String path = data.readString();
                String params = data.readString();
                BillingResultCallback callback = BillingResultCallback.Stub.asInterface(data.readStrongBinder());
                ((BillingServiceImpl) this).sendNetData(params, path, callback);
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public final IBinder asBinder() {
        // The stub is itself the binder handed to clients.
        return this;
    }
}
