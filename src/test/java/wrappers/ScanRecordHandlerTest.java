/*
 * Robolectric tests for ScanRecordHandler in many unrelated roles: most constructors take a
 * leading int, and each value is paired with its own collaborators and behaviour, from scan
 * records and adapter-state events to operation queues, message channels, settings dispatch,
 * platform views and plain queues. Each test drives a handler and asserts on what its
 * collaborators recorded, often through Recorder or Robolectric shadows.
 */
package wrappers;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.ParcelUuid;

import ble.QueuedOperation;

import channels.BasicChannel;

import config.ConfigGeneration;

import configqueue.ConfigurationQueue;
import configqueue.SettingsTarget;

import emitters.OperationEmitter;

import handlers.MessageHandlerAdapter;

import io.flutter.plugin.platform.i_2;
import io.flutter.plugin.platform.j_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import messaging.MessageCodec;
import messaging.ReplyListener;

import operationqueue.ClientOperationQueue;
import operationqueue.ConnectionOperationQueue;
import operationqueue.QueueEntry;

import operations.BleOperation;

import pending.PendingQueue;

import reactive.Recorder;

import scan.ScanRecordParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanRecordHandlerTest {

    @Test
    public void readsTheScanRecordAndParsesSolicitationBelowSdk29() {
        byte[] bytes = {3, 0x09, 'H', 'i', 3, 0x03, 0x0D, 0x18, 5, 0x16, 0x0D, 0x18, 1, 2, 5, (byte) 0xFF, 0x4C, 0, 7, 8,
                3, 0x14, 0x0F, 0x18, 17, 0x15, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        // Kind 0 wraps Android's parsed ScanRecord with a ScanRecordParser; each getter is pinned
        // against the same raw bytes, and getBytes must return the input unchanged.
        ScanRecordHandler handler = new ScanRecordHandler(0, ScanRecord.parseFromBytes(bytes), new ScanRecordParser());
        ParcelUuid heartRate = ParcelUuid.fromString("0000180D-0000-1000-8000-00805F9B34FB");
        assertEquals("Hi", handler.getDeviceName());
        assertEquals(List.of(heartRate), handler.getServiceUuids());
        assertArrayEquals(new byte[] {1, 2}, handler.getServiceDataByUuid(heartRate));
        assertEquals(Set.of(heartRate), handler.getServiceDataMap().keySet());
        assertArrayEquals(new byte[] {7, 8}, handler.getManufacturerData(0x4C));
        assertEquals(1, handler.getManufacturerSpecificData().size());
        assertArrayEquals(bytes, handler.getBytes());
        // Compared with equals, so both contents and order are checked.
        List<ParcelUuid> solicited = List.of(ParcelUuid.fromString("0000180F-0000-1000-8000-00805F9B34FB"),
                ParcelUuid.fromString("100F0E0D-0C0B-0A09-0807-060504030201"));
        assertEquals(solicited, handler.getServiceSolicitationUuids());
        // Lowering SDK_INT to 28 checks that a pre-29 device gets the same list as the default
        // SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertEquals(solicited, handler.getServiceSolicitationUuids());
    }

    @Test
    public void emitsAdapterStatesUntilCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        OperationEmitter emitter = new OperationEmitter(0, recorder);
        // Kind 3 takes the application context; enqueue registers a receiver that forwards each
        // adapter state to the emitter.
        new ScanRecordHandler(3, context, null).enqueue(emitter);
        sendState(context, BluetoothAdapter.STATE_ON);
        sendState(context, BluetoothAdapter.STATE_OFF);
        // After cancel, the following STATE_ON must not be recorded and the receiver must be
        // unregistered.
        emitter.cancel();
        sendState(context, BluetoothAdapter.STATE_ON);
        assertEquals(List.of(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_OFF), recorder.events);
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    /**
     * Robolectric delivers broadcasts on the main looper, so idling it runs the receiver before
     * the caller asserts; without it no state would reach the recorder.
     */
    static void sendState(Context context, int state) {
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void runsTheQueuedOperationAndConvertsOnlyDeadObjectException() {
        MessageHandlerAdapter release = new MessageHandlerAdapter(0, null);
        assertEquals(List.of(release, "done"), runOperation(null, release));
        // A DeadObjectException is replaced by what toException returns, an IllegalStateException
        // wrapping it.
        Throwable converted = (Throwable) runOperation(new DeadObjectException(), release).get(0);
        assertTrue(converted.getCause() instanceof DeadObjectException);
        IllegalStateException other = new IllegalStateException();
        // Any other throwable is recorded as the same instance, unwrapped.
        assertEquals(List.of(other), runOperation(other, release));
    }

    /**
     * Runs a kind 4 handler over an operation that either throws the given throwable or emits
     * release then completes, and returns what a fresh Recorder captured.
     */
    static List<Object> runOperation(Throwable thrown, MessageHandlerAdapter release) {
        Recorder recorder = new Recorder();
        new ScanRecordHandler(4, release, new QueuedOperation() {
            @Override
            public void runOperation(OperationEmitter emitter, MessageHandlerAdapter release) throws Throwable {
                if (thrown != null) {
                    throw thrown;
                }
                emitter.onNext(release);
                emitter.onComplete();
            }

            @Override
            public Throwable toException(DeadObjectException exception) {
                return new IllegalStateException(exception);
            }
        }).enqueue(new OperationEmitter(0, recorder));
        return recorder.events;
    }

    @Test
    public void queuesOperationsInOrderAndDropsCancelledOnes() {
        ClientOperationQueue client = new ClientOperationQueue();
        // Kinds 8 and 9 run the same check against the two queue types, whose
        // PriorityBlockingQueue is inspected directly.
        checkQueue(8, client, client.operationQueue.entries);
        ConnectionOperationQueue connection = new ConnectionOperationQueue();
        checkQueue(9, connection, connection.operationQueue.entries);
    }

    /**
     * The first operation must sit at the head; cancelling its emitter must remove its entry,
     * leaving only the second.
     */
    static void checkQueue(int kind, Object queue, PriorityBlockingQueue entries) {
        BleOperation first = new BleOperation() { };
        BleOperation second = new BleOperation() { };
        OperationEmitter firstEmitter = new OperationEmitter(0, new Recorder());
        new ScanRecordHandler(kind, first, queue).enqueue(firstEmitter);
        new ScanRecordHandler(kind, second, queue).enqueue(new OperationEmitter(1, new Recorder()));
        assertSame(first, ((QueueEntry) entries.peek()).operation);
        firstEmitter.cancel();
        assertEquals(1, entries.size());
        assertSame(second, ((QueueEntry) entries.peek()).operation);
    }

    @Test
    public void answersMessagesThroughTheCodecAndNullOnFailure() {
        // A UTF-8 string codec lets the test write plain strings and decode the replies.
        MessageCodec codec = new MessageCodec() {
            @Override
            public ByteBuffer encodeMessage(Object message) {
                return UTF_8.encode((String) message);
            }

            @Override
            public Object decodeMessage(ByteBuffer message) {
                return UTF_8.decode(message).toString();
            }
        };
        MessageHandlerAdapter answering = new MessageHandlerAdapter(0, null) {
            @Override
            public void onMessage(Object message, ReplyListener reply) {
                if (message.equals("fail")) {
                    throw new IllegalStateException();
                }
                reply.dispatch(message + "!");
            }
        };
        List<ByteBuffer> replies = new ArrayList<>();
        // Built from a channel and handler; "hi" comes back as "hi!", so handleMessage decodes
        // through the codec, calls onMessage and encodes what it dispatches.
        ScanRecordHandler handler = new ScanRecordHandler(new BasicChannel("test", codec), answering);
        handler.handleMessage(codec.encodeMessage("hi"), replies::add);
        handler.handleMessage(codec.encodeMessage("fail"), replies::add);
        assertEquals("hi!", codec.decodeMessage(replies.get(0)));
        // When onMessage throws, handleMessage does not throw; the reply callback gets null
        // instead.
        assertNull(replies.get(1));
    }

    @Test
    public void dispatchDropsTheGenerationAndTargetInstallsItsHandler() {
        ConfigurationQueue queue = new ConfigurationQueue();
        ConfigGeneration first = new ConfigGeneration(1);
        ConfigGeneration second = new ConfigGeneration(2);
        queue.pending.add(first);
        queue.pending.add(second);
        // Kind 11 removes its own generation from pending; with the second still queued, one
        // SettingsChannel log entry is written.
        new ScanRecordHandler(11, first, queue).dispatch(null);
        assertEquals(List.of(second), new ArrayList<>(queue.pending));
        assertEquals(1, ShadowLog.getLogsForTag("SettingsChannel").size());
        // Dispatching the last pending generation empties the queue and adds no further entry
        // under that tag.
        new ScanRecordHandler(11, second, queue).dispatch(null);
        assertTrue(queue.pending.isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("SettingsChannel").size());

        // Building over a SettingsTarget installs a kind 29 handler on the queue that points back
        // at this handler.
        ScanRecordHandler handler = new ScanRecordHandler(new SettingsTarget() { }, queue);
        assertEquals(29, queue.handler.kind);
        assertSame(handler, queue.handler.target);
    }

    @Test
    public void platformViewCallsReachBothControllers() {
        j_2 primary = new j_2();
        i_2 secondary = new i_2();
        ScanRecordHandler handler = new ScanRecordHandler(0, primary, secondary);
        handler.k(1);
        assertTrue(handler.p(1));
        assertFalse(handler.p(2));
        assertEquals(Set.of(1), primary.ids);
        // Primary has seen only 1 while secondary holds 1 and 2, so p(2) reached secondary's k
        // even though it answered false.
        assertEquals(Set.of(1, 2), secondary.ids);
        handler.h();
        assertTrue(primary.ids.isEmpty() && secondary.ids.isEmpty());
        io.flutter.view.j_2 sink = new io.flutter.view.j_2();
        // The same sink lands in both controllers' holders.
        handler.setEventSink(sink);
        assertSame(sink, primary.j.a);
        assertSame(sink, secondary.h.a);
    }

    @Test
    public void linkedQueueIsFirstInFirstOut() {
        // Kind 16 is first-in first-out: poll gives null when empty, offer rejects null with
        // NullPointerException, and clear empties it.
        ScanRecordHandler queue = new ScanRecordHandler(16, null);
        assertTrue(queue.isEmpty());
        queue.offer("a");
        queue.offer("b");
        assertEquals("a", queue.poll());
        assertEquals("b", queue.poll());
        assertNull(queue.poll());
        assertThrows(NullPointerException.class, () -> queue.offer(null));
        queue.offer("d");
        queue.offer("e");
        queue.clear();
        assertTrue(queue.isEmpty());
        assertNull(queue.poll());
    }

    @Test
    public void hasPendingWhileEitherQueueHoldsSomething() {
        // Kind 5 exposes primary and secondary as PendingQueue; hasPending is true while either
        // one holds an item.
        ScanRecordHandler handler = new ScanRecordHandler(5, null);
        assertFalse(handler.hasPending());
        ((PendingQueue) handler.secondary).add("x");
        assertTrue(handler.hasPending());
        ((PendingQueue) handler.secondary).clear();
        ((PendingQueue) handler.primary).add("x");
        assertTrue(handler.hasPending());
    }
}
