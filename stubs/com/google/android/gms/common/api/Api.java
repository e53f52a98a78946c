// Stand-in for Google Play services' client API (a host service): names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
