/*
 * One stage that turns a request and stream allocation into a response; NONE ends a chain by
 * returning null.
 */
package net.jalvovia.client;

import java.io.IOException;

public interface Step {
  /** Next step will just return null. */
  Step NONE = new Step() {
    @Override public Response proceed(Request request, StreamAllocation streamAllocation) {
      return null;
    }
  };

  Response proceed(Request request, StreamAllocation streamAllocation) throws IOException;
}
