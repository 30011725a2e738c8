// Stand-in for the ad library's ad view; the app only declares a field of this type.
package com.google.android.gms.ads;

public class h {
}
