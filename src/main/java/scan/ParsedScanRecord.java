/*
 * Holds the service solicitation UUIDs that ScanRecordParser reads from raw bytes.
 */
package scan;

import java.util.ArrayList;
import java.util.List;

public final class ParsedScanRecord {
    public final List serviceSolicitationUuids = new ArrayList();
}
