/*
 * Stand-in for the ad library's value type ab, which y keeps by key; a is the shared default
 * that y hands out for a key with no entry.
 */
package com.google.android.gms.b;

@cj
public class ab {
    public static final ab a = new ab();
}
