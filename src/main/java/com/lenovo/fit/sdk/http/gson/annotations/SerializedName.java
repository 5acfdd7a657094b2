/*
 * Runtime-retained annotation for fields holding one required string value, readable by reflection
 * at run time.
 */
package com.lenovo.fit.sdk.http.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {
  String value();
}
