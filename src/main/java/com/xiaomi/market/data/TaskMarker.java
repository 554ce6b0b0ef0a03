/*
 * Empty interface that declares no methods; implementing it adds only the type.
 */
package com.xiaomi.market.data;

public interface TaskMarker {
}
