/*
 * Defines a runtime-retained annotation that can only be placed on fields. Its members name the
 * referenced table, which is the only required one, plus an optional referenced field, an SQL
 * filter, two filter-field arrays and a cascade type.
 */
package org.torvodex.genericDAO.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在表示entity的类的字段上加上此注解，表示其对应表字段为外键。此注解可应用于一对多、多对一、一对一字段，但不能用于多对多字段。<br/>
 * <br/>
 * <br/>
 * 此处用表employee和表department作例子。<br/>
 * 1. 一对多<br/>
 * department表的字段employeeList表示某个department下的所有employees<br/>
 * department entity的字段employeeList 被标注为 &#064;ForeignKey(ReferencedTable="employee",ReferencedField="departId")<br/>
 * 须与employee entity的departId的字段标注 &#064;Field(value=&quot;depart_id&quot;)一起使用&lt;br/&gt;。<br/>
 * <br/>
 * 此时department对象被创建于数据库时，其employeeList的值将从employee表获取。<br/>
 * <br/>
 * department的字段可以是以下两种模式：<br/>
 * 模式一：定义为List&lt;employee&gt;。此时department不应有与employeeList对应的字符字段<br/>
 * 模式二：定义为int或String。DBO对象将这个值解释为需要从中获取employeeList的那个department的id。
 * <br/><br/>2. 一对一<br/>
 * 一对一与一对多的区别在于department中employeeList的字段的注解定义的from为&lt;&quot;employee&quot;,&quot;department_id&quot;&gt;，
 * employee表这边的字段需要标上与department entity中employeeList关联的外键字段的注解，上面的例子中，department中employeeList注解为&lt;&quot;employee&quot;,&quot;department_id&quot;&gt;，
 * 那在employee表中，需要给department_id加上注解&lt;&quot;department&quot;&gt;，注意，此处employee entity中department_id字段的注解中无需定义ReferencedField属性，因为一对一会默认与department主键进行关联。<br/>
 * <br/>
 * 或者department中employeeList的字段的注解定义为&lt;&quot;employee&quot;,&quot;department_id&quot;&gt;，
 * 而在employee中定义department：Department department字段，并让该department字段对应某个数据库字段（例如depId），
 * 并将depId设置为与department中employeeList的department_id相同即可，类似于1.中模式2情形<br/>
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ForeignKey {
    String ReferencedTable();

    // The empty string is the "not set" value; the one-to-one case described above relies on
    // leaving it out.
    String ReferencedField() default "";

    String FilterConditionSQL() default "";

    // The default is a one-element array holding an empty string, not an empty array, so a length
    // check alone cannot tell whether filter fields were given.
    String[] FilterFieldsSelf() default {""};

    // This has the same one-element default as FilterFieldsSelf, so both arrays have length one
    // when neither is given.
    String[] FilterFieldsReferenced() default {""};

    /**
     * 级联类型，默认为NONE
     */
    CascadeType CascadeType() default CascadeType.NONE;
}
