package com.xiaomi.market.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The request id a calling app passes to MarketDownloadService comes URL-safe Base64 encoded, the
 * way the market encodes the values it signs; decode gives back the id the server issued. Text
 * that is not Base64 throws IllegalArgumentException.
 */
public final class RequestIdCodec {
    private RequestIdCodec() {
    }

    public static String decode(String requestId) {
        byte[] bytes = Base64.decode(requestId, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
