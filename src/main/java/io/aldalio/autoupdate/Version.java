/*
 * Parses a three-part version into ints and compares two versions on either the first two parts or
 * all three.
 */
package io.aldalio.autoupdate;

/**
 * A "MAJOR.MINOR.PATCH" version; null or other text is refused with IllegalArgumentException.
 */
public class Version {
    private final int[] parts = new int[3];

    public Version(String version) {
        // The regex allows digits only, so "1.2" and "1.2.3-beta" fail. A part too large for int
        // fails in parseInt with NumberFormatException, which is itself an
        // IllegalArgumentException.
        if (version == null || !version.matches("\\d+\\.\\d+\\.\\d+")) {
            throw new IllegalArgumentException("Invalid version: " + version);
        }
        String[] items = version.split("\\.");
        for (int i = 0; i < 3; i++) {
            parts[i] = Integer.parseInt(items[i]);
        }
    }

    /**
     * 比较大版本号与中版本号
     */
    public int compareMinor(Version other) {
        return compare(other, 2);
    }

    /**
     * 比较大、中、小(修订)版本号
     */
    public int compareRevise(Version other) {
        return compare(other, 3);
    }

    /**
     * Returns the sign of the first differing part within count parts. Example: 1.2.3 against
     * 1.2.9 gives 0 with count 2 and -1 with count 3.
     */
    private int compare(Version other, int count) {
        for (int i = 0; i < count; i++) {
            if (parts[i] != other.parts[i]) {
                return Integer.compare(parts[i], other.parts[i]);
            }
        }
        return 0;
    }
}
