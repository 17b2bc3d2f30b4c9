package concurrent.core.internal;

final class SystemProps {
    private SystemProps() {
    }

    static int processors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The system property, or null if it is absent or may not be read. */
    static String readProperty(String name) {
        try {
            // A security manager may forbid reading the property. That case is treated as an
            // absent property.
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }
}
