/*
 * Runtime field annotation read by the entity mapper to name a column and set its FieldPolicy.
 */
package org.torvodex.genericDAO.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Field {

    /**
     * Explicit column name; when empty, the mapper derives one from the Java name using nameStyle.
     */
    String value() default "";

    /**
     * fieldPolicy
     * by default it's FieldPolicy.PLAIN
     */
    FieldPolicy fieldPolicy() default FieldPolicy.PLAIN;

    NameStyle nameStyle() default NameStyle.ORIG;

}
