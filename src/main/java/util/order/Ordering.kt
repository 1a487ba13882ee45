/*
 * Declares Ordering, a final class extending ExtendedIntMath with no members of its own.
 */
package util.order

class Ordering : ExtendedIntMath()
