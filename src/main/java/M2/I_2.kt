package M2

object I_2 {
    /** The success reply. */
    @JvmStatic
    fun m(value: Any?): List<Any?> = listOf(value)
}
