/*
 * Holds only an immutable int kind fixed at construction.
 */
package shared;

public final class ComponentFactory {
    public final int kind;

    public ComponentFactory(int kind) {
        this.kind = kind;
    }
}
