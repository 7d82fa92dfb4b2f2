/*
 * Asks the device-id SDK (MdidSdkHelper) for the OAID and hands it, or null when the device has
 * none, to the listener.
 */
package util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper {
    public interface Listener {
        void onOaid(String oaid);
    }

    private final Listener listener;

    public OaidHelper(Listener listener) {
        this.listener = listener;
    }

    public void request(Context context) {
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                listener.onOaid(isSupport && supplier != null ? supplier.getOAID() : null);
            }
        });
    }
}
