package scan;

import android.os.ParcelUuid;

import java.util.UUID;

// Reads raw advertising data for what ScanRecord gives only from API 29.
public final class ScanRecordParser {

    public final ParsedScanRecord parse(byte[] bytes) {
        ParsedScanRecord record = new ParsedScanRecord();
        int index = 0;
        // Each structure is a length byte, then a type byte and length - 1 bytes of data. A zero
        // length ends the significant part.
        while (index < bytes.length && bytes[index] != 0) {
            int end = index + 1 + (bytes[index] & 0xFF);
            int type = bytes[index + 1] & 0xFF;
            int size = type == 0x14 ? 2 : type == 0x1F ? 4 : type == 0x15 ? 16 : 0;
            for (int i = index + 2; size != 0 && i + size <= end; i += size) {
                // Short UUIDs fill the first 32 bits of the base UUID 00000000-0000-1000-8000-00805F9B34FB.
                UUID uuid = size == 16
                        ? new UUID(littleEndian(bytes, i + 8, 8), littleEndian(bytes, i, 8))
                        : new UUID(littleEndian(bytes, i, size) << 32 | 0x1000L, 0x800000805F9B34FBL);
                record.serviceSolicitationUuids.add(new ParcelUuid(uuid));
            }
            index = end;
        }
        return record;
    }

    private static long littleEndian(byte[] bytes, int offset, int size) {
        long value = 0L;
        for (int i = 0; i < size; i++) {
            value |= (bytes[offset + i] & 0xFFL) << (8 * i);
        }
        return value;
    }
}
