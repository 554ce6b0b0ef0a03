/*
 * Adds the session's common fields from AppConfig to a payment event's properties and returns the
 * same object.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;

/**
 * Builds the properties of a payment event: the given ones plus the session's common fields.
 */
public abstract class EventBuilder {
    public static JSONObject create(String pageName) throws JSONException {
        return build(pageName, new JSONObject());
    }

    public static JSONObject build(String pageName, JSONObject properties) throws JSONException {
        AppConfig config = AppConfig.Holder.INSTANCE;
        // An empty page name means a sessionwide event, which gets no page_name.
        if (!pageName.isEmpty()) {
            properties.put("page_name", pageName);
        }
        // These puts come after the caller's properties, so a property with one of these names is
        // overwritten.
        properties.put("package_name", config.packageName);
        properties.put("expose_id", config.exposeId);
        properties.put("sdk_version_code", config.sdkVersionCode);
        properties.put("test_id", config.testId);
        properties.put("login", config.loggedIn);
        return properties;
    }
}
