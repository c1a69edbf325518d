/*
 * Builds example_person, saves three persons in one call and then saves Bob again with OVERWRITE.
 * It then prints every row in name order and the row count. Person's table annotation gives the
 * table name and makes name the master field, the column by which Bob's second save finds the row
 * already stored.
 */
package org.torvodex.genericDAO.example;

import java.util.Arrays;

import org.torvodex.genericDAO.GenericPooledDAO;
import org.torvodex.genericDAO.GenericValuePooledDAO;
import org.torvodex.genericDAO.DataSourceProvider.DBCPInitializer;
import org.torvodex.genericDAO.DataSourceProvider.DataSourceInitializer;
import org.torvodex.genericDAO.orm.ExtensibleGenericEntityMapper;
import org.torvodex.genericDAO.orm.Table;
import org.torvodex.genericDAO.orm.UpdatePolicy;

/**
 * The README's example: saves annotated entities with a mapper and reads them back.
 */
public class Example {

	@Table(value = "example_person", masterField = "name")
	public static class Person {
		private String name;
		private Integer age;
		private String city;
		/**
		 * Bean handlers need this public no-argument constructor to build each Person from a row.
		 */
		public Person() {}
		Person(String name, Integer age, String city) { this.name = name; this.age = age; this.city = city; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
		@Override
		public String toString() { return name + ", " + age + ", " + city; }
	}

	/**
	 * Extending with Person as a concrete type argument lets the mapper take its entity type from
	 * the superclass.
	 */
	public static class PersonMapper extends ExtensibleGenericEntityMapper<Person> {
		public PersonMapper(DataSourceInitializer initializer) { super(initializer); }
	}

	public static void main(String[] args) throws Exception {
		DataSourceInitializer initializer = DBCPInitializer.getInstance();
		GenericPooledDAO<Person> persons = new GenericPooledDAO<>(initializer, Person.class);
		persons.update("DROP TABLE IF EXISTS example_person");
		persons.update("CREATE TABLE example_person (name VARCHAR(20) PRIMARY KEY, age INT, city VARCHAR(20))");

		PersonMapper mapper = new PersonMapper(initializer);
		mapper.mapInsertMultipleObjects(Arrays.asList(new Person("Ann", 31, "Oslo"), new Person("Bob", 25, "Rome"),
				new Person("Eve", 40, "Lima")));
		// OVERWRITE writes every field over the existing Bob row, so the output shows Bob with 26
		// and Paris.
		mapper.mapInsertSingleObject(new Person("Bob", 26, "Paris"), UpdatePolicy.OVERWRITE);

		for (Person person : persons.getEntityList("SELECT * FROM example_person ORDER BY name")) {
			System.out.println(person);
		}
		// Prints 3: name is the primary key, so Bob's second save replaced his row rather than
		// adding one; COUNT(*) arrives as a Long and unboxes to long.
		long count = new GenericValuePooledDAO(initializer).getSingleValue("SELECT COUNT(*) FROM example_person");
		System.out.println(count + " persons");
	}
}
