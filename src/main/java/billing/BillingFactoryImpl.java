/*
 * Builds a billing client with pending purchases enabled and a listener that forwards every
 * purchase update to the given Flutter channel.
 */
package billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

import io.flutter.plugin.common.MethodChannel;

/** Standard implementation of the {@link BillingFactory} interface. */
public final class BillingFactoryImpl implements BillingFactory {
    @Override
    public BillingClient createBillingClient(Context context, MethodChannel channel) {
        return BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(new PurchasesListener(channel))
                .build();
    }
}
