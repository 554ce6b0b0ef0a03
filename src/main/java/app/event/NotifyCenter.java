package app.event;

import com.xiaomi.mipicks.callback.IOpenStoreCallBack;
import com.xiaomi.mipicks.openstore.core.EventMsg;

/**
 * Turns the event messages of one category (its tag) into calls on the caller's callback, and
 * returns the result text.
 */
public interface NotifyCenter {
    String getTag();

    String handleEvent(EventMsg msg, IOpenStoreCallBack callBack);
}
