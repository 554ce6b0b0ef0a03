/*
 * Pairs a loaded value with an error code, where 0 means success. Because 0 is the default, a
 * result counts as successful until setLoadErrorCode stores a nonzero code.
 */
package com.xiaomi.market.model;

public class DataLoadResult<T> {
    private int loadErrorCode = 0;
    private T data;

    public int getLoadErrorCode() {
        return loadErrorCode;
    }

    public boolean loadSuccessful() {
        return loadErrorCode == 0;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setLoadErrorCode(int loadErrorCode) {
        this.loadErrorCode = loadErrorCode;
    }
}
