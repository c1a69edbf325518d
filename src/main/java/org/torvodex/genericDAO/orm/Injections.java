/*
 * A LinkedList of Injection whose add also appends the entry's five parts to parallel lists. This
 * keeps position i of every list matched to element i. It also counts the entries added and how
 * many of them have a policy other than USE_DEFAULT.
 */
package org.torvodex.genericDAO.orm;

import java.lang.reflect.Field;
import java.util.LinkedList;

class Injections extends LinkedList<Injection> {
    LinkedList<String> fieldNames = new LinkedList<>();
    LinkedList<Field> fields = new LinkedList<>();
    LinkedList<org.torvodex.genericDAO.orm.Field> fieldAnnotations = new LinkedList<>();
    LinkedList<FieldPolicy> fieldPolicies = new LinkedList<>();
    LinkedList<ForeignKey> foreignKeyAnnotations = new LinkedList<>();
    /**
     * This matches size() only while entries come in through add(Injection); other LinkedList
     * methods that insert or remove entries do not touch it or the parallel lists.
     */
    int count = 0;
    int count_not_default = 0;
    int count_foreign_key = 0;
    String masterField = null;
    int masterFieldIndex = -1;

    @Override
    public boolean add(Injection injection) {
        boolean ret = super.add(injection);
        fieldNames.add(injection.getFieldName());
        fields.add(injection.getField());
        fieldAnnotations.add(injection.getFieldAnnotation());
        fieldPolicies.add(injection.getFieldPolicy());
        foreignKeyAnnotations.add(injection.getForeignKeyAnnotation());
        count++;
        // A null policy is also counted here, because only USE_DEFAULT is left out.
        if (injection.getFieldPolicy() != FieldPolicy.USE_DEFAULT) {
            count_not_default++;
        }
        return ret;
    }
}
