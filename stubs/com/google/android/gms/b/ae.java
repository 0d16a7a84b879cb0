/*
 * Stand-in for the ad library's queued item type ae, which y offers to its queue.
 */
package com.google.android.gms.b;

@cj
public class ae {
}
