/*
 * Something that can be cancelled and asked whether it already was.
 */
package disposables;

public interface DisposableResource {
    void cancel();

    boolean isDisposed();
}
