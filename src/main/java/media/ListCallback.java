/*
 * Receives a list of results together with the source that produced them.
 */
package media;

import java.util.List;

public interface ListCallback<T> {
    void onResult(List<T> list, ListSource<T> listSource);
}
