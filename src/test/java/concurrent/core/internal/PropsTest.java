/*
 * Tests how Props reads system properties. Values outside the allowed range, or values that cannot
 * be parsed, throw an exception whose message names the property. A default is returned only when
 * the property is absent. Each test sets one property, and @After clears it so no value carries
 * into other tests.
 */
package concurrent.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class PropsTest {
  private static final String NAME = "props.test.value";

  @After
  public void clear() {
    System.clearProperty(NAME);
  }

  private static void assertNamesTheProperty(Exception e) {
    // The message is also the assertion's failure text, so a failure shows the actual message.
    assertTrue(e.getMessage(), e.getMessage().contains(NAME));
  }

  @Test
  public void getIntAndGetLongGiveTheDefaultOrAnInRangeValueAndRejectOthersByName() {
    assertEquals(5, Props.getInt(NAME, 5, 1, 10));
    System.setProperty(NAME, "10");
    // The bounds are inclusive, so 10 is accepted when max is 10.
    assertEquals(10, Props.getInt(NAME, 5, 1, 10));
    System.setProperty(NAME, "11");
    // 11 is above max 10, so it is refused.
    assertNamesTheProperty(assertThrows(IllegalStateException.class, () -> Props.getInt(NAME, 5, 1, 10)));
    System.setProperty(NAME, "ten");
    // A value that is not a number is refused with the same kind of error as an out-of-range
    // value.
    assertNamesTheProperty(assertThrows(IllegalStateException.class, () -> Props.getInt(NAME, 5, 1, 10)));

    // mask 0xC: min (1) and max (Integer.MAX_VALUE) left out.
    System.setProperty(NAME, "0");
    // 0 is below the default min of 1.
    assertThrows(IllegalStateException.class, () -> Props.getInt$default(NAME, 5, 0, 0, 0xC, null));
    System.setProperty(NAME, "3000000000");
    // 3000000000 does not fit in an int, so it is refused.
    assertThrows(IllegalStateException.class, () -> Props.getInt$default(NAME, 5, 0, 0, 0xC, null));
    // A long's max, when left out, is Long.MAX_VALUE.
    assertEquals(3_000_000_000L, Props.getLong$default(NAME, 5L, 0L, 0L, 0xC, null));
  }

  @Test
  public void stringBooleanAndRawPropertyFallBackOnlyWhenAbsent() {
    // With no property set, getProperty returns null, and getString and getBoolean return their
    // defaults.
    assertNull(Props.getProperty(NAME));
    assertEquals("dflt", Props.getString(NAME, "dflt"));
    assertTrue(Props.getBoolean(NAME, true));
    System.setProperty(NAME, "false");
    assertEquals("false", Props.getProperty(NAME));
    assertEquals("false", Props.getString(NAME, "dflt"));
    // Once the property is set to "false", every method returns the set value instead of the
    // default.
    assertFalse(Props.getBoolean(NAME, true));
  }
}
