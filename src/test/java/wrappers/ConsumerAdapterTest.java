/*
 * Checks that ConsumerAdapter hands the accepted value to the wrapped consumer and answers with
 * the shared VoidResult.INSTANCE.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import async.ContinuationHandle;

import java.util.ArrayList;
import java.util.List;

import lang.VoidResult;

import org.junit.Test;

public class ConsumerAdapterTest {

    @Test
    public void handsTheValueToTheConsumerAndReturnsVoidResult() {
        List<Object> consumed = new ArrayList<>();
        // An empty anonymous ContinuationHandle is all accept gets here.
        Object result = new ConsumerAdapter(consumed::add).accept("value", new ContinuationHandle() {
        });
        assertEquals(List.of("value"), consumed);
        assertSame(VoidResult.INSTANCE, result);
    }
}
