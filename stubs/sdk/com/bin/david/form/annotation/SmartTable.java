/*
 * Stand-in for the SmartTable annotations, which no registry serves (bean/UserInfo names them).
 */
package com.bin.david.form.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SmartTable {
    String name() default "";
}
