package orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;

/**
 * Stand-in for the ORM library's annotation (litesuits-orm is not served here). Marks the primary key and how it is assigned.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbAssign {
    AssignType value();
}
