/*
 * Checks Version's ordering: compareMinor weighs major and minor and ignores the third part, while
 * compareRevise weighs all three. Both compare numerically, so 10 beats 9. Null, empty, two-part,
 * non-numeric or prefixed text must throw IllegalArgumentException.
 */
package io.aldalio.autoupdate;

import org.junit.Test;

import static org.junit.Assert.*;

public class VersionTest {
    @Test
    public void comparesNumbersAndRefusesBadText() {
        Version version = new Version("1.2.3");
        assertEquals(0, version.compareMinor(new Version("1.2.9")));
        assertTrue(version.compareMinor(new Version("1.10.0")) < 0);
        assertTrue(version.compareMinor(new Version("0.9.9")) > 0);
        assertTrue(version.compareRevise(new Version("1.2.10")) < 0);
        assertTrue(version.compareRevise(new Version("1.1.9")) > 0);
        assertEquals(0, version.compareRevise(new Version("1.2.3")));
        for (String bad : new String[]{null, "", "1.2", "1.2.x", "v1.2.3"}) {
            try {
                new Version(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
