/*
 * Returns the largest of a and every value in other. With no other values, it returns a.
 */
package util.order

fun max(a: Int, vararg other: Int): Int {
    var res = a

    when {
        else -> {
            var n: Int = 0
            while (n < other.size) {
                val e = other[n]
                res = res.coerceAtLeast(e)
                ++n
            }
        }
    }
    return res
}
