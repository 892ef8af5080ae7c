/*
 * One class plays several unrelated roles, chosen by kind: a view over an Android ScanRecord, a
 * lock-free linked queue, a pair of pending queues, a Flutter binary-message handler and its
 * reply, and a configuration-queue callback. It also acts as emitter sources that either register
 * a Bluetooth state receiver or queue BLE operations. Each role casts primary and secondary to
 * different types, so each method only makes sense for the kind it was written for.
 */
package wrappers;

import actions.DeferredTask;

import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;

import ble.BleLog;
import ble.QueuedOperation;

import bluetooth.DeferredAction;
import bluetooth.StateReceiver;

import cancellation.CancellableDisposable;
import cancellation.Disposables;

import channels.BasicChannel;

import config.ConfigGeneration;

import configqueue.ConfigurationQueue;
import configqueue.SettingsTarget;

import disposables.ActionDisposable;

import emitters.OperationEmitter;

import handlers.MessageHandlerAdapter;

import io.flutter.plugin.platform.h_2;
import io.flutter.plugin.platform.i_2;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import lockfree.LinkedNode;

import messaging.BinaryReply;
import messaging.MessageHandler;
import messaging.ReplyListener;

import operationqueue.ClientOperationQueue;
import operationqueue.ConnectionOperationQueue;
import operationqueue.QueueEntry;

import operations.BleOperation;

import pending.PendingQueue;

import queues.PlainValueQueue;

import records.ScanRecordData;

import replies.ReplyHandle;

import scan.ScanRecordParser;

import state.SharedState;

import streams.EmitterSource;

public final class ScanRecordHandler implements EmitterSource, ScanRecordData, MessageHandler, ReplyListener, h_2, PlainValueQueue {
    public static SharedState sharedState;
    // Selects which of the combined roles this instance plays.
    public int kind;
    /**
     * Its meaning depends on kind: the ScanRecord, the producer end of the linked queue, a message
     * handler, a reply, a BLE operation, a Context or a settings target.
     */
    public final Object primary;
    /**
     * Likewise: the consumer end of the linked queue, the channel, the handler that owns a reply,
     * a parser or an operation queue.
     */
    public final Object secondary;

    public ScanRecordHandler(int kind, Object argument) {
        this.kind = kind;
        // Kind 5 gets two PendingQueues and kind 16 the linked queue. Every other kind gets a
        // ReentrantLock with an insertion-ordered LinkedHashMap.
        if (kind != 5) {
            if (kind != 16) {
                this.primary = new ReentrantLock();
                this.secondary = new LinkedHashMap<>();
                return;
            }
            // primary is the end producers swap new nodes into, and secondary is the end poll
            // moves forward from. Starting both on one empty node makes isEmpty true.
            this.primary = new AtomicReference<>();
            this.secondary = new AtomicReference<>();
            // Head and tail start out on the same empty node.
            LinkedNode node = new LinkedNode();
            ((AtomicReference) this.secondary).lazySet(node);
            ((AtomicReference) this.primary).getAndSet(node);
            return;
        }
        this.primary = new PendingQueue();
        this.secondary = new PendingQueue();
    }

    public ScanRecordHandler(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Builds the channel message handler: the adapter becomes primary and the channel secondary,
     * which is what handleMessage casts them to.
     */
    public ScanRecordHandler(BasicChannel channel, MessageHandlerAdapter handler) {
        this(channel, handler, 13);
    }

    public ScanRecordHandler(Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Registers a new adapter on the configuration queue that refers back to this instance.
     */
    public ScanRecordHandler(SettingsTarget target, ConfigurationQueue queue) {
        this.kind = 14;
        this.primary = target;
        this.secondary = queue;
        queue.handler = new MessageHandlerAdapter(29, this);
    }

    @Override
    public final byte[] getServiceDataByUuid(ParcelUuid parcelUuid) {
        return ((ScanRecord) this.primary).getServiceData(parcelUuid);
    }

    @Override
    public final String getDeviceName() {
        ScanRecord scanRecord = (ScanRecord) this.primary;
        return scanRecord.getDeviceName();
    }

    /**
     * Kind 11 drops its config generation from the queue's pending set. Other kinds act as the
     * reply built by handleMessage: the value is encoded with the owning channel's codec and sent
     * through the stored reply.
     */
    @Override
    public final void dispatch(Object obj) {
        switch (this.kind) {
            case 11:
                ((ConfigurationQueue) this.secondary).pending.remove(this.primary);
                if (!((ConfigurationQueue) this.secondary).pending.isEmpty()) {
                    Log.e("SettingsChannel", "The queue becomes empty after removing config generation " + ((ConfigGeneration) this.primary).generation);
                    return;
                }
                return;
            default:
                ((BinaryReply) this.primary).reply(((BasicChannel) ((ScanRecordHandler) this.secondary).secondary).codec.encodeMessage(obj));
                return;
        }
    }

    @Override
    public final byte[] getManufacturerData(int id) {
        return ((ScanRecord) this.primary).getManufacturerSpecificData(id);
    }

    /**
     * Passes the id to secondary first, then to primary.
     */
    @Override
    public final void k(int id) {
        ((i_2) this.secondary).k(id);
        ((io.flutter.plugin.platform.j_2) this.primary).k(id);
    }

    /**
     * Each branch except kind 4 replaces the emitter's disposable, so disposing the emitter runs
     * the deferred cleanup built there.
     */
    @Override
    public final void enqueue(OperationEmitter emitter) {
        int variant = emitter.variant;
        switch (this.kind) {
            // Registers a receiver for Bluetooth adapter state changes on the Context in primary.
            // The disposable wraps a DeferredAction that holds that receiver.
            case 3: {
                StateReceiver receiver = new StateReceiver(this, emitter, 0);
                ((Context) this.primary).registerReceiver(receiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
                DeferredAction action = new DeferredAction(0, this, receiver);
                CancellableDisposable disposable = new CancellableDisposable(action);
                switch (variant) {
                    case 0:
                        Disposables.replace(emitter, disposable);
                        break;
                    default:
                        Disposables.replace(emitter, disposable);
                        break;
                }
                return;
            }
            case 4:
                try {
                    ((QueuedOperation) this.secondary).runOperation(emitter, (MessageHandlerAdapter) this.primary);
                    return;
                } catch (DeadObjectException e) {
                    emitter.onError(((QueuedOperation) this.secondary).toException(e));
                    BleLog.error(e, "QueueOperation terminated with a DeadObjectException");
                    return;
                } catch (Throwable th) {
                    emitter.onError(th);
                    BleLog.error(th, "QueueOperation terminated with an unexpected exception");
                    return;
                }
            // The queue entry pairs the operation with its emitter. The disposable runs a
            // DeferredTask on that entry, and the entry joins the client queue only after the
            // disposable is set.
            case 8: {
                QueueEntry entry = new QueueEntry((BleOperation) this.primary, emitter);
                DeferredTask task = new DeferredTask(2, this, entry);
                ActionDisposable disposable = new ActionDisposable(0, task);
                switch (variant) {
                    case 0:
                        Disposables.replace(emitter, disposable);
                        break;
                    default:
                        Disposables.replace(emitter, disposable);
                        break;
                }
                BleOperation operation = (BleOperation) this.primary;
                if (BleLog.isLoggable(Log.DEBUG)) {
                    BleLog.debug("QUEUED   %s(%d)", operation.getClass().getSimpleName(), System.identityHashCode(operation));
                }
                ((ClientOperationQueue) this.secondary).operationQueue.entries.add(entry);
                return;
            }
            // Same steps as kind 8, but with a DeferredAction in a CancellableDisposable and the
            // connection's queue.
            default: {
                QueueEntry entry = new QueueEntry((BleOperation) this.primary, emitter);
                DeferredAction action = new DeferredAction(2, this, entry);
                CancellableDisposable disposable = new CancellableDisposable(action);
                switch (variant) {
                    case 0:
                        Disposables.replace(emitter, disposable);
                        break;
                    default:
                        Disposables.replace(emitter, disposable);
                        break;
                }
                BleOperation operation = (BleOperation) this.primary;
                if (BleLog.isLoggable(Log.DEBUG)) {
                    BleLog.debug("QUEUED   %s(%d)", operation.getClass().getSimpleName(), System.identityHashCode(operation));
                }
                ((ConnectionOperationQueue) this.secondary).operationQueue.entries.add(entry);
                return;
            }
        }
    }

    @Override
    public final List getServiceSolicitationUuids() {
        // The platform method exists from Android 10 (Q). On older versions the raw advertisement
        // bytes are parsed with the ScanRecordParser held in secondary.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ((ScanRecord) this.primary).getServiceSolicitationUuids() : ((ScanRecordParser) this.secondary).parse(((ScanRecord) this.primary).getBytes()).serviceSolicitationUuids;
    }

    @Override
    public final SparseArray getManufacturerSpecificData() {
        return ((ScanRecord) this.primary).getManufacturerSpecificData();
    }

    @Override
    public final byte[] getBytes() {
        return ((ScanRecord) this.primary).getBytes();
    }

    /**
     * Producers may call this concurrently: getAndSet hands each one a distinct previous head,
     * which it then links to its new node. Example: an empty queue has head and tail on N0, and
     * offer(a) makes N1 the head and then sets N0's next to N1. Null is rejected because poll uses
     * null to mean empty.
     */
    @Override
    public final boolean offer(Object value) {
        if (value != null) {
            LinkedNode node = new LinkedNode();
            node.value = value;
            ((LinkedNode) ((AtomicReference) this.primary).getAndSet(node)).lazySet(node);
            return true;
        }
        throw new NullPointerException("Null is not a valid element");
    }

    @Override
    public final boolean isEmpty() {
        return ((AtomicReference) this.secondary).get() == ((AtomicReference) this.primary).get();
    }

    /**
     * The tail node always holds no value; the value lives in its successor. That successor
     * becomes the new tail after its value is cleared, so the queue keeps no reference to the
     * value. Continuing the example, poll reads N1, returns a and moves the tail to N1, which now
     * equals the head. Only one thread may poll at a time, since the tail moves by a plain
     * lazySet.
     */
    @Override
    public final Object poll() {
        LinkedNode current = (LinkedNode) ((AtomicReference) this.secondary).get();
        LinkedNode next = current.get();
        if (next != null) {
            Object value = next.value;
            next.value = null;
            ((AtomicReference) this.secondary).lazySet(next);
            return value;
        } else if (current == ((AtomicReference) this.primary).get()) {
            return null;
        } else {
            // A producer has swapped the head but not linked the node yet.
            do {
                next = current.get();
            } while (next == null);
            Object value = next.value;
            next.value = null;
            ((AtomicReference) this.secondary).lazySet(next);
            return value;
        }
    }

    @Override
    public final void clear() {
        // Polls until an item comes back null or the queue reports empty.
        do {
        } while (poll() != null && !isEmpty());
    }

    @Override
    public final List getServiceUuids() {
        return ((ScanRecord) this.primary).getServiceUuids();
    }

    @Override
    public final Map getServiceDataMap() {
        return ((ScanRecord) this.primary).getServiceData();
    }

    /**
     * Notifies secondary through k, then returns what primary's p reports.
     */
    @Override
    public final boolean p(int id) {
        ((i_2) this.secondary).k(id);
        return ((io.flutter.plugin.platform.j_2) this.primary).p(id);
    }

    /**
     * Calls primary's h before secondary's.
     */
    @Override
    public final void h() {
        ((io.flutter.plugin.platform.j_2) this.primary).h();
        ((i_2) this.secondary).h();
    }

    @Override
    public final void handleMessage(ByteBuffer buffer, ReplyHandle reply) {
        // The reply is wrapped in a kind-12 instance whose dispatch encodes the result with this
        // channel's codec. A runtime failure while decoding or handling is logged under the
        // channel name and answered with a null reply, so the sender still gets a response.
        try {
            ((MessageHandlerAdapter) this.primary).onMessage(((BasicChannel) this.secondary).codec.decodeMessage(buffer), new ScanRecordHandler(this, reply, 12));
        } catch (RuntimeException e) {
            Log.e("BasicMessageChannel#" + ((BasicChannel) this.secondary).name, "Failed to handle message", e);
            reply.reply(null);
        }
    }

    /**
     * Work is pending when either of the two queues of a kind-5 instance is non-empty.
     */
    public final boolean hasPending() {
        return ((PendingQueue) this.primary).isNotEmpty() || ((PendingQueue) this.secondary).isNotEmpty();
    }

    /**
     * Sets the same target on both wrapped objects.
     */
    public final void setEventSink(io.flutter.view.j_2 target) {
        ((io.flutter.plugin.platform.j_2) this.primary).j.a = target;
        ((i_2) this.secondary).h.a = target;
    }
}
