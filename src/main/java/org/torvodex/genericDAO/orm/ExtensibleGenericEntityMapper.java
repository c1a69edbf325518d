/*
 * Maps objects of the entity type to insert-or-update SQL by reflection. The constructor reads the
 * Table, Field and ForeignKey annotations once, resolves column names and the master column, and
 * caches one statement text per UpdatePolicy. A write takes that text, appends a per-object
 * assignment list for the two UPDATE_NOT_NULL policies, and gathers parameters in three passes
 * whose order must match the ? placeholders. Foreign-key columns are filled by subselects whose
 * WHERE values come from this object's own filter fields. Statements run through the inherited
 * update and batchPreparedSQL, on a caller's connection or on a pooled one freed afterwards.
 */
package org.torvodex.genericDAO.orm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.torvodex.genericDAO.DataSourceProvider.DataSourceInitializer;
import org.torvodex.genericDAO.ExtensibleGenericPooledDAO;
import org.torvodex.genericDAO.utils.NameResolver;

public class ExtensibleGenericEntityMapper<T> extends ExtensibleGenericPooledDAO<T> {

    private String tableName;
    /**
     * Used by the overloads that take no policy; it comes from Table.updatePolicy, or is ESCAPE
     * when the class has no Table annotation.
     */
    private UpdatePolicy defaultUpdatePolicy;
    /**
     * Per-field metadata in declaration order, with NOT_FIELD fields left out; its lists
     * fieldNames, fields, fieldPolicies and foreignKeyAnnotations are all read with the same
     * injection index throughout this class.
     */
    private Injections injections = new Injections();

    /**
     * Filled once by initSQLStaticParts; for the UPDATE_NOT_NULL policies the cached text stops
     * right after ON DUPLICATE KEY UPDATE.
     */
    private Map<UpdatePolicy, String> SQLStaticParts = new HashMap<>();


    public ExtensibleGenericEntityMapper(DataSourceInitializer initializer) {
        super(initializer);
        // type comes from the superclass and is reflected on for the table name and every column
        // below.
        Table tableAnnotation = type.getAnnotation(Table.class);
        String origClassName = type.getSimpleName();
        // Stays empty when no master column is named; then only fields marked MASTER_FIELD can
        // supply one.
        String masterField = "";
        if (tableAnnotation != null) {
            masterField = tableAnnotation.masterField();
            defaultUpdatePolicy = tableAnnotation.updatePolicy();
            String value = tableAnnotation.value();
            // An explicit name wins; otherwise the simple class name is converted by nameStyle,
            // where ORIG and CAMEL give the same result.
            if (!value.equals("")) {
                tableName = value;
            } else {
                switch (tableAnnotation.nameStyle()) {
                    case ORIG:
                        tableName = NameResolver.getCapitalLowerName(origClassName);
                        break;
                    case CAMEL:
                        tableName = NameResolver.getCapitalLowerName(origClassName);
                        break;
                    case SNAKE:
                        tableName = NameResolver.getSnakeStyleName(origClassName);
                        break;
                }
            }

        } else {
            // Without Table, no master column is named and writes default to the ESCAPE policy.
            tableName = NameResolver.getCapitalLowerName(origClassName);
            defaultUpdatePolicy = UpdatePolicy.ESCAPE;
        }
        // getDeclaredFields returns only fields declared on the entity class itself, so inherited
        // fields are never mapped.
        java.lang.reflect.Field[] fields = type.getDeclaredFields();
        LinkedList<String> masterFieldCandidates = new LinkedList<>();
        boolean masterFieldAvailable = false;
        // currInsertionIndex counts only inserted columns, while currInjectionIndex counts every
        // kept injection; USE_DEFAULT fields advance only currInjectionIndex.
        int currInsertionIndex = 0;
        int currInjectionIndex = 0;

        for (java.lang.reflect.Field currField : fields) {
            Field fieldAnnotation = currField.getAnnotation(Field.class);
            String fieldName = currField.getName();
            // Unannotated fields count as PLAIN and keep their Java name unchanged as the column
            // name, with no naming style applied.
            FieldPolicy fieldPolicy = FieldPolicy.PLAIN;
            if (fieldAnnotation != null) {
                fieldPolicy = fieldAnnotation.fieldPolicy();
                if (fieldPolicy.equals(FieldPolicy.NOT_FIELD)) {
                    continue;
                }
                String value = fieldAnnotation.value();
                // Same naming rule as for the table; the result is the column name used in all
                // SQL, in filter-field checks and in masterField matching.
                if (!value.equals("")) {
                    fieldName = value;
                } else {
                    switch (fieldAnnotation.nameStyle()) {
                        case ORIG:
                            fieldName = NameResolver.getCapitalLowerName(fieldName);
                            break;
                        case CAMEL:
                            fieldName = NameResolver.getCapitalLowerName(fieldName);
                            break;
                        case SNAKE:
                            fieldName = NameResolver.getSnakeStyleName(fieldName);
                            break;
                    }
                }
                if (fieldPolicy.equals(FieldPolicy.MASTER_FIELD)) {
                    masterFieldCandidates.add(fieldName);
                }
                // The match is against the resolved column name, not the Java name, and a
                // USE_DEFAULT field cannot serve as master because it has no insertion position.
                if (masterField.equals(fieldName) && !fieldPolicy.equals(FieldPolicy.USE_DEFAULT)) {
                    masterFieldAvailable = true;
                }
            } else {
                // Without Field the Java name itself must equal masterField; an empty masterField
                // never matches, since a field name is never empty.
                if (masterField.equals(fieldName)) {
                    masterFieldAvailable = true;
                }
            }
            ForeignKey foreignKey = currField.getAnnotation(ForeignKey.class);
            if (foreignKey != null) {
                // A foreign-key column needs an insertion position for its subselect, so
                // USE_DEFAULT is rejected here.
                if (fieldPolicy == FieldPolicy.USE_DEFAULT || fieldPolicy == FieldPolicy.NOT_FIELD) {
                    throw new RuntimeException("Foreign key must not be USE_DEFAULT either NOT_FIELD");
                }
                injections.count_foreign_key++;
                // Registers the filter map that buildForeignKeySelectSQL and
                // prepareForeignKeySelectParameters both iterate in the same order.
                initFilterFieldsForForeignKeys(foreignKey);
            }
            // USE_DEFAULT fields stay out of the column list so the database fills them, but they
            // still get an injection so the overwrite and update clauses can set them to DEFAULT.
            // Example: fields a, b (USE_DEFAULT), c give insertionIndexes {0→0, 1→2}.
            if (fieldPolicy != FieldPolicy.USE_DEFAULT) {
                insertionIndexes.put(currInsertionIndex, currInjectionIndex);
                if (foreignKey != null) {
                    foreignKeyIndexes.put(currInsertionIndex, currInjectionIndex);
                }
                currInsertionIndex++;
            }
            // Lets the later reflective reads of private fields succeed when parameters are
            // gathered.
            currField.setAccessible(true);
            injections.add(new Injection(fieldName, currField, fieldAnnotation, fieldPolicy, foreignKey));
            currInjectionIndex++;
        }
        // Resolution order: the Table.masterField name if a usable field has it, else the first
        // MASTER_FIELD field in declaration order, else an exception if a name was given; with
        // neither, no master is set.
        if (!masterFieldAvailable) {
            if (masterFieldCandidates.size() != 0) {
                // Choose first masterField's filling candidate
                injections.masterField = masterFieldCandidates.get(0);
                injections.masterFieldIndex = injections.fieldNames.indexOf(injections.masterField);
            } else {
                if (!masterField.isEmpty()) {
                    throw new RuntimeException("Can not resolve masterField for class : " + this.type.getCanonicalName());
                }
            }
        } else {
            injections.masterField = masterField;
            injections.masterFieldIndex = injections.fieldNames.indexOf(masterField);
        }
        // Must follow master resolution and index building because the cached SQL embeds the
        // master column and the subselects; the filter check runs last since filter fields may
        // name columns declared after the foreign key.
        initSQLStaticParts();
        checkFilterConditionsValid();
    }

    /**
     * Pairs FilterFieldsSelf and FilterFieldsReferenced by position into a self-column →
     * referenced-column map, the longer array setting the length; a blank or missing side reuses
     * the other side's name. Example: self {"orgCode", "region"}, referenced {"code"} gives
     * orgCode→code, region→region.
     */
    private void initFilterFieldsForForeignKeys(ForeignKey foreignKey) {
        String[] filterFieldsSelf = foreignKey.FilterFieldsSelf();
        String[] filterFieldsReferenced = foreignKey.FilterFieldsReferenced();
        Map<String, String> filterFieldMap = new LinkedHashMap<>();
        // Keyed by the annotation instance; LinkedHashMap keeps the array order that the
        // placeholders and their parameters both follow.
        filterConditions.put(foreignKey, filterFieldMap);

        int size = Math.max(filterFieldsSelf.length, filterFieldsReferenced.length);
        String self, referenced;
        for (int i = 0; i < size; i++) {
            self = null;
            referenced = null;
            if (i < filterFieldsSelf.length) {
                self = filterFieldsSelf[i];
                if (self.isEmpty()) {
                    self = null;
                }
            }
            if (i < filterFieldsReferenced.length) {
                referenced = filterFieldsReferenced[i];
                if (referenced.isEmpty()) {
                    referenced = null;
                }
            }
            // Only the first position is required to name at least one side.
            if (self == null && referenced == null && i == 0) {
                throw new RuntimeException("either FilterFieldsSelf or FilterFieldsReferenced must be specified at least not both being empty");
            }
            if (self != null && referenced != null) {
                filterFieldMap.put(self, referenced);
            } else if (self != null) {
                filterFieldMap.put(self, self);
            } else {
                filterFieldMap.put(referenced, referenced);
            }
        }
    }

    /**
     * Each self-side filter name must be a mapped column of this entity, because its value is
     * later read from the object by column name; foreignKeyAnnotations holds null for non-key
     * fields, which are skipped.
     */
    private void checkFilterConditionsValid() {
        for (ForeignKey foreignKey : injections.foreignKeyAnnotations) {
            if (foreignKey == null)
                continue;
            for (String filterField : filterConditions.get(foreignKey).keySet()) {
                if (!injections.fieldNames.contains(filterField)) {
                    throw new RuntimeException("ForeignKey's filterFields do not match fieldName in the table : " + filterConditions.get(foreignKey).keySet());
                }
            }
        }
    }

    /**
     * The UPDATE_NOT_NULL policies cache only the basic part because their assignments depend on
     * which fields are null per object; every other policy caches the basic part plus the
     * overwrite clause, which is empty for ESCAPE, IGNORE and REPLACE.
     */
    private void initSQLStaticParts() {
        for (UpdatePolicy everyPolicy : UpdatePolicy.values()) {
            if (everyPolicy.equals(UpdatePolicy.UPDATE_NOT_NULL) || everyPolicy.equals(UpdatePolicy.UPDATE_NOT_NULL_NOR_DEFAULT)) {
                SQLStaticParts.put(everyPolicy, buildInsertSQLBasicParts(everyPolicy));
            } else {
                SQLStaticParts.put(everyPolicy, buildInsertSQLBasicParts(everyPolicy).concat(buildExtensiveSQLOverwriteStaticParts(everyPolicy)));
            }
        }
    }


    /**
     * Instance initialisers run before the constructor body even though these are declared after
     * it, so the constructor can fill them.
     */
    private Map<ForeignKey, Map<String, String>> filterConditions = new LinkedHashMap<>();
    /**
     * Insertion position → injection index, only for foreign-key columns; it marks which value
     * slots become subselects.
     */
    private Map<Integer, Integer> foreignKeyIndexes = new HashMap<>();
    /**
     * Insertion position → injection index for every column in the INSERT list; the SQL builder
     * and the parameter builder iterate this same keySet, which keeps columns and values aligned.
     */
    private Map<Integer, Integer> insertionIndexes = new HashMap<>();


    /**
     * For the UPDATE_NOT_NULL policies the object's non-null assignments are appended after ON
     * DUPLICATE KEY UPDATE; other policies return the cached text unchanged.
     */
    protected String getInsertSQLByObjAndPolicy(T obj, UpdatePolicy updatePolicy) {
        if (updatePolicy.equals(UpdatePolicy.UPDATE_NOT_NULL) || updatePolicy.equals(UpdatePolicy.UPDATE_NOT_NULL_NOR_DEFAULT)) {
            return SQLStaticParts.get(updatePolicy).concat(buildExtensiveSQLUpdateRuntimeParts(obj, updatePolicy));
        }
        return SQLStaticParts.get(updatePolicy);
    }

    /**
     * The three passes must run in this order to match the placeholders: values (plus the ESCAPE
     * master check), then overwrite assignments, then update assignments. Null checks are repeated
     * here, so obj must not change between building the SQL and these parameters.
     */
    protected Object[] prepareInsertParametersByObjAndPolicy(T obj, UpdatePolicy updatePolicy) {
        LinkedList<Object> params = new LinkedList<>();
        prepareInsertParametersBasicParts(params, obj, updatePolicy);
        prepareInsertParametersExtensiveSQLOverwriteParts(params, obj, updatePolicy);
        prepareInsertParametersExtensiveSQLUpdateParts(params, obj, updatePolicy);
        return convertObjectListToArray(params);
    }

    /**
     * helper method to convert params to type Object[]
     */
    protected Object[] convertObjectListToArray(LinkedList<Object> list) {
        // Copies in list order, which is the placeholder order.
        int size = list.size();
        Object[] objects = new Object[size];
        for (int i = 0; i < size; i++) {
            objects[i] = list.get(i);
        }
        return objects;
    }

    /**
     * Returns a parenthesised subselect used in place of a ? for a foreign-key column. Example:
     * column orgId with ReferencedTable "org", self {"orgCode"} and referenced {"code"} gives "(
     * SELECT orgId FROM org WHERE code = ? )".
     */
    protected String buildForeignKeySelectSQL(ForeignKey foreignKey) {
        String filterConditionSQL = foreignKey.FilterConditionSQL();
        // A custom FilterConditionSQL is used verbatim, yet its parameters still come from the
        // filter map, so its ? count and order must match that map.
        if (!filterConditionSQL.isEmpty()) {
            return filterConditionSQL;
        }
        StringBuilder sqlBuilder = new StringBuilder();
        String referencedFieldName = foreignKey.ReferencedField();
        // With no ReferencedField, the referenced column is taken to share this field's column
        // name, found through the annotation's position in foreignKeyAnnotations.
        if (referencedFieldName.isEmpty()) {
            referencedFieldName = injections.fieldNames.get(injections.foreignKeyAnnotations.indexOf(foreignKey));
        }
        String referencedTableName = foreignKey.ReferencedTable();
        sqlBuilder.append("( SELECT ").append(referencedFieldName).append(" FROM ").append(referencedTableName).append(" WHERE ");
        boolean first = true;
        for (Map.Entry<String, String> entry : filterConditions.get(foreignKey).entrySet()) {
            if (!first) {
                sqlBuilder.append(" AND ");
            }
            // Each condition tests the referenced column; its value is the self column's value,
            // added by prepareForeignKeySelectParameters.
            sqlBuilder.append(entry.getValue()).append(" = ").append("?");
            first = false;
        }
        sqlBuilder.append(" )");
        return sqlBuilder.toString();
    }


    /**
     * Builds the statement head by policy, then the column list and either VALUES (...) or, for
     * ESCAPE, a SELECT of the values. Example for table user, columns id and name, master id,
     * ESCAPE: "INSERT INTO user (id, name) SELECT ?, ? FROM dual WHERE NOT EXISTS ( SELECT id FROM
     * user WHERE id = ? )".
     */
    protected String buildInsertSQLBasicParts(UpdatePolicy updatePolicy) {
        StringBuilder sqlBuilder = new StringBuilder();
        if (updatePolicy.equals(UpdatePolicy.REPLACE)) {
            sqlBuilder.append("REPLACE INTO ");
        } else if (updatePolicy.equals(UpdatePolicy.IGNORE)) {
            sqlBuilder.append("INSERT IGNORE ");
        } else {
            sqlBuilder.append("INSERT INTO ");
        }
        sqlBuilder.append(tableName);
        sqlBuilder.append(" (");
        boolean firstField = true;
        for (int i : insertionIndexes.keySet()) {
            if (!firstField) {
                sqlBuilder.append(", ");
            }
            sqlBuilder.append(injections.fieldNames.get(insertionIndexes.get(i)));
            firstField = false;
        }
        sqlBuilder.append(") ");
        // ESCAPE selects the values from dual so a WHERE NOT EXISTS can suppress the insert when a
        // row with the same master value exists.
        if (updatePolicy.equals(UpdatePolicy.ESCAPE)) {
            sqlBuilder.append("SELECT ");
        } else {
            sqlBuilder.append("VALUES (");
        }

        for (int i : insertionIndexes.keySet()) {
            if (i != 0) {
                sqlBuilder.append(", ");
            }
            // Foreign-key columns take a subselect that resolves the referenced value instead of a
            // plain placeholder.
            if (foreignKeyIndexes.keySet().contains(i)) { // this field is a ForeignKey field
                sqlBuilder.append(buildForeignKeySelectSQL(injections.foreignKeyAnnotations.get(foreignKeyIndexes.get(i))));
            } else {
                sqlBuilder.append("?");
            }
        }

        if (updatePolicy.equals(UpdatePolicy.ESCAPE)) {
            sqlBuilder.append(" ");
        } else {
            sqlBuilder.append(") ");
        }

        switch (updatePolicy) {
            case ESCAPE:
                String masterField = injections.masterField;
                // Without a master column, ESCAPE ends here and inserts unconditionally.
                if (masterField != null) {
                    sqlBuilder.append("FROM dual WHERE NOT EXISTS ");
                    String appending = "?";
                    // The NOT EXISTS check compares the master column with the same expression
                    // used for its value: a subselect when the master is itself a foreign key.
                    ForeignKey foreignKey = injections.foreignKeyAnnotations.get(injections.masterFieldIndex);
                    if (foreignKey != null) {
                        appending = buildForeignKeySelectSQL(foreignKey);
                    }
                    sqlBuilder.append("( SELECT ").append(masterField).append(" FROM ").append(tableName).append(" WHERE ").append(masterField).append(" = ").append(appending).append(" )");
                }
                break;
            case IGNORE:
                break;
            case REPLACE:
                break;
            // OVERWRITE, OVERWRITE_NOT_DEFAULT and both UPDATE_NOT_NULL policies end here; their
            // assignment list is appended by the overwrite builder or at write time.
            default:
                sqlBuilder.append("ON DUPLICATE KEY UPDATE ");
                break;
        }
        return sqlBuilder.toString();
    }


    /**
     * SQL static parts whose parameters are added by prepareInsertParametersExtensiveSQLOverwriteParts() method
     */
    protected String buildExtensiveSQLOverwriteStaticParts(UpdatePolicy updatePolicy) {
        // OVERWRITE assigns every non-master column: DEFAULT for USE_DEFAULT, a subselect for
        // foreign keys, ? otherwise; OVERWRITE_NOT_DEFAULT leaves USE_DEFAULT columns untouched.
        // Example: id (master), name, created (USE_DEFAULT) gives "name = ?, created = DEFAULT",
        // or just "name = ?".
        StringBuilder sqlBuilder = new StringBuilder();
        Map<String, String> kvPairs = new LinkedHashMap<>(); // field name -> value expression
        switch (updatePolicy) {
            case OVERWRITE:
                for (Injection curr : injections) {
                    // The master column is kept out of every assignment list.
                    if (injections.indexOf(curr) == injections.masterFieldIndex)
                        continue;
                    if (curr.getFieldPolicy().equals(FieldPolicy.USE_DEFAULT)) {
                        kvPairs.put(curr.getFieldName(), "DEFAULT");
                    } else {
                        ForeignKey foreignKey = curr.getForeignKeyAnnotation();
                        if (foreignKey != null) {
                            kvPairs.put(curr.getFieldName(), buildForeignKeySelectSQL(foreignKey));
                        } else {
                            kvPairs.put(curr.getFieldName(), "?");
                        }
                    }
                }
                break;
            case OVERWRITE_NOT_DEFAULT:
                for (Injection curr : injections) {
                    if (injections.indexOf(curr) == injections.masterFieldIndex)
                        continue;
                    if (!curr.getFieldPolicy().equals(FieldPolicy.USE_DEFAULT)) {
                        ForeignKey foreignKey = curr.getForeignKeyAnnotation();
                        if (foreignKey != null) {
                            kvPairs.put(curr.getFieldName(), buildForeignKeySelectSQL(foreignKey));
                        } else {
                            kvPairs.put(curr.getFieldName(), "?");
                        }
                    }
                }
                break;
            case ESCAPE:
                break;
            case IGNORE:
                break;
            case REPLACE:
                break;
            case UPDATE_NOT_NULL:
                break;
            case UPDATE_NOT_NULL_NOR_DEFAULT:
                break;
        }

        sqlBuilder.append(buildMapKV(kvPairs));
        return sqlBuilder.toString();
    }


    /**
     * SQL runtime parts whose parameters are added by prepareInsertParametersExtensiveSQLUpdateParts() method
     */
    protected String buildExtensiveSQLUpdateRuntimeParts(T obj, UpdatePolicy updatePolicy) {
        // UPDATE_NOT_NULL assigns only non-null fields, DEFAULT for USE_DEFAULT ones and ?
        // otherwise, so null fields keep their stored value; foreign keys are always reassigned
        // through their subselect. UPDATE_NOT_NULL_NOR_DEFAULT also skips USE_DEFAULT fields.
        // Example: name null and age 5 give "age = ?".
        StringBuilder sqlBuilder = new StringBuilder();
        Map<String, String> kvPairs = new LinkedHashMap<>();
        switch (updatePolicy) {
            case UPDATE_NOT_NULL:
                for (Injection curr : injections) {
                    if (injections.indexOf(curr) == injections.masterFieldIndex)
                        continue;
                    ForeignKey foreignKey = curr.getForeignKeyAnnotation();
                    if (foreignKey == null) {
                        // Starts false, so a field whose read fails is treated as non-null and
                        // still assigned.
                        boolean isNull = false;
                        try {
                            isNull = curr.getField().get(obj) == null;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        if (!isNull) {
                            if (curr.getFieldPolicy().equals(FieldPolicy.USE_DEFAULT)) {
                                kvPairs.put(curr.getFieldName(), "DEFAULT");
                            } else {
                                kvPairs.put(curr.getFieldName(), "?");
                            }
                        }
                    } else {
                        kvPairs.put(curr.getFieldName(), buildForeignKeySelectSQL(foreignKey));
                    }
                }
                break;
            case UPDATE_NOT_NULL_NOR_DEFAULT:
                for (Injection curr : injections) {
                    if (injections.indexOf(curr) == injections.masterFieldIndex)
                        continue;
                    if (!curr.getFieldPolicy().equals(FieldPolicy.USE_DEFAULT)) {
                        ForeignKey foreignKey = curr.getForeignKeyAnnotation();
                        if (foreignKey == null) {
                            boolean isNull = false;
                            try {
                                isNull = curr.getField().get(obj) == null;
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            if (!isNull) {
                                kvPairs.put(curr.getFieldName(), "?");
                            }
                        } else {
                            kvPairs.put(curr.getFieldName(), buildForeignKeySelectSQL(foreignKey));
                        }
                    }
                }
                break;
            case ESCAPE:
                break;
            case IGNORE:
                break;
            case OVERWRITE:
                break;
            case OVERWRITE_NOT_DEFAULT:
                break;
            case REPLACE:
                break;
        }
        // These policies follow ON DUPLICATE KEY UPDATE; with every value null, a no-op assignment
        // keeps the existing row and the SQL valid.
        if (kvPairs.isEmpty() && (updatePolicy.equals(UpdatePolicy.UPDATE_NOT_NULL) || updatePolicy.equals(UpdatePolicy.UPDATE_NOT_NULL_NOR_DEFAULT))) {
            kvPairs.put(injections.fieldNames.get(0), injections.fieldNames.get(0));
        }
        sqlBuilder.append(buildMapKV(kvPairs));

        return sqlBuilder.toString();
    }


    /**
     * Joins entries as "key = value" separated by commas in map order; an empty map yields an
     * empty string.
     */
    protected String buildMapKV(Map<String, String> kvPairs) {
        StringBuilder kvBuilder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : kvPairs.entrySet()) {
            if (!first) {
                kvBuilder.append(", ");
            }
            kvBuilder.append(entry.getKey()).append(" = ").append(entry.getValue());
            first = false;
        }
        return kvBuilder.toString();
    }

    /**
     * Appends the object's value of each self filter column in filter-map order, one per ? of the
     * subselect; indexOfInjections is an injection index, not an insertion position. A null filter
     * value aborts the write with an exception.
     */
    protected LinkedList<Object> prepareForeignKeySelectParameters(LinkedList<Object> params, int indexOfInjections, T obj) {
        ForeignKey foreignKey = injections.foreignKeyAnnotations.get(indexOfInjections);
        for (String filterFieldSelfName : filterConditions.get(foreignKey).keySet()) {
            Object filterObject = null;
            try {
                // The column name is mapped back to its reflected field through its position in
                // fieldNames.
                filterObject = injections.fields.get(injections.fieldNames.indexOf(filterFieldSelfName)).get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (filterObject == null) {
                throw new RuntimeException("ForeignKey's filterField's value should not be null, current selfFilterField is " + filterFieldSelfName);
            }
            params.add(filterObject);
        }
        return params;
    }


    /**
     * Adds one entry per column in the same keySet order as the column list: the filter values for
     * a foreign-key column, otherwise the field value, which may be null.
     */
    protected LinkedList<Object> prepareInsertParametersBasicParts(LinkedList<Object> params, T obj, UpdatePolicy updatePolicy) {
        for (int i : insertionIndexes.keySet()) { // i refers to the insertion position; the mapped value is the index of injections
            if (foreignKeyIndexes.keySet().contains(i)) {
                prepareForeignKeySelectParameters(params, foreignKeyIndexes.get(i), obj);
            } else {
                Object object = null;
                try {
                    object = injections.fields.get(insertionIndexes.get(i)).get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                params.add(object);
            }
        }
        // Supplies the ? of the ESCAPE NOT EXISTS check, or the master's filter values when the
        // master is a foreign key.
        if (updatePolicy.equals(UpdatePolicy.ESCAPE) && injections.masterField != null) {
            Object object = null;
            ForeignKey foreignKey = injections.foreignKeyAnnotations.get(injections.masterFieldIndex);
            if (foreignKey != null) {
                prepareForeignKeySelectParameters(params, injections.masterFieldIndex, obj);
            } else {
                try {
                    object = injections.fields.get(injections.masterFieldIndex).get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                params.add(object);
            }
        }
        return params;
    }

    /**
     * helper method to help add object Parameters related with overwrite policies if necessary
     */
    protected LinkedList<Object> prepareInsertParametersExtensiveSQLOverwriteParts(LinkedList<Object> params, T obj, UpdatePolicy updatePolicy) {
        // Walks injections in the same order as buildExtensiveSQLOverwriteStaticParts, skipping
        // the master and USE_DEFAULT fields, which have no placeholder; null values are still
        // added.
        if (updatePolicy.equals(UpdatePolicy.OVERWRITE) || updatePolicy.equals(UpdatePolicy.OVERWRITE_NOT_DEFAULT)) {
            for (int i = 0; i < injections.count; i++) {
                if (i == injections.masterFieldIndex)
                    continue;
                if (injections.fieldPolicies.get(i) != FieldPolicy.USE_DEFAULT) {
                    if (injections.foreignKeyAnnotations.get(i) != null) {// foreign key
                        prepareForeignKeySelectParameters(params, i, obj);
                    } else {
                        Object object = null;
                        try {
                            object = injections.fields.get(i).get(obj);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        params.add(object);
                    }
                }
            }
        }
        return params;
    }

    /**
     * helper method to add updatable Field related Object Param if necessary
     */
    protected LinkedList<Object> prepareInsertParametersExtensiveSQLUpdateParts(LinkedList<Object> params, T obj, UpdatePolicy updatePolicy) {
        // Mirrors buildExtensiveSQLUpdateRuntimeParts: null values are skipped because no ? was
        // emitted for them, and USE_DEFAULT fields never carry a parameter.
        if (updatePolicy.equals(UpdatePolicy.UPDATE_NOT_NULL) || updatePolicy.equals(UpdatePolicy.UPDATE_NOT_NULL_NOR_DEFAULT)) {
            for (int i = 0; i < injections.count; i++) {
                if (i == injections.masterFieldIndex)
                    continue;
                if (injections.fieldPolicies.get(i) != FieldPolicy.USE_DEFAULT) {
                    if (injections.foreignKeyAnnotations.get(i) != null) {
                        prepareForeignKeySelectParameters(params, i, obj);
                    } else {
                        Object object = null;
                        try {
                            object = injections.fields.get(i).get(obj);
                            if (object != null) {
                                params.add(object);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return params;
    }

    /**
     * map the existence of object to database record (INSERT or UPDATE)
     */

    public void mapInsertSingleObject(Connection connection, T obj, UpdatePolicy policy) throws SQLException {
        // Runs on the supplied connection and leaves it open; the caller owns it.
        String sql = getInsertSQLByObjAndPolicy(obj, policy);
        Object[] args = prepareInsertParametersByObjAndPolicy(obj, policy);
        update(connection, sql, args);
    }

    public void mapInsertSingleObject(Connection connection, T obj) throws SQLException {
        // Falls back to defaultUpdatePolicy.
        mapInsertSingleObject(connection, obj, defaultUpdatePolicy);
    }

    public void mapInsertSingleObject(T obj, UpdatePolicy policy) throws SQLException {
        // Borrows a pooled connection and returns it with free in finally, whether the write
        // succeeds or throws; the SQLException passes through unchanged.
        Connection conn = getConnection();
        try {
            mapInsertSingleObject(conn, obj, policy);
        } catch (SQLException e) {
            throw e;
        } finally {
            if (conn != null) {
                free(conn);
            }
        }
    }

    public void mapInsertSingleObject(T obj) throws SQLException {
        Connection conn = getConnection();
        try {
            // Same pooled pattern, with defaultUpdatePolicy.
            mapInsertSingleObject(conn, obj, defaultUpdatePolicy);
        } catch (SQLException e) {
            throw e;
        } finally {
            if (conn != null) {
                free(conn);
            }
        }
    }

    public void mapInsertMultipleObjects(Connection connection, List<T> objects, UpdatePolicy policy) throws SQLException {
        // An empty list returns before any SQL is built or sent; policy must be non-null because
        // equals is called on it below.
        if (objects.size() == 0)
            return;
        // Per-object SQL varies here, so a single batch cannot be used; each object is written
        // on its own through the connection passed in.
        if (policy.equals(UpdatePolicy.UPDATE_NOT_NULL) || policy.equals(UpdatePolicy.UPDATE_NOT_NULL_NOR_DEFAULT)) {
            for (T obj : objects) {
                mapInsertSingleObject(connection, obj, policy);
            }
        } else {
            // These policies share one statement text, so all objects go into one batch with a
            // parameter row each.
            String sql = SQLStaticParts.get(policy);
            int size = objects.size();
            Object[][] args = new Object[size][];
            for (int i = 0; i < size; i++) {
                args[i] = prepareInsertParametersByObjAndPolicy(objects.get(i), policy);
            }
            batchPreparedSQL(connection, sql, args);
        }
    }

    public void mapInsertMultipleObjects(Connection connection, List<T> objects) throws SQLException {
        mapInsertMultipleObjects(connection, objects, defaultUpdatePolicy);
    }

    public void mapInsertMultipleObjects(List<T> objects, UpdatePolicy policy) throws SQLException {
        // One pooled connection is borrowed for the whole list and freed once afterwards.
        Connection conn = getConnection();
        try {
            mapInsertMultipleObjects(conn, objects, policy);
        } catch (SQLException e) {
            throw e;
        } finally {
            if (conn != null) {
                free(conn);
            }
        }
    }

    public void mapInsertMultipleObjects(List<T> objects) throws SQLException {
        Connection conn = getConnection();
        try {
            // Same pooled pattern, with defaultUpdatePolicy.
            mapInsertMultipleObjects(conn, objects, defaultUpdatePolicy);
        } catch (SQLException e) {
            throw e;
        } finally {
            if (conn != null) {
                free(conn);
            }
        }
    }

}
