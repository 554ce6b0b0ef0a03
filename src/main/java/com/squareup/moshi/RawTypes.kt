@file:JvmName("w_2")

package com.squareup.moshi

import java.lang.reflect.Type

/** Returns this type's raw class.  */
public val Type.a: Class<*>
    /**
     * Java callers see this getter as the static method w_2.a(Type).
     */
    @JvmName("a") get() = Types.getRawType(this)
