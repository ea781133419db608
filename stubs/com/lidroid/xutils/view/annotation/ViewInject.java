/*
 * Stand-in for xUtils' @ViewInject (com.lidroid.xutils.view.annotation), an outside library no registry serves.
 * Marks a field that ViewUtils.inject sets to the view with the given id.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The view's id (R.id.x). */
    int value();
}
