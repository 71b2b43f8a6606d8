/*
 * Marks a field whose value APIReader stores as the basic-authentication password; runtime
 * retention lets that reflection see it.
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
public @interface APIBasicAuthenticationPassword {
}
