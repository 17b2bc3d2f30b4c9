/*
 * Typed access to named settings. Raw reads and the processor count come from SystemProps, and
 * typed parsing with a fallback default comes from SystemPropsParsing. The int and long getters
 * also take a minimum and maximum, which are passed along with the default.
 */
package concurrent.core.internal;

public final class Props {
    public static final int availableProcessors() {
        return SystemProps.processors();
    }

    public static final int getInt(String name, int defaultValue, int minValue, int maxValue) {
        return SystemPropsParsing.parseInt(name, defaultValue, minValue, maxValue);
    }

    public static final long getLong(String name, long defaultValue, long minValue, long maxValue) {
        return SystemPropsParsing.parseLong(name, defaultValue, minValue, maxValue);
    }

    public static final String getProperty(String name) {
        return SystemProps.readProperty(name);
    }

    public static final String getString(String name, String defaultValue) {
        return SystemPropsParsing.parseString(name, defaultValue);
    }

    public static final boolean getBoolean(String name, boolean defaultValue) {
        return SystemPropsParsing.parseBoolean(name, defaultValue);
    }

    /**
     * Forwards the mask and marker unchanged so SystemPropsParsing can handle the defaults
     * variant.
     */
    public static int getInt$default(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return SystemPropsParsing.parseIntWithDefaults(name, defaultValue, minValue, maxValue, mask, marker);
    }

    public static long getLong$default(String name, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return SystemPropsParsing.parseLongWithDefaults(name, defaultValue, minValue, maxValue, mask, marker);
    }
}
