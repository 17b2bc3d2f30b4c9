/*
 * An empty final type that declares no fields, constructors or methods.
 */
package net.jalvovia.client;

public final class StreamAllocation {
}
