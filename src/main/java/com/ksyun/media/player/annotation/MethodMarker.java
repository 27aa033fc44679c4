/*
 * Method annotation with an optional string value, empty by default, recorded in class files but
 * not readable at runtime.
 */
package com.ksyun.media.player.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface MethodMarker {
	/**
	 * 标记信息
	 */
	String value() default "";
}
