/*
 * A single action with no arguments, run through execute.
 */
package ixrelio.inf;

public interface Executable {
  void execute();
}
