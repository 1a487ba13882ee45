package util.order

internal object NaturalOrder : Comparator<Comparable<Any>> {
    /**
     * Delegates straight to compareTo, so arguments must share a mutually comparable type.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = a.compareTo(b)

    // Reversing hands out the shared reverse-order instance.
    override fun reversed() = ReverseNaturalOrder
}
