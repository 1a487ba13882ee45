package media;

/**
 * A source that provides a list of items of type <T>
 * @param <T> the type of items in the list
 */
public interface ListSource<T> {

}
