package com.xiaomi.mipicks.platform.orm.db.utils;

import java.io.Serializable;

/**
 * Has no state, and its fixed serialVersionUID keeps the serialized form compatible.
 */
public class DataUtil implements Serializable {
    private static final long serialVersionUID = 6668874253056236676L;
}
