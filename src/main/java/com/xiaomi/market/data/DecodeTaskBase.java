/*
 * Gives subclasses of the inner decode task a constructor that binds them to a given packed
 * string.
 */
package com.xiaomi.market.data;

abstract class DecodeTaskBase extends PackedString.DecodeTask {

    protected DecodeTaskBase(PackedString owner) {
        owner.super();
    }
}
