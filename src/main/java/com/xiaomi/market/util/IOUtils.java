/*
 * Reads text from app assets or from a stream into a single string, and closes streams while
 * ignoring close failures. Line breaks are dropped, so "a\nb" reads as "ab".
 */
package com.xiaomi.market.util;

import app.AppGlobals;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class IOUtils {

    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                // 静默处理
            }
        }
    }

    /**
     * Any failure, including a missing asset, is rethrown unchanged through sneakyThrow, so a
     * checked IOException escapes though none is declared; the throw keyword only satisfies the
     * compiler, because sneakyThrow never returns.
     */
    public static String readAssetText(String assetPath) {
        try (InputStream is = AppGlobals.getApplication().getAssets().open(assetPath);
             BufferedReader assetsReader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder assetsData = new StringBuilder();
            String line;
            while ((line = assetsReader.readLine()) != null) {
                assetsData.append(line);
            }
            return assetsData.toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A read error is logged and the text read so far is returned; closing the reader also closes
     * the caller's stream.
     */
    public static String readStream(InputStream in) {
        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception e) {
            SystemUpdateLog.errorWithThrowable("IOUtils", e.getMessage(), e);
        } finally {
            closeQuietly(reader);
        }
        return buffer.toString();
    }

    // Rethrows the original throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
