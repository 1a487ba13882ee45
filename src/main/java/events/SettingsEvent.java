/*
 * A marker event with no fields; receivers can act only on its type.
 */
package events;

public class SettingsEvent {
}
