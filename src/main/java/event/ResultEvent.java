/*
 * Carries a single int result in a public mutable field.
 */
package event;

public class ResultEvent {
    public int result;

    public ResultEvent(int result) {
        this.result = result;
    }
}
