// A plain stand-in for Api of Google Play services, which cannot be had here: a token naming one
// service a GoogleApiClient is built with (Places.GEO_DATA_API, Places.PLACE_DETECTION_API).
package com.google.android.gms.common.api;

public final class Api {
}
