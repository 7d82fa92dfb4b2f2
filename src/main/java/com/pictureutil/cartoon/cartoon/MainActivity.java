/*
 * The Flutter screen. Its ChannelHandler answers the Dart side; the methods here do the work that
 * needs the activity: consent, Google sign-in and Google pay.
 */
package com.pictureutil.cartoon.cartoon;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.pictureutil.cartoon.cartoon.model.GooglePlayChannelModel;

import action.core.ActionManager;
import app.channel.ChannelHandler;
import billing.BillingConfig;
import billing.BillingFactoryImpl;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterActivity {
    /**
     * Request code that onActivityResult checks to tell the sign-in result apart from other
     * activity results.
     */
    private static final int RC_SIGN_IN = 9001;
    // Placeholder: the OAuth client id of the app's server.
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";

    /**
     * Set only in configureFlutterEngine. initApp, onActivityResult and googlePay all reply
     * through it, so the engine must be configured before any of them runs.
     */
    private ChannelHandler channelHandler;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        channelHandler = new ChannelHandler(this);
        // The handler is registered on the engine's Dart executor, and the replies below go back
        // through it.
        channelHandler.register(flutterEngine.getDartExecutor());
    }

    // Called once the user has agreed to the privacy policy on the Dart side.
    public void initApp() {
        // Status 1 records consent. Together with the phone-state grant, it lets ActionManager
        // report the launch it kept while consent was missing, as ActionTrackingTest checks.
        ActionManager.getInstance().setPrivacyStatus(1);
        channelHandler.sendDeviceInfo();
    }

    public void googleLogin() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SERVER_CLIENT_ID)
                .build();
        // requestIdToken asks for an ID token issued for SERVER_CLIENT_ID. The chosen account
        // comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A failed or cancelled sign-in replies with an empty string, so Dart still gets
            // exactly one reply and reads failure from the empty token.
            channelHandler.replyString(task.isSuccessful() ? task.getResult().getIdToken() : "");
        }
    }

    public void googlePay(GooglePlayChannelModel model) {
        // The channel is named by BillingConfig.APPLICATION_ID on the engine's executor and is
        // handed to the factory along with the activity.
        MethodChannel channel = new MethodChannel(getFlutterEngine().getDartExecutor(), BillingConfig.APPLICATION_ID);
        BillingClient client = new BillingFactoryImpl().createBillingClient(this, channel);
        // startConnection is asynchronous: the purchase flow can only start inside
        // onBillingSetupFinished.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // A setup failure sends its response code as text, so each call sends Dart one
                    // reply on either path.
                    channelHandler.onPayResult(String.valueOf(result.getResponseCode()));
                    return;
                }
                BillingFlowParams params = BillingFlowParams.newBuilder().setSku(model.productId).build();
                // This code tells whether the purchase screen opened ("0" when it returns OK), not
                // whether the user paid.
                channelHandler.onPayResult(String.valueOf(
                        client.launchBillingFlow(MainActivity.this, params).getResponseCode()));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
