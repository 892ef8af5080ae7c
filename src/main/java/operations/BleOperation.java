/*
 * Marker interface for BLE operations; QueueEntry holds one.
 */
package operations;

public interface BleOperation {
}
