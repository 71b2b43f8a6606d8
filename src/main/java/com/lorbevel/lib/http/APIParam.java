/*
 * Marks a field that APIReader puts into the general params map, keyed by the field name; it is
 * retained at runtime for reflection.
 */
package com.lorbevel.lib.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface APIParam
{
}
