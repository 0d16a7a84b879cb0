/*
 * Stand-in for the ad library's marker annotation cj on its classes.
 */
package com.google.android.gms.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface cj {
}
