/*
 * Stand-in for LiteOrm's AssignType (LiteOrm is served by no registry); see stubs/liteorm/com/litesuits/orm/LiteOrm.java.
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The object carries its own key. */
    BY_MYSELF,
    /** The database numbers the rows. */
    AUTO_INCREMENT
}
