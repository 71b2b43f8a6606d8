package com.lorbevel.lib.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's value is a file path; the file is sent as a multipart part named by the field, with
 * the given content type (an image by default).
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface APIMultipartFile
{
    // JPEG is the only constant, so every annotated field is sent as image/jpeg unless a constant
    // is added here.
    ContentType contentType() default ContentType.IMAGE_JPEG;

    enum ContentType {
        IMAGE_JPEG("image/jpeg");

        private String type;

        ContentType(String type) {
            this.type = type;
        }

        /**
         * MIME 类型
         */
        public String getType() {
            return type;
        }
    }
}
