/*
 * Marks a field that bindField fills from the query column given by name() or else the first
 * alternateNames() entry found; defaultValue replaces NULL, and a positive maxLength cuts the
 * text.
 */
package com.app.commonlibrary.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DbColumn {

	/**
	 * 字段名
	 */
	public String name();

	/**
	 * 不重复
	 */
	public boolean unique() default false;

	/**
	 * 别名
	 */
	public String[] alternateNames() default {};

	/**
	 * 默认值
	 */
	public String defaultValue() default "";

	/**
	 * 最大长度
	 */
	public int maxLength() default 0;

	/**
	 * 字段描述内容
	 */
	public String description() default "";

}
