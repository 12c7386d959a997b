// Stand-in for the Google Maps camera updates (Google Play services), which this host lacks:
// only the bounds update the app calls; CameraPositionState.move applies it.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLngBounds

class CameraUpdate(val bounds: LatLngBounds, val padding: Int)

object CameraUpdateFactory {
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(bounds, padding)
}
