package com.squareup.moshi

import java.lang.reflect.Type

/** Returns this type's raw class.  */
public val Type.rawType: Class<*>
    /**
     * Java callers see this getter as the static method RawTypesKt.getRawType(Type).
     */
    get() = Types.getRawType(this)
