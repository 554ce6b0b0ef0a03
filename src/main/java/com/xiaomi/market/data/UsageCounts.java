/*
 * Plain mutable holder for an enabled flag, a ratio, a count and a total.
 */
package com.xiaomi.market.data;

public class UsageCounts {
    public boolean enabled;
    public double ratio;
    public int count;
    public int total;

}
