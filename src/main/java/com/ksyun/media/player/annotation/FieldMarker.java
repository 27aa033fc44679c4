/*
 * Marker annotation for fields, recorded in class files but not visible to runtime reflection.
 */
package com.ksyun.media.player.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface FieldMarker {

}
