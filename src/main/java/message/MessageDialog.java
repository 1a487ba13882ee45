/*
 * Holds one app-wide enabled flag in a static field. The Builder collects the value and build()
 * writes it, so each build overwrites the setting for every caller.
 */
package message;

/** The app-wide settings of the message dialog, set once at start through its Builder. */
public class MessageDialog {
    /**
     * Stays true until some builder's build() runs.
     */
    static boolean enabled = true;

    public static class Builder {
        private boolean enabled = true;

        public static Builder newInstance() {
            return new Builder();
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public MessageDialog build() {
            MessageDialog.enabled = enabled;
            return new MessageDialog();
        }
    }
}
