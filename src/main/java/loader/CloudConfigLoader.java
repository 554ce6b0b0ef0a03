package loader;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.model.LoadError;
import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.util.Constants;

import org.json.JSONObject;

/**
 * Loads the cloud config from the market server (Constants.configUrl). The server sends the
 * whole config, which replaces the current one; the current one is kept when the load fails.
 */
public class CloudConfigLoader {
    private final JSONObject current;

    public CloudConfigLoader(JSONObject current) {
        this.current = current;
    }

    public CloudConfig.CloudConfigData load() {
        CloudConfig.CloudConfigData result = new CloudConfig.CloudConfigData();
        Connection connection = ConnectionBuilder.createDefault(Constants.configUrl);
        Connection.NetworkError error = connection.requestJson();
        JSONObject json = connection.getJson();
        if (error == Connection.NetworkError.OK && json != null) {
            result.setData(json);
        } else {
            result.setData(current);
            result.setLoadErrorCode(error == Connection.NetworkError.NETWORK_ERROR
                    ? LoadError.NETWORK_ERROR : LoadError.SERVER_ERROR);
        }
        return result;
    }
}
