/*
 * A runtime annotation for entity classes that gives the table name, the primary-key field, the
 * UpdatePolicy and the NameStyle. ESCAPE and ORIG are the defaults.
 */
package org.torvodex.genericDAO.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type-only targeting together with runtime retention lets reflection read this from the class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
    /**
     * 默认为为 首个字母小写 的原类名
     */
    String value() default "";

    /**
     * 表明哪个字段充当数据库的主键字段
     */
    String masterField() default "";

    /**
     * 决定以何种策略将此entity写入数据库，默认为ESCAPE
     */
    UpdatePolicy updatePolicy() default UpdatePolicy.ESCAPE;

    /**
     * 设置表名和字段名的产生模式
     * 默认为ORIG：直接使用定义的名字
     * CAMEL：首字母小写
     * SNAKE：将首字母小写并给大写字母加上下划线，大写字母加上下划线后转换为小写，例如代码中字段的名字为snakeDog，首字母小写为snakeDog，再加上下划线为snake_Dog，大写字母变小写即为数据库中对及的字段名称为snake_dog
     */
    NameStyle nameStyle() default  NameStyle.ORIG;
}
