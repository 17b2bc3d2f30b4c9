package concurrent.core.internal;

/**
 * Typed system properties: the default when the property is absent; a number that does not parse
 * or lies outside min..max throws IllegalStateException naming the property.
 */
final class SystemPropsParsing {
    private SystemPropsParsing() {
    }

    static int parseInt(String name, int defaultValue, int minValue, int maxValue) {
        // The bounds are checked on the long before narrowing, so a value such as 3000000000
        // against max Integer.MAX_VALUE throws instead of wrapping.
        return (int) parseLong(name, defaultValue, minValue, maxValue);
    }

    static long parseLong(String name, long defaultValue, long minValue, long maxValue) {
        String raw = SystemProps.readProperty(name);
        // The default is returned without any range check.
        if (raw == null) return defaultValue;
        long value;
        try {
            // A leading sign is accepted, but spaces and decimals are not: " 8" and "8.0" both
            // throw.
            value = Long.parseLong(raw);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property " + name + " is not a whole number: '" + raw + "'", e);
        }
        if (value < minValue || value > maxValue) {
            throw new IllegalStateException("System property " + name + " is " + value + ", outside " + minValue + ".." + maxValue);
        }
        return value;
    }

    static String parseString(String name, String defaultValue) {
        String raw = SystemProps.readProperty(name);
        return raw != null ? raw : defaultValue;
    }

    static boolean parseBoolean(String name, boolean defaultValue) {
        String raw = SystemProps.readProperty(name);
        // Only "true", in any case, gives true. Any other text, such as "yes", gives false and
        // never throws.
        return raw != null ? Boolean.parseBoolean(raw) : defaultValue;
    }

    /** Mask bits: 0x4 leaves out minValue (1), 0x8 maxValue (Integer.MAX_VALUE); name and default have none. */
    static int parseIntWithDefaults(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        // With the default minimum of 1, a value of 0 is rejected.
        if ((mask & 0x4) != 0) minValue = 1;
        if ((mask & 0x8) != 0) maxValue = Integer.MAX_VALUE;
        return parseInt(name, defaultValue, minValue, maxValue);
    }

    /** Mask bits: 0x4 leaves out minValue (1), 0x8 maxValue (Long.MAX_VALUE). */
    static long parseLongWithDefaults(String name, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        if ((mask & 0x4) != 0) minValue = 1;
        if ((mask & 0x8) != 0) maxValue = Long.MAX_VALUE;
        return parseLong(name, defaultValue, minValue, maxValue);
    }
}
