/*
 * Wraps a cloud configuration payload with its md5, sid and exp_id, which Gson fills through the
 * SerializedName keys. The inherited data accessors throw UnsupportedOperationException, so the
 * payload is reached only through getConfigs(). The id getters turn null into an empty string.
 */
package com.xiaomi.market.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * 云端配置项
 */

public class CloudConfigItem<T> extends DataLoadResult<T> {
    @SerializedName("configs")
    protected T configs;

    @SerializedName("md5")
    protected String md5;

    @SerializedName("sid")
    private String sid = "";

    @SerializedName("exp_id")
    protected volatile String expId = "";

    @Override
    public T getData() {
        throw new UnsupportedOperationException("can't get data from cloud config item");
    }

    public @Nullable
    T getConfigs() {
        return configs;
    }

    @Override
    public void setData(T configs) {
        throw new UnsupportedOperationException("can't set data for cloud config item");
    }

    public final String getSid() {
        return sid != null ? sid : "";
    }

    public final String getExpId() {
        return expId != null ? expId : "";
    }

}
