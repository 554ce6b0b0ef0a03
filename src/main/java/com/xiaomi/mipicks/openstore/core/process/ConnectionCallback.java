/*
 * Declares the callbacks for a process connection, each keyed by a process tag: connected,
 * disconnected with a use time, and reconnecting. It also declares EventMsg processing and
 * dispatch, with init taking a Context and setCallback taking an EventHandler. The nested helpers
 * call the three connection callbacks with default arguments chosen by a bit mask.
 */
package com.xiaomi.mipicks.openstore.core.process;

import android.content.Context;

import androidx.annotation.NonNull;

import app.event.EventHandler;

import com.xiaomi.mipicks.openstore.core.EventMsg;

public interface ConnectionCallback {

    void onConnected(@NonNull String processTag);

    void onDisConnected(int useTime, @NonNull String processTag);

    void onReconnecting(@NonNull String processTag);

    EventMsg processEvent(@NonNull EventMsg msg);

    void init(@NonNull Context context);

    void setCallback(@NonNull EventHandler callback);

    void dispatchEvent2(@NonNull EventMsg msg);

    // Each set bit in mask replaces the matching argument with its default value.
    abstract class DefaultImpls {
        /**
         * A non-null marker always throws before the callback runs. Otherwise bit 1 blanks
         * processTag: mask 1 calls onConnected(""), and mask 0 passes the tag through.
         */
        public static void onConnectedDefault(ConnectionCallback callback, String processTag, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onConnected");
            }
            callback.onConnected((mask & 1) != 0 ? "" : processTag);
        }

        /**
         * Bit 1 sets useTime to 5 and bit 2 sets processTag to empty. For example, mask 3 calls
         * onDisConnected(5, ""), and mask 2 keeps useTime but blanks the tag.
         */
        public static void onDisConnectedDefault(ConnectionCallback callback, int useTime, String processTag, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onDisConnected");
            }
            callback.onDisConnected((mask & 1) != 0 ? 5 : useTime, (mask & 2) != 0 ? "" : processTag);
        }

        /**
         * Uses the same scheme for onReconnecting. Bit 1 blanks the tag, and a non-null marker
         * throws UnsupportedOperationException first.
         */
        public static void reconnectingDefault(ConnectionCallback callback, String processTag, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reconnecting");
            }
            callback.onReconnecting((mask & 1) != 0 ? "" : processTag);
        }
    }
}
