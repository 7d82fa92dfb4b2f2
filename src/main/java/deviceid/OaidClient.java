/*
 * Reads the OAID from the device's id provider with one ContentResolver query: the first row's
 * first column, or null when the provider is missing or empty.
 */
package deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class OaidClient {
    private static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
    private static final OaidClient INSTANCE = new OaidClient();

    public static OaidClient getInstance() {
        return INSTANCE;
    }

    public void fetch(Context context, OaidCallback callback) {
        String oaid = null;
        Cursor cursor = context.getContentResolver().query(OAID_URI, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    oaid = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        callback.onResult(oaid);
    }
}
