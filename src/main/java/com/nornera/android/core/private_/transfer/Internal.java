/*
 * Marker annotation kept only in source; it adds no behavior at run time.
 */
package com.nornera.android.core.private_.transfer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Internal {

}
