// Stand-in for Google Play services' Api token (not served here): names an API that a
// GoogleApiClient is built with, for the Cast stand-in.
package com.google.android.gms.common.api;

public final class Api<O> {
}
