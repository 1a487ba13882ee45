package util.order

internal object ReverseNaturalOrder : Comparator<Comparable<Any>> {
    /**
     * Swaps the arguments, so ordering is exactly the inverse of natural order.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = b.compareTo(a)

    // Reversing hands out the shared natural-order instance.
    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder
    }
}
