/*
 * Sets the server environment name once, when the class loads, from
 * SettingsUtils.getStagingMode(). Modes 1 and 2 select staging names, and 3 or any other value
 * gives "miapps".
 */
package account;

import com.xiaomi.market.util.SettingsUtils;

public abstract class AppEnvironment {

    static {
        initEnvironment();
    }

    /**
     * This field has no initializer, so the value assigned by the earlier static block is not
     * overwritten.
     */
    public static String environmentName;

    public static void initEnvironment() {
        int mode = SettingsUtils.getStagingMode();

        switch (mode) {
            case 3:
                environmentName = "miapps";
                break;
            case 2:
                environmentName = "appmarketdevstaging";
                break;
            case 1:
                environmentName = "appmarketstaging";
                break;
            default:
                environmentName = "miapps";
                break;
        }
    }
}
