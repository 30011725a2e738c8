// Stand-in for the ad library's publisher ad; the app only declares a field of this type.
package com.google.android.gms.ads.a;

public class d {
}
