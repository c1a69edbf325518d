/*
 * The naming choices that Table.nameStyle can take.
 */
package org.torvodex.genericDAO.orm;

public enum NameStyle {
    ORIG,
    CAMEL,
    SNAKE,
}
