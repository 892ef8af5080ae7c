/*
 * Accepts an OperationEmitter through its single enqueue method.
 */
package streams;

import emitters.OperationEmitter;

public interface EmitterSource {
    void enqueue(OperationEmitter emitter);
}
