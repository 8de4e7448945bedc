package R0

/** Host object of [api], [variant]. */
class p_2(val api: z8.p_2, val variant: Int)
