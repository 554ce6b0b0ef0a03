/*
 * Exposes a single CHANNEL value, taken from Constants.StateDefaults.defaultState.
 */
package app;

import com.xiaomi.market.util.Constants;

/**
 * 常量配置类
 */
public abstract class AppConstants {

   public static final int CHANNEL = Constants.StateDefaults.defaultState;
}
