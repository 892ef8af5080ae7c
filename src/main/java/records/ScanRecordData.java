/*
 * Read-only view of a BLE advertising record: device name, service and solicitation UUIDs, service
 * data, manufacturer data and the raw bytes.
 */
package records;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;

public interface ScanRecordData {
    byte[] getServiceDataByUuid(ParcelUuid parcelUuid);

    String getDeviceName();

    byte[] getManufacturerData(int id);

    List getServiceSolicitationUuids();

    SparseArray getManufacturerSpecificData();

    byte[] getBytes();

    List getServiceUuids();

    Map getServiceDataMap();
}
