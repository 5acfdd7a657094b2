/*
 * Runtime-retained annotation for fields, carrying two flags, serialize and deserialize, each true
 * unless set otherwise.
 */
package com.lenovo.fit.sdk.http.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {
	  boolean serialize() default true;
	  boolean deserialize() default true;
}
