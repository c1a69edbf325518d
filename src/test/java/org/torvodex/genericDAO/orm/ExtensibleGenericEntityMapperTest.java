/*
 * Integration tests for the annotation-driven mapper over the DBCP pool. They check where column
 * names come from, what each UpdatePolicy does when a row with the same master value exists, how
 * lists are saved, how foreign keys are filled and how the master field is chosen. Each test
 * builds its tables with table() and compares rows() output, where each row is rendered in
 * brackets in column order.
 */
package org.torvodex.genericDAO.orm;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.dbutils.handlers.ArrayListHandler;
import org.junit.jupiter.api.Test;
import org.torvodex.genericDAO.GenericValuePooledDAO;
import org.torvodex.genericDAO.DataSourceProvider.DBCPInitializer;
import org.torvodex.genericDAO.DataSourceProvider.DataSourceInitializer;
import org.torvodex.genericDAO.utils.NameResolver;

class ExtensibleGenericEntityMapperTest {

    static final DataSourceInitializer DBCP = DBCPInitializer.getInstance();

    /**
     * Expected result: the SNAKE table style maps SnakeItem to snake_item, title goes to the
     * explicit column label, itemCode becomes item_code, and scratch is not saved. Score, under
     * USE_DEFAULT, leaves the column default 7 in place of the bean's 5.
     */
    @Table(nameStyle = NameStyle.SNAKE)
    static class SnakeItem {
        @Field("label")
        String title = "t";
        @Field(nameStyle = NameStyle.SNAKE)
        String itemCode = "c";
        @Field(fieldPolicy = FieldPolicy.NOT_FIELD)
        String scratch = "s";
        @Field(fieldPolicy = FieldPolicy.USE_DEFAULT)
        Integer score = 5;
    }

    /**
     * Rows are matched on id, and score, under USE_DEFAULT, is the field some policies skip.
     */
    @Table(value = "policy_row", masterField = "id")
    static class Row {
        Integer id;
        String name;
        String note;
        @Field(fieldPolicy = FieldPolicy.USE_DEFAULT)
        Integer score;

        Row(Integer id, String name, String note, Integer score) {
            this.id = id;
            this.name = name;
            this.note = note;
            this.score = score;
        }
    }

    @Table(value = "fk_emp", masterField = "name")
    static class Emp {
        String name;
        String deptCode;
        /**
         * deptId is never set in Java; the mapper fills it from fk_dept.id for the fk_dept row
         * whose code equals this object's deptCode.
         */
        @ForeignKey(ReferencedTable = "fk_dept", ReferencedField = "id", FilterFieldsSelf = "deptCode", FilterFieldsReferenced = "code")
        Integer deptId;

        Emp(String name, String deptCode) {
            this.name = name;
            this.deptCode = deptCode;
        }
    }

    /**
     * The master field is named in the table annotation.
     */
    @Table(value = "master_row", masterField = "code")
    static class ByTable {
        String code = "a";
        Integer v;
    }

    @Table("master_row")
    static class ByPolicy {
        /**
         * The master field is chosen by field policy instead of by the table annotation.
         */
        @Field(fieldPolicy = FieldPolicy.MASTER_FIELD)
        String code = "a";
        Integer v;
    }

    /**
     * No master field, so no existing row is matched.
     */
    @Table("master_row")
    static class NoMaster {
        String code = "a";
        Integer v;
    }

    /**
     * The named master field does not exist in the class, and the last test expects construction
     * to throw.
     */
    @Table(value = "master_row", masterField = "missing")
    static class BadMaster {
        String code;
    }

    /**
     * A throwaway Row mapper is used only for its update method to run the DDL.
     */
    static void table(String name, String columns) throws SQLException {
        ExtensibleGenericEntityMapper<Row> ddl = new ExtensibleGenericEntityMapper<Row>(DBCP) {};
        ddl.update("DROP TABLE IF EXISTS " + name);
        ddl.update("CREATE TABLE " + name + " (" + columns + ")");
    }

    static String rows(String table) throws SQLException {
        // Sorting on the first two columns makes the dump deterministic; each Object[] row prints
        // as, for example, [1, new, null, 7].
        List<Object[]> rows = new GenericValuePooledDAO(DBCP).getHandledSingleValue("SELECT * FROM " + table + " ORDER BY 1, 2", new ArrayListHandler());
        return rows.stream().map(Arrays::toString).collect(Collectors.joining());
    }

    @Test
    void namesFromAnnotationsAndStyles() throws Exception {
        table("snake_item", "label VARCHAR(20), item_code VARCHAR(20), score INT DEFAULT 7");
        new ExtensibleGenericEntityMapper<SnakeItem>(DBCP) {}.mapInsertSingleObject(new SnakeItem());
        assertEquals("[t, c, 7]", rows("snake_item"));
    }

    @Test
    void nameResolverRules() {
        // Expected results: camel case splits into lower-case words before each capital; a run of
        // capitals such as URL stays unsplit, and a capital after a digit gets no underscore.
        assertEquals("snakeDog", NameResolver.getCapitalLowerName("SnakeDog"));
        assertEquals("snake_dog_id", NameResolver.getSnakeStyleName("SnakeDogId"));
        assertEquals("urlpath", NameResolver.getSnakeStyleName("URLPath"));
        assertEquals("a1b", NameResolver.getSnakeStyleName("a1B"));
    }

    @Test
    void eachPolicySavesOverAnExistingRow() throws Exception {
        table("policy_row", "id INT PRIMARY KEY, name VARCHAR(20), note VARCHAR(20), score INT DEFAULT 7");
        ExtensibleGenericEntityMapper<Row> mapper = new ExtensibleGenericEntityMapper<Row>(DBCP) {};
        // The stored row is (1, old, n0, 99) and the saved Row is (1, new, null, 5). Under the
        // first three policies below, the row is left as it is or replaced in full: REPLACE writes
        // the null note, and the default-policy score falls back to the column default 7. The
        // NOT_DEFAULT policies keep 99, and the NOT_NULL policies keep n0.
        Map<UpdatePolicy, String> expected = new EnumMap<>(UpdatePolicy.class);
        expected.put(UpdatePolicy.ESCAPE, "[1, old, n0, 99]");
        expected.put(UpdatePolicy.IGNORE, "[1, old, n0, 99]");
        expected.put(UpdatePolicy.REPLACE, "[1, new, null, 7]");
        expected.put(UpdatePolicy.OVERWRITE, "[1, new, null, 7]");
        expected.put(UpdatePolicy.OVERWRITE_NOT_DEFAULT, "[1, new, null, 99]");
        expected.put(UpdatePolicy.UPDATE_NOT_NULL, "[1, new, n0, 7]");
        expected.put(UpdatePolicy.UPDATE_NOT_NULL_NOR_DEFAULT, "[1, new, n0, 99]");
        // EnumMap iterates in declaration order, and each round resets the table first, so the
        // results are independent.
        for (Map.Entry<UpdatePolicy, String> policy : expected.entrySet()) {
            mapper.update("DELETE FROM policy_row");
            mapper.update("INSERT INTO policy_row VALUES (1, 'old', 'n0', 99)");
            mapper.mapInsertSingleObject(new Row(1, "new", null, 5), policy.getKey());
            assertEquals(policy.getValue(), rows("policy_row"), policy.getKey().name());
        }
        // With every field but id null, these policies have no column to change, so the row must
        // stay the same and no error may occur.
        for (UpdatePolicy nothingToUpdate : Arrays.asList(UpdatePolicy.UPDATE_NOT_NULL, UpdatePolicy.UPDATE_NOT_NULL_NOR_DEFAULT)) {
            mapper.mapInsertSingleObject(new Row(1, null, null, null), nothingToUpdate);
            assertEquals("[1, new, n0, 99]", rows("policy_row"), nothingToUpdate.name());
        }
    }

    @Test
    void listsInOneBatchOrObjectByObjectInsideTheCallersConnection() throws Exception {
        table("policy_row", "id INT PRIMARY KEY, name VARCHAR(20), note VARCHAR(20), score INT DEFAULT 7");
        ExtensibleGenericEntityMapper<Row> mapper = new ExtensibleGenericEntityMapper<Row>(DBCP) {};
        mapper.mapInsertMultipleObjects(Arrays.asList(new Row(1, "a", "x", null), new Row(2, "b", null, null)));
        // Row 1 exists, so UPDATE_NOT_NULL changes only its name to c and keeps note x; row 3 is
        // new. A null score under USE_DEFAULT is stored as 7.
        mapper.mapInsertMultipleObjects(Arrays.asList(new Row(1, "c", null, null), new Row(3, "d", null, null)), UpdatePolicy.UPDATE_NOT_NULL);
        String saved = "[1, c, x, 7][2, b, null, 7][3, d, null, 7]";
        assertEquals(saved, rows("policy_row"));
        // The mapper must neither commit nor close a passed connection: after the rollback, rows 4
        // and 5 are gone and the saved state is unchanged.
        try (Connection conn = mapper.getConnection()) {
            conn.setAutoCommit(false);
            mapper.mapInsertMultipleObjects(conn, Arrays.asList(new Row(4, "e", null, null)), UpdatePolicy.OVERWRITE);
            mapper.mapInsertMultipleObjects(conn, Arrays.asList(new Row(5, "f", null, null)), UpdatePolicy.UPDATE_NOT_NULL);
            conn.rollback();
        }
        assertEquals(saved, rows("policy_row"));
    }

    @Test
    void foreignKeyColumnsFromSubselects() throws Exception {
        table("fk_dept", "id INT PRIMARY KEY, code VARCHAR(20)");
        table("fk_emp", "name VARCHAR(20), deptCode VARCHAR(20), deptId INT");
        ExtensibleGenericEntityMapper<Emp> mapper = new ExtensibleGenericEntityMapper<Emp>(DBCP) {};
        mapper.update("INSERT INTO fk_dept VALUES (10, 'rd'), (20, 'ops')");
        mapper.mapInsertSingleObject(new Emp("ann", "ops"));
        assertEquals("[ann, ops, 20]", rows("fk_emp"));
        // A null deptCode makes the subselect filter unusable, and the save is expected to fail
        // with a RuntimeException.
        assertThrows(RuntimeException.class, () -> mapper.mapInsertSingleObject(new Emp("bob", null)));
    }

    @Test
    void masterFieldFromTableOrPolicyOrNone() throws Exception {
        table("master_row", "code VARCHAR(20), v INT");
        ByTable byTable = new ByTable();
        byTable.v = 1;
        // The same object appears twice; the second save meets the first through code a, so one
        // row remains. ByPolicy's default-policy save over code a then leaves that row unchanged,
        // as the next check shows.
        new ExtensibleGenericEntityMapper<ByTable>(DBCP) {}.mapInsertMultipleObjects(Arrays.asList(byTable, byTable));
        ByPolicy byPolicy = new ByPolicy();
        byPolicy.v = 2;
        new ExtensibleGenericEntityMapper<ByPolicy>(DBCP) {}.mapInsertSingleObject(byPolicy);
        assertEquals("[a, 1]", rows("master_row"));
        NoMaster noMaster = new NoMaster();
        noMaster.v = 3;
        // With no master field, the object is inserted as a new row even though code a already
        // exists.
        new ExtensibleGenericEntityMapper<NoMaster>(DBCP) {}.mapInsertSingleObject(noMaster);
        assertEquals("[a, 1][a, 3]", rows("master_row"));
        assertThrows(RuntimeException.class, () -> new ExtensibleGenericEntityMapper<BadMaster>(DBCP) {});
    }
}
