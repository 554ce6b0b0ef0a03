/*
 * Contract for configuration-change listeners. By default, dispatchConfigChanged just forwards to
 * applyConfigChanged, and getConfigKey exposes a key object.
 */
package configchange;

import android.content.res.Configuration;

import config.ConfigChangeEvent;

public interface ConfigChangeListener {
    default void dispatchConfigChanged(Configuration newConfig, ConfigChangeEvent changeEvent, boolean parentChanged) {
        applyConfigChanged(newConfig, changeEvent, parentChanged);
    }
    void applyConfigChanged(Configuration newConfig, ConfigChangeEvent changeEvent, boolean parentChanged);
    Object getConfigKey();
}
