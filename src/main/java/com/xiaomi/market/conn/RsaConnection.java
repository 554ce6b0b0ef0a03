/*
 * Connection that replaces its outgoing parameters with one RSA-encrypted JSON value and parses
 * the response as JSON only when the bundled public key loads. transformParams reads the key from
 * the "tserver.cer" asset and wraps the original parameters in EncryptedParams. requestJson
 * buffers the body in memory, loads the same key again, and sets json from the body text. Failures
 * to load the key are logged, not thrown.
 */
package com.xiaomi.market.conn;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.AppGlobals;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.RSAUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class RsaConnection extends Connection {
    private static final String TAG = "ConnectionRSA";

    public RsaConnection(String url) {
        super(url);
    }

    @Override
    protected RequestParams transformParams(final RequestParams originalParams) {
        // The key stays null if the asset cannot be opened or parsed; EncryptedParams then adds no
        // parameters.
        Key key = null;
        AssetManager asset = AppGlobals.getApplication().getAssets();
        try {
            InputStream is = asset.open("tserver.cer");
            key = RSAUtils.loadPublicKey(is);
        } catch (IOException e) {
            LogUtils.e(TAG, "get assets exception : " + e.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "get key exception : " + e.toString());
        }
        return new EncryptedParams(originalParams, key);
    }

    @Override
    public NetworkError requestJson() {
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        // The whole response is collected in memory before any parsing.
        NetworkError err = doRequest(new ByteArrayOutput(baOut));
        try {
            // A network error is returned unchanged; the finally block still closes the buffer.
            if (err != NetworkError.OK) {
                return err;
            }
            // ByteArrayOutputStream.toString() decodes with the platform default charset.
            String encrypted = baOut.toString();
            AssetManager asset = AppGlobals.getApplication().getAssets();
            InputStream is = asset.open("tserver.cer");
            Key key = RSAUtils.loadPublicKey(is);
            // The key only acts as a gate: the body text is parsed into json directly.
            if (key != null) {
                json = new JSONObject(encrypted);
            } else {
                // A missing key yields AUTH_ERROR even though the transfer itself succeeded.
                err = NetworkError.AUTH_ERROR;
            }
            return err;
        } catch (JSONException e) {
            LogUtils.e(TAG, "request json exception : " + e.toString());
            // Only a body that is not valid JSON maps to RESULT_ERROR; failures with the asset or
            // the key return err, which is OK at this point.
            return NetworkError.RESULT_ERROR;
        } catch (IOException e) {
            LogUtils.e(TAG, "get assets exception : " + e.toString());
            return err;
        } catch (Exception e) {
            LogUtils.e(TAG, "get key exception : " + e.toString());
            return err;
        } finally {
            try {
                baOut.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "close exception : " + e.toString());
            }
        }
    }

    /**
     * Sends all non-empty parameters as one RSA-encrypted JSON value named "params".
     */
    private class EncryptedParams extends RequestParams {

        public EncryptedParams(RequestParams originalParams, Key key) {
            // Nothing is added when the original parameters are null or empty, or when there is no
            // key.
            if (originalParams != null && !originalParams.isEmpty() && key != null) {
                JSONObject jsonObject = new JSONObject();
                for (String paramName : originalParams.getParams().keySet()) {
                    // Null or empty values are dropped, and a JSONException on one entry does not
                    // stop the others.
                    if (!TextUtils.isEmpty((CharSequence) originalParams.getParams().get(paramName))) {
                        try {
                            jsonObject.put(paramName, originalParams.getParams().get(paramName));
                        } catch (JSONException e) {
                            //ignore
                        }
                    }
                }
                // An object with no entries still renders as "{}", so this check passes for it.
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    LogUtils.d(TAG, "json = %s", jsonObject);
                    String encryptedString = "";
                    try {
                        byte[] encryptedByte = RSAUtils.encryptToBase64(jsonObject.toString(), key);
                        encryptedString = new String(encryptedByte);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "encryption exception : " + e.toString());
                    }
                    // If encryption failed, the empty string is passed as "params".
                    putParam("params", encryptedString);
                }
            }
        }
    }
}
