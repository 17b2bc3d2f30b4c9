package stdlib;

/** The one value of a block that returns nothing. */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    /**
     * Being private, it makes INSTANCE the only Unit, so == compares them.
     */
    private Unit() {
    }
}
