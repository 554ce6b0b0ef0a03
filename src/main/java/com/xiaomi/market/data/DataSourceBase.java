/*
 * Empty abstract base type that declares no fields or methods.
 */
package com.xiaomi.market.data;

public abstract class DataSourceBase {
	
}
