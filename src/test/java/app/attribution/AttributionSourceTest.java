/*
 * Checks the Kotlin classifier that turns an install-referrer string into an integer source code,
 * with one assertion for each branch.
 */
package app.attribution;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The install referrer's traffic source, in the classifier's order. */
public class AttributionSourceTest {
    @Test
    public void classifiesInOrder() {
        // A gclid marker yields 1 even though the same referrer also names applovin, so the gclid
        // check must come before the applovin one.
        assertEquals(1, AttributionSourceKt.classifyTrafficSource("gclid=abc&utm_source=applovin"));
        assertEquals(4, AttributionSourceKt.classifyTrafficSource("applovin_campaign"));
        assertEquals(6, AttributionSourceKt.classifyTrafficSource("moloco"));
        assertEquals(3, AttributionSourceKt.classifyTrafficSource("utm_source=apps.facebook.com"));
        assertEquals(0, AttributionSourceKt.classifyTrafficSource("utm_source=google-play&utm_medium=organic"));
        // A referrer that matches no branch falls through to 99.
        assertEquals(99, AttributionSourceKt.classifyTrafficSource("utm_source=other"));
    }
}
