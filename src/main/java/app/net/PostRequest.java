/*
 * Sends encrypted JSON POST requests on a worker pool and delivers the results on the main thread.
 * postIfReady checks connectivity and the userId field, then runs doPost on ThreadPools.executor.
 * doPost opens the connection, and writeRequestBody encrypts the body with a random AES key and
 * IV, RSA-wraps both, signs the request and stores "key:iv" in a thread-local. parseResponse reads
 * that thread-local on the same thread to decrypt the reply. The static retryCount is shared by
 * all requests: handleErrorCode raises it when it re-enqueues a 401 through AccountManager2, and
 * every success or failure callback resets it.
 */
package app.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.AesCoder;
import app.crypto.RsaUtils;
import app.crypto.ThreadLocalHolder;
import app.callback.Task;
import callback.RequestCallback;
import config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.LogUtils;
import app.util.PaymentUtils;
import app.util.ThreadPools;

import iap.db.IapDao;
import iap.db.IapEntry;

import account.AccountManager2;

import analytics.Analytics;
import analytics.EventBuilder;

public abstract class PostRequest {


    /**
     * Bound to the main looper, so onSuccess, onFailure and onFinish posted from the worker thread
     * run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * 401时的重试次数
     */
    public static int retryCount = 0;

    public static JSONObject buildBaseParams(String packageName) throws JSONException {
        return buildRequestParams(packageName, AppConfig.Holder.INSTANCE.userId);
    }

    /**
     * Builds the common plaintext fields. writeRequestBody adds sessionId and testId to this same
     * object before encrypting it.
     */
    public static JSONObject buildRequestParams(String packageName, String userId) throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("iapVersionName", "1.3.2");
        requestBody.put("iapVersionCode", 132);
        // An empty packageName falls back to the main process name in the body. The version lookup
        // below still uses the argument as passed.
        requestBody.put("packageName", PaymentUtils.isAnyEmpty(packageName) ? PaymentUtils.getMainProcessName() : packageName);
        requestBody.put("currentProcessName", PaymentUtils.getCurrentProcessName());
        requestBody.put("language", DeviceUtils.getLanguage());
        requestBody.put("region", DeviceUtils.getRegion());
        String model = DeviceUtils.getSystemProperty("ro.product.marketname");
        requestBody.put("model", TextUtils.isEmpty(model) ? Build.MODEL : model);
        requestBody.put("marketName", DeviceUtils.getSdkName());
        requestBody.put("iapSettingId", AppConfig.Holder.INSTANCE.iapSettingsId);
        requestBody.put("gaid", AppConfig.Holder.INSTANCE.gaid);
        // The two fields are decided separately. For example, a non-empty userId while logged out
        // gives userIdType "1" but still sends that userId. An empty userId gives "1" and sends
        // the gaid instead.
        requestBody.put("userIdType", PaymentUtils.isAnyEmpty(userId) || !AppConfig.Holder.INSTANCE.loggedIn ? "1" : "0");
        requestBody.put("userId", PaymentUtils.isAnyEmpty(userId) ? AppConfig.Holder.INSTANCE.gaid : userId);
        // applyGaidInfo runs only when expIds is empty, and it runs before expIds is read on the
        // next line.
        if (PaymentUtils.isAnyEmpty(AppConfig.Holder.INSTANCE.expIds)){
            PaymentUtils.applyGaidInfo();
        }
        requestBody.put("iapEid", AppConfig.Holder.INSTANCE.expIds);
        // For any package other than the three listed, developer and SDK versions are added only
        // when IapDao holds an entry for that package.
        if (!TextUtils.equals(packageName, "com.xiaomi.mipicks") && !TextUtils.equals(packageName, "com.xiaomi.discover") && !TextUtils.equals(packageName, "com.service.test")) {
            IapEntry entry = IapDao.Holder.INSTANCE.queryEntry(packageName);
            if (entry != null) {
                requestBody.put("devVersionName", entry.devVersionName);
                requestBody.put("devVersionCode", entry.devVersionCode);
                requestBody.put("sdkVersionCode", entry.sdkVersionCode);
            }
        }
        return requestBody;
    }

    public static void reportPerformance(int code, String url, long startRequestTimestamp) {
        if (url.contains("sdk/")) {
            url = url.substring(url.indexOf("sdk/"));
            JSONObject eventProperties = null;
            try {
                eventProperties = EventBuilder.create("");
                eventProperties.put("api_url", url);
                eventProperties.put("code", code);
                long duration = System.currentTimeMillis() - startRequestTimestamp;
                eventProperties.put("duration", duration);
                eventProperties.put("event_name", "cashier_api_performance");
            } catch (JSONException e) {
            }
            // Runs even after a JSONException, so the event is tracked with whatever properties
            // were set, or null if create threw.
            Analytics.track("cashier_api_performance", eventProperties);
        }
    }

    public static void handleErrorCode(int code, JSONObject requestBody, String url, RequestCallback callback) {
        // retryCount is incremented before the task is queued, so with the cap in shouldRetry a
        // third consecutive 401 falls through to failure.
        if (shouldRetry(code)) {
            retryCount++;
            AccountManager2.enqueue(new Task() {
                @Override
                public void run() {
                    // Re-sends the same requestBody. writeRequestBody will generate a new key and
                    // IV and overwrite sessionId and testId.
                    postIfReady(requestBody, url, callback);
                }
            });
        } else {
            callbackFailure(callback, code, AppConfig.Holder.INSTANCE.errMessages);
        }
    }

    public static void callbackFailure(RequestCallback callback, int code, String msg) {
        // Resetting here ends the retry sequence for the next request. The callback itself is
        // posted to the main thread.
        retryCount = 0;
        mainHandler.post(() -> callback.onFailure(code, msg));
    }

    public static void parseResponse(String response, RequestCallback callback) throws JSONException {

        ThreadLocal<String> threadLocal = ThreadLocalHolder.THREAD_LOCAL;

        // Reads the "key:iv" that writeRequestBody stored on this thread. It is removed at once so
        // a pooled thread does not carry the key into a later request.
        String secKeyAndIv = threadLocal.get();
        threadLocal.remove();
        String responseBody = "";
        // With no stored key, or fewer than two parts, responseBody stays empty and goes to the
        // format check as is.
        if (secKeyAndIv != null) {
            String[] s = secKeyAndIv.split(":");
            if (s.length >= 2) {
                responseBody = AesCoder.decrypt(response, s[0], s[1]);
            }
        }

        if (JsonUtils.isInvalidJson(responseBody)) {
            callbackFailure(callback, 6, "response data format illegal");
            return;
        }

        JSONObject json = new JSONObject(responseBody);
        // A reply without "code" defaults to 6 and is reported as an error with that code.
        int errCode = json.optInt("code", 6);
        if (0 == errCode) {
            JSONObject data = json.optJSONObject("data");
            if (null == data) {
                // A success without a data object is still delivered, as "{}".
                data = new JSONObject();
            }
            callbackSuccess(callback, data.toString());
        } else if (1000 == errCode) {
            // Code 1000 reports the data field as an integer string. For example, data 5 gives
            // "5", and a missing or non-numeric data gives "0".
            callbackFailure(callback, errCode, "" + json.optInt("data"));
        } else {
            // 包含learnMoreUrl时返回完整响应
            if (responseBody.contains("learnMoreUrl")) {
                callbackFailure(callback, errCode, responseBody);
            } else {
                String desc = json.optString("desc");
                callbackFailure(callback, errCode, desc);
            }

        }
    }

    public static void doPost(String url, JSONObject requestBody, RequestCallback callback) {
        HttpURLConnection conn = null;
        InputStream reader = null;
        ByteArrayOutputStream baos = null;
        // Stays -1 when the request fails before a status line arrives, and is reported as -1.
        int responseCode = -1;
        long startTimestamp = System.currentTimeMillis();
        boolean retrying = false;
        try {
            conn = openConnection(url);
            writeRequestBody(conn, url, requestBody);
            responseCode = conn.getResponseCode();
            LogUtils.logLong("a", "response code = " + responseCode);
            // Any status other than 200, including other 2xx codes, goes to the retry or failure
            // path without reading the body.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                retrying = shouldRetry(responseCode);
                handleErrorCode(responseCode, requestBody, url, callback);
            } else {
                reader = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                // Create a byte array output stream to handle the data from the server
                byte[] buf = new byte[2048];
                int len;
                // Read data from the input stream and write it to output stream
                while ((len = reader.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                // Once the body is read, performance is reported with code 0
                responseCode = 0;
                parseResponse(baos.toString(), callback);
            }
        } catch (Exception e) {
            LogUtils.logLong("a", "post exception : " + e.getMessage());
            // Covers connection, IO, decryption and JSON errors alike, reported as code -1 with
            // the configured message.
            callbackFailure(callback, -1, AppConfig.Holder.INSTANCE.errMessages);
        } finally {
            // Post completes when callback or exception occurs
            LogUtils.logLong("a", "post finish");
            reportPerformance(responseCode, url, startTimestamp);
            // onFinish is skipped when this response was queued for a retry, decided before
            // handleErrorCode incremented retryCount.
            if (!retrying) {
                mainHandler.post(callback::onFinish);
            }
            // Runs after onFinish is posted. The streams are null on the non-200 path, which
            // disconnectAndClose tolerates.
            disconnectAndClose(conn, baos, reader);
        }
    }

    public static void writeRequestBody(HttpURLConnection conn, String url, JSONObject requestBody) throws IOException, JSONException {
        // With a null body nothing is written and the request is sent without content.
        if (requestBody == null) {
            return;
        }
        String packageName = requestBody.optString("packageName");
        requestBody.put("sessionId", AppConfig.Holder.INSTANCE.sessionId);
        requestBody.put("testId", AppConfig.Holder.INSTANCE.testId);
        requestBody.toString();

        ThreadLocal<String> threadLocal = ThreadLocalHolder.THREAD_LOCAL;

        JSONObject executeParams = new JSONObject();
        String secKey = AesCoder.generateRandom();
        String iv = AesCoder.generateRandom();
        String secKeyAndIv = secKey + ":" + iv;
        // Stored before encryption. parseResponse must run later on this same thread, which doPost
        // guarantees by calling both in sequence.
        threadLocal.set(secKeyAndIv);
        // The random key and IV are each RSA-encrypted with the public key so the server can
        // recover them and decrypt the AES body.
        String encryptSecKey = RsaUtils.encrypt(RsaUtils.PUBLIC_KEY, secKey);
        String encryptIv = RsaUtils.encrypt(RsaUtils.PUBLIC_KEY, iv);
        String body = AesCoder.encrypt(requestBody.toString(), secKey, iv);
        try {
            URL u = new URL(url);
            url = u.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The signature base is the path, then the plaintext JSON including sessionId and testId,
        // then "key:iv". The server can rebuild this base after decrypting.
        String base = url + requestBody + secKeyAndIv;
        byte[] digestData;
        if (TextUtils.isEmpty(base)) {
            digestData = AesCoder.EMPTY_BYTES;
        } else {
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // matching the server's.
            messageDigest.update(base.getBytes());
            digestData = messageDigest.digest();
        }
        String signature = AesCoder.encodeBase64(digestData);
        try {
            executeParams.put("body", body);
            executeParams.put("iapSecKey", encryptSecKey);
            executeParams.put("iapIv", encryptIv);
            executeParams.put("iapSignAlgorithm", "SHA-256");
            executeParams.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] data = executeParams.toString().getBytes();

        if (data == null) {
            return;
        }

        // Set header
        conn.setRequestProperty("accept", "*/*");
        conn.setRequestProperty("connection", "Keep-Alive");
        conn.setRequestProperty("Content-type", "application/json; charset=UTF-8");
        String confId = AccountManager2.passToken;
        String cookie = AccountManager2.getCookies();
        // Only a flag is sent: "1" when AccountManager2 holds a passToken, "0" otherwise. The
        // token itself is not sent.
        conn.setRequestProperty("passToken", PaymentUtils.isAnyEmpty(confId) ? "0" : "1");
        if (!PaymentUtils.isAnyEmpty(cookie)) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if (!PaymentUtils.isAnyEmpty(packageName)) {
            conn.setRequestProperty("pkg", packageName);
        }

        // Write content
        DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
        writer.write(data);
        writer.close();
    }

    /**
     * Disconnects first, then closes the streams in order.
     */
    public static void disconnectAndClose(HttpURLConnection conn, Closeable... closeable) {

        try {
            if (conn != null) {
                conn.disconnect();
            }

            for (Closeable item : closeable) {
                if (item == null) {
                    // The loop stops at the first null, so later streams are not closed. An
                    // IOException from one close also skips the rest and is only logged.
                    break;
                }

                item.close();
            }
        } catch (IOException e) {
            LogUtils.logLong("a", "closeStream fail" + e.getMessage());
        }
    }

    /**
     * Class-level lock, shared with all other static synchronized methods of this class. The two
     * early exits call the callback directly on the caller's thread, not through mainHandler.
     */
    public static synchronized void postIfReady(JSONObject requestBody, String url, RequestCallback callback) {

        if (!AppConfig.Holder.INSTANCE.userDeviceOnline) {
            LogUtils.logLong("a", "net not work");
            callback.onFailure(-4, "net not work");
            callback.onFinish();
            return;
        }
        // buildRequestParams always puts userId, but org.json removes a key put with a null value.
        // A null gaid with an empty userId therefore lands here.
        if (!requestBody.has("userId")) {
            LogUtils.logLong("a", "userId is null");
            callback.onFailure(6, "userId is null");
            callback.onFinish();
            return;
        }
        LogUtils.logLong("a", "post start");
        ThreadPools.executor.execute(() -> doPost(url, requestBody, callback));


    }

    /**
     * Only 401 is retried, and only while fewer than two retries have been counted since the last
     * callback reset.
     */
    public static boolean shouldRetry(int code) {
        if (retryCount >= 2) {
            // retry at max 2 times
            return false;
        }
        // retry on 401
        if (code == 401) {
            return true;
        }
        return false;
    }

    public static HttpURLConnection openConnection(String url) throws IOException {

        // A 20-second limit applies to both connecting and reading, and a timeout surfaces in
        // doPost as failure code -1.
        int connectTimeOutInMillis = 20000;
        int readTimeOutInMillis = 20000;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

        // Set server method
        conn.setRequestMethod("POST");

        // Set timeout
        conn.setConnectTimeout(connectTimeOutInMillis);
        conn.setReadTimeout(readTimeOutInMillis);

        //useCaches 设置是否使用缓存 POST请求不能使用缓存
        conn.setUseCaches(false);

        //Set content stream
        conn.setDoInput(true);
        conn.setDoOutput(true);
        return conn;
    }

    public static void callbackSuccess(RequestCallback callback, String data) {
        // Resets the shared retry count the same way callbackFailure does, before posting
        // onSuccess to the main thread.
        retryCount = 0;
        mainHandler.post(() -> callback.onSuccess(data));
    }


}
