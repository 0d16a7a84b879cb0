/*
 * Declares an empty class z with the cj annotation.
 */
package com.google.android.gms.b;

@cj
public class z {
}
