/*
 * The class carries no fields, so only its type tells a receiver anything.
 */
package app.bus;

public class TipRefreshEvent {
}
