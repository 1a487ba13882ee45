/*
 * Two-argument function that combines both inputs into one result.
 */
package app.function;

public interface BiCombiner<T1, T2, R> {
    R combine(T1 first, T2 second);
}
