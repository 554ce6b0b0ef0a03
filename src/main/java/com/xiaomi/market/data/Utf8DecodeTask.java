/*
 * Turns the unmasked bytes of a PackedString into text by reading the first size bytes as UTF-8.
 */
package com.xiaomi.market.data;

class Utf8DecodeTask extends PackedString.DecodeTask {
    final PackedString owner;

    Utf8DecodeTask(PackedString packedString) {
        packedString.super();
        this.owner = packedString;
    }

    @Override
    String decode(byte[] bytes, int size) {
        return new String(bytes, 0, size, PackedString.UTF8);
    }
}
