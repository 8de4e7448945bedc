package face

/** Each mode is 1 (off / fast) or 2 (on / accurate). */
data class DetectorOptions(
    val landmarks: Int,
    val contours: Int,
    val classification: Int,
    val performanceMode: Int,
    val tracking: Boolean,
    val minFaceSize: Float
)
