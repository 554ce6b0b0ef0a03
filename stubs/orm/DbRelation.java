package orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.xiaomi.mipicks.platform.orm.db.enums.Relation;

/**
 * Stand-in for the ORM library's annotation (litesuits-orm is not served here). Marks a field holding related entities; such fields are not stored as columns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbRelation {
    Relation value();
}
