/*
 * Stand-in for LiteOrm's @Ignore annotation (LiteOrm is served by no registry); see stubs/liteorm/com/litesuits/orm/LiteOrm.java.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
