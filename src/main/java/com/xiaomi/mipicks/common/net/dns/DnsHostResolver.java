/*
 * Abstract base whose subclasses supply a DNS host name through getDnsHost.
 */
package com.xiaomi.mipicks.common.net.dns;

public abstract class DnsHostResolver {

    public abstract String getDnsHost();

}
