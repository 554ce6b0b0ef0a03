/*
 * Single-method callback that receives a result value of type T.
 */
package com.xiaomi.market.model;

public interface ResultCallback<T> {
    public void onResult(T data);
}
