/*
 * Checks how ActionManager gets, saves and keeps the OAID across app starts, reading the live
 * value from its oaid field and the saved one from Prefs, where it is kept as Utils.encode of the
 * value's bytes. Tests pass through await before reading, so a fetch still in progress cannot make
 * them fail early.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import action.core.ActionManager;
import util.Prefs;
import util.Utils;

/** OAID: fetched and saved at the first start, loaded at a later one, set by hand, fetch disabled. */
public class OaidTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    // The start's fetch runs on its own thread; it saves the OAID last.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 checks 50 ms apart, about five seconds, before the final assert fails the
        // test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitSaved() throws InterruptedException {
        await(() -> !Prefs.getOaid(app).isEmpty());
    }

    @Test
    public void firstStartFetchesAndSavesDeviceOaid() throws Exception {
        String[] device = new String[1];
        // InitSdk answers at once with the device's OAID, the value the start's fetch is expected
        // to have saved.
        MdidSdkHelper.InitSdk(app, true, (support, supplier) -> device[0] = supplier.getOAID());
        awaitSaved();
        assertEquals(device[0], ActionManager.getInstance().oaid);
        assertEquals(Utils.encode(device[0].getBytes()), Prefs.getOaid(app));
    }

    @Test
    public void setOaidCutsLongValuesAndIgnoresEmptyOnes() throws Exception {
        ActionManager am = ActionManager.getInstance();
        awaitSaved();
        String cut = "a".repeat(256);
        // A 259-character value is expected cut to its first 256 characters.
        am.setOaid(cut + "bcd");
        assertEquals(cut, am.oaid);
        assertEquals(Utils.encode(cut.getBytes()), Prefs.getOaid(app));
        // Empty and null are expected to change neither the field nor the saved value.
        am.setOaid("");
        am.setOaid(null);
        assertEquals(cut, am.oaid);
        assertEquals(Utils.encode(cut.getBytes()), Prefs.getOaid(app));
    }

    @Test
    public void laterStartLoadsSavedOaidAndDisabledFetchKeepsIt() throws Exception {
        awaitSaved();
        ActionManager.getInstance().setOaid("saved-id");
        // After reset, a new instance with fetching disabled and a second onCreate act as a later
        // start that must load saved-id from Prefs.
        reset();
        ActionManager am = ActionManager.getInstance();
        am.setOaidDisabled(true);
        app.onCreate();
        assertTrue(am.isInitialized());
        assertEquals("saved-id", am.oaid);
        // OaidClient finds no provider here and answers null, which changes nothing.
        await(() -> ShadowLog.getLogsForTag("ActionTracking").stream()
                .anyMatch(l -> l.msg.equals("Api oaid=null")));
        assertEquals("saved-id", am.oaid);
        assertEquals(Utils.encode("saved-id".getBytes()), Prefs.getOaid(app));
    }
}
