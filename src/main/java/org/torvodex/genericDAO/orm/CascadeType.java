/*
 * Enumerates cascade behaviour; NONE is its only constant.
 */
package org.torvodex.genericDAO.orm;

public enum CascadeType {
    NONE
}
