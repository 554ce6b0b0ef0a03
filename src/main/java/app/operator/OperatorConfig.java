/*
 * Resolves and caches the carrier operator name. getOperator reads the configured name from
 * ConfigStore on first use, checks it against the device value in resolveOperator, and stores the
 * result in a static volatile field shared by all callers. Later calls return the cached value
 * until it is empty again.
 */
package app.operator;

import com.xiaomi.mipicks.platform.util.StringUtils;

import com.xiaomi.market.ui.SettingPreferenceFragment;

import config.ConfigStore;

import app.log.Logger;

import device.DeviceInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 运营商相关的配置
 */
public final class OperatorConfig {
    public static final OperatorConfig instance = new OperatorConfig();
    private OperatorConfig() {
    }
    private static final String TAG = OperatorConfig.class.getSimpleName();

    private static volatile String operator = "";
    private static volatile ConcurrentHashMap configCache = new ConcurrentHashMap();

    /**
     * Local-operator mode yields "default"; the operator_init debug preference yields the device
     * value; otherwise the configured name survives only if it equals the device value. For
     * example, configured "X" with device "X" returns "X", but with device "Y" it returns
     * "default".
     */
    private final String resolveOperator(String operator) {
        if (isLocalOperatorEnabled()) {
            return "default";
        } else if (SettingPreferenceFragment.isDebugPrefEnabled("operator_init")) {
            return DeviceInfo.getEmptyValue();
        }

        if (!StringUtils.isTextEmpty(operator) && !operator.equals("default")) {
            String deviceOperator = DeviceInfo.getEmptyValue();
            if (!StringUtils.isTextEmpty(deviceOperator) && deviceOperator.equals(operator)) {
                return operator;
            }
        }

        return "default";
    }

    private final boolean hasOperator() {
        return !StringUtils.isTextEmpty(operator);
    }

    public final String getOperator() {
        // The empty initial value marks the cache as unfilled; a resolved empty device value under
        // the debug preference leaves it unfilled, so the next call resolves again.
        if (!this.hasOperator()) {
            String configOperator = ConfigStore.getValue("OPERATOR_CONFIG_", "Operator", "default");
            this.operator = this.resolveOperator(configOperator);
            Logger.error(TAG, "current operator:" + this.operator);
        }

        return this.operator;
    }

    /**
     * The debug preference switches local-operator mode off; otherwise the FIREBASE_CONFIG_ flag
     * decides, defaulting to true.
     */
    public final boolean isLocalOperatorEnabled() {
        if (SettingPreferenceFragment.isDebugPrefEnabled("operator_init")) {
            return false;
        } else {
            return ConfigStore.getValue("FIREBASE_CONFIG_", "enableLocalOperator", Boolean.TRUE);
        }
    }
}
