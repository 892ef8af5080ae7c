/*
 * Empty class that declares no fields, constructors or methods.
 */
package state;

public final class SharedState {
}
