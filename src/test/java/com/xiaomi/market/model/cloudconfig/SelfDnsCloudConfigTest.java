package com.xiaomi.market.model.cloudconfig;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The cloud config's self-DNS item (key c_selfDns, as the market server sends it) gives the
 * region's dynamic host through the JSON names its fields carry.
 */
public class SelfDnsCloudConfigTest {
    @Test
    public void domainIsReadFromTheServerItem() {
        String item = "{\"value\":{\"domain\":\"127.0.0.1:8080\"},\"sid\":\"s1\"}";
        SelfDnsCloudConfig config = new Gson().fromJson(item, SelfDnsCloudConfig.class);
        assertEquals("127.0.0.1:8080", config.getSelfDnsValue().getDomain());
        assertEquals("s1", config.getSid());
    }
}
