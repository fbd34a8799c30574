/*
 * Checks under Robolectric that the barcode entry point keeps sending the user to onboarding until
 * there is both a stored account and an accepted-terms flag for that account. Once both exist, it
 * builds an intent for the barcode screen that carries the account and client values. The test
 * also checks that the settings intent's redirect lies under its own page, and that logout ends
 * the signed-in state. The configuration chain must be applied before RPCManager.INSTANCE is used.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import internal.partner.sdk.common.account.SessionUtils;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity;
import stubs.PartnerServer;

@RunWith(RobolectricTestRunner.class)
public class RPCManagerTest {
    @Test
    public void barcodeIntentOnboardsUntilSignedInAndAcceptedAndLogoutSignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        RPCManager.initialize(app).appClient(PartnerServer.CLIENT_ID, PartnerServer.CLIENT_KEY).barcodeClient("bc-id", "bc-key").serviceId("svc").apply();
        RPCManager rpc = RPCManager.INSTANCE;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(rpc.isLoggedIn());
        // With no account stored, the barcode intent targets the onboarding activity.
        assertEquals(RPCInitActivity.class.getName(), rpc.newBarcodeIntent(host).getComponent().getClassName());

        // Setting an account id is enough for isLoggedIn, but the barcode still routes to
        // onboarding because the terms flag for that account is absent.
        SessionUtils.TaskExecutor.setAccountId(app, "acc-1");
        assertTrue(rpc.isLoggedIn());
        assertEquals(RPCInitActivity.class.getName(), rpc.newBarcodeIntent(host).getComponent().getClassName());
        // The terms flag key is the account id followed by ".rpc.terms_conditions" in
        // "rpcsdk_preferences". commit() writes synchronously, so the very next intent sees it.
        app.getSharedPreferences("rpcsdk_preferences", 0).edit().putBoolean("acc-1.rpc.terms_conditions", true).commit();
        Intent barcode = rpc.newBarcodeIntent(host);
        assertEquals(CyviVikActivity.class.getName(), barcode.getComponent().getClassName());
        assertEquals("acc-1", barcode.getStringExtra("CLIENT_UID"));
        // CLIENT_ID is a string in the stub but is read back as an int extra, so it must parse as
        // a number.
        assertEquals(Integer.parseInt(PartnerServer.CLIENT_ID), barcode.getIntExtra("CLIENT_ID", 0));
        assertEquals("bc-key", barcode.getStringExtra("APP_KEY"));

        Intent settings = rpc.newSettingsIntent(host);
        // The redirect extra must start with the settings intent's data URL.
        assertTrue(settings.getStringExtra("rpcsdk.intent.extra.REDIRECT_URL").startsWith(settings.getDataString()));

        rpc.logout();
        assertFalse(rpc.isLoggedIn());
    }
}
