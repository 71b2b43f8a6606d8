/*
 * Runtime-retained annotation for parameters and fields that describes an HTTP call. It gives the
 * URL as a string or a resource id, the parameter and receiver classes, the HTTP method and a
 * timeout.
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
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface API
{
    String urlString() default "";

    int urlResource() default -1;

    Class<? extends HTTPParam> param() default HTTPParam.class;

    Class<? extends HTTPReceiver> receiver() default HTTPReceiver.class;

    HTTPMethod method() default HTTPMethod.GET;

    int timeout() default 10000;
}
