/*
 * An event type with no fields, whose receipt alone carries the meaning.
 */
package render;

public class RenderCrashEvent {
}
