/*
 * One-argument function mapping an input of T to R.
 */
package app.function;

public interface Transformer<T, R> {
    R transform(T input);
}
