/*
 * Stand-in for the SmartTable annotations, which no registry serves (bean/UserInfo names them).
 */
package com.bin.david.form.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SmartColumn {
    int id() default 0;

    String name() default "";

    boolean autoMerge() default false;
}
