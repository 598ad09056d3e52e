// A plain stand-in for GooglePlayServicesNotAvailableException of Google Play services, which
// cannot be had here. Declared by PlacePicker.IntentBuilder.build; this stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
