package R0

/** Host object of api [a], variant [b]. */
class p_2(val a: z8.p_2, val b: Int)
