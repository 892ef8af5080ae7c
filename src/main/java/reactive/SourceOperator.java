/*
 * Base for operators that wrap one upstream Source, refusing a null source at construction.
 */
package reactive;

import streams.Source;

public abstract class SourceOperator extends Source {

    public final Source source;

    public SourceOperator(Source source) {
        if (source == null) {
            throw new NullPointerException("source is null");
        }
        this.source = source;
    }
}
