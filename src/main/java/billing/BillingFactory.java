package billing;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;

import io.flutter.plugin.common.MethodChannel;

/** An interface for a factory that creates billing clients. */
public interface BillingFactory {

    /**
     * Creates a billing client using the given {@code context} and {@code
     * channel}.
     *
     * @param context The context to use.
     * @param channel The channel to use.
     * @return A billing client.
     */
    BillingClient createBillingClient(@NonNull Context context, @NonNull MethodChannel channel);
}
