// A plain stand-in for GooglePlayServicesRepairableException of Google Play services, which cannot
// be had here. Declared by PlacePicker.IntentBuilder.build; this stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
