/*
 * Runtime-retained field annotation that marks a property as a table column, so reflective code
 * can read its column name, type, nullability and key settings.
 */
package com.jy.hejiaoyteacher.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于修饰类中的属性，标记该属性对应数据库表中的字段
 * 
 * 注解属性：表字段名称、字段类型、是否可为空、是否主键、是否生成主键
 */
@Target(ElementType.FIELD)// 作用于所有类型的属性上包括私有和公共的
@Retention(RetentionPolicy.RUNTIME)// 整个阶段都生效。（注解可以通过反射来获得）
public @interface DatabaseField {
	String name() default "";// 字段名称

	DataType dataType() default DataType.STRING; // 字段类型,默认为字符串

	boolean canBeNull() default false;// 是否为空,默认为不可为空

	boolean isPrimaryKey() default false;// 是否为主键,默认不是

	boolean generatedId() default false;// 是否生成主键，默认不生成

	/**
	 * DataType lists the three column kinds the dataType attribute can take, and STRING is used
	 * when none is given.
	 */
	public static enum DataType {
		SERIALIZABLE, STRING, INTERGER
	}
}
