/*
 * Observer of one result: a disposable handle, a success value or an error.
 */
package streams;

import disposables.DisposableResource;

public interface ResultObserver {
    void onSubscribe(DisposableResource resource);

    void onSuccess(Object value);

    void onError(Throwable error);
}
