package face

/** A detector of faces in images. */
interface FaceDetector
