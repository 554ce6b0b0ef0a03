/*
 * Value kinds: eight primitive kinds, then String and a catch-all object kind.
 */
package com.xiaomi.market.reflect;

/**
 * 外部定义常用的Type
 */
public enum Type {
    TYPE_CHAR,
    TYPE_BYTE,
    TYPE_BOOLEN,
    TYPE_SHORT,
    TYPE_INT,
    TYPE_LONG,
    TYPE_FLOAT,
    TYPE_DOUBLE,
    TYPE_STRING,
    TYPE_OBJECT;
}
