/*
 * Runtime-retained class annotation that marks a type as stored in a table, with an optional
 * tableName attribute.
 */
package com.jy.hejiaoyteacher.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)// 作用到类上
@Retention(RetentionPolicy.RUNTIME)// 生命周期
public @interface DatabaseTable {
	String tableName() default "";
}
