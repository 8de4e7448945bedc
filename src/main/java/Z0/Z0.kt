package Z0

/** A group of [a] slots. */
class S_2(val a: Int)

/** Format: type [n], codecs [j], [w] x [h] at [r] fps. */
class o_2(val n: String?, val j: String?, val w: Int, val h: Int, val r: Float)
