/*
 * Checks that a body built from bytes reports their length and streams the same bytes back, and
 * that creating one with a null third argument throws a NullPointerException with the message
 * "source == null".
 */
package net.jalvovia.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class ResponseBodyTest {
  @Test
  public void bodyFromBytesReadsThemBack() throws IOException {
    byte[] bytes = "hello".getBytes("UTF-8");
    // The null first argument is accepted here, so the length and bytes must come from the array
    // alone.
    ResponseBody body = ResponseBody.fromBytes(null, bytes);

    assertEquals(5, body.contentLength());
    assertArrayEquals(bytes, body.byteStream().readAllBytes());
    body.close();
  }

  @Test
  public void nullSourceIsRefused() {
    NullPointerException e = assertThrows(NullPointerException.class, () -> ResponseBody.create(null, 0, null));
    assertEquals("source == null", e.getMessage());
  }
}
