/*
 * Builds fixed ClassId values with ClassId.topLevel: a set from the six names listed on t_2 and a
 * single one from t_2.j. containsSpecialClass reports whether the callback handed to klass.c ever
 * receives a ClassId equal to s_2.a.a().
 */
package app.classid

import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.load.java.s_2
import kotlin.reflect.jvm.internal.impl.load.java.t_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.q_2
import kotlin.reflect.jvm.internal.impl.name.ClassId

object ClassIdRegistry {
    private val classIds = listOf(
        t_2.a,
        t_2.l,
        t_2.m,
        t_2.d,
        t_2.f,
        t_2.i
    ).map { fqName ->
        ClassId.topLevel(fqName)
    }.toSet()
    private val topLevelClassId: ClassId = ClassId.topLevel(t_2.j)

    fun getTopLevelClassId(): ClassId {
        return topLevelClassId
    }

    fun getClassIds(): Set<ClassId> {
        return classIds
    }

    fun containsSpecialClass(klass: q_2): Boolean {
        // A one-element array holds the flag so the anonymous callback can set it. The result
        // stays false if b is never called with a matching ClassId. b returns null in every case.
        val result = booleanArrayOf(false)
        klass.c(object : q_2.c_2 {
            override fun a() {}
            override fun b(
                classId: ClassId, source: r0_2
            ): q_2.a_2? {
                if (classId == s_2.a.a()) {
                    result[0] = true
                }
                return null
            }
        }, null)
        return result[0]
    }
}
