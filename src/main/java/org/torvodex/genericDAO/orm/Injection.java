/*
 * Holds the reflection data for a single entity field: its name, its java.lang.reflect.Field, this
 * library's own Field annotation, its FieldPolicy and its ForeignKey annotation. The constructor
 * sets all five values, and plain getters and setters expose them.
 */
package org.torvodex.genericDAO.orm;

import java.lang.reflect.Field;

class Injection {
    private String fieldName;
    /**
     * This is the reflection type brought in by the import, so the library annotation with the
     * same simple name has to be written with its full package on the next line.
     */
    private Field field;
    private org.torvodex.genericDAO.orm.Field fieldAnnotation;
    private FieldPolicy fieldPolicy;
    private ForeignKey foreignKeyAnnotation;

    /**
     * Stores every argument exactly as passed, with no null checks and no copying.
     */
    public Injection(String fieldName, Field field, org.torvodex.genericDAO.orm.Field fieldAnnotation, FieldPolicy fieldPolicy, ForeignKey foreignKeyAnnotation) {
        this.fieldName = fieldName;
        this.field = field;
        this.fieldAnnotation = fieldAnnotation;
        this.fieldPolicy = fieldPolicy;
        this.foreignKeyAnnotation = foreignKeyAnnotation;
    }

    @Override
    public String toString() {
        // Prints all five members, relying on the toString of the reflected field and of each
        // annotation.
        return "Injection{" +
                "fieldName='" + fieldName + '\'' +
                ", field=" + field +
                ", fieldAnnotation=" + fieldAnnotation +
                ", fieldPolicy=" + fieldPolicy +
                ", foreignKeyAnnotation=" + foreignKeyAnnotation +
                '}';
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Setters only change this object. An Injections list that has already copied the values into
     * its parallel lists keeps the old ones.
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public org.torvodex.genericDAO.orm.Field getFieldAnnotation() {
        return fieldAnnotation;
    }

    public void setFieldAnnotation(org.torvodex.genericDAO.orm.Field fieldAnnotation) {
        this.fieldAnnotation = fieldAnnotation;
    }

    public FieldPolicy getFieldPolicy() {
        return fieldPolicy;
    }

    public void setFieldPolicy(FieldPolicy fieldPolicy) {
        this.fieldPolicy = fieldPolicy;
    }

    public ForeignKey getForeignKeyAnnotation() {
        return foreignKeyAnnotation;
    }

    public void setForeignKeyAnnotation(ForeignKey foreignKeyAnnotation) {
        this.foreignKeyAnnotation = foreignKeyAnnotation;
    }
}
