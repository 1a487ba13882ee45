/*
 * An event with no fields: its type alone signals that the settings changed.
 */
package messages;

public class SettingsChangedEvent {
}
