package camera

/**
 * Where a map camera points: the centre and the visible radius in meters, as sent by the map
 * controllers on each camera move.
 */
data class CameraPositionData(
    val latitude: Double,
    val longitude: Double,
    val radius: Int
)
