/*
 * Roles a mapped field can take: plain, master, database default, or skipped.
 */
package org.torvodex.genericDAO.orm;

public enum FieldPolicy {

    PLAIN,
    MASTER_FIELD,
    USE_DEFAULT,
    NOT_FIELD
}
