/*
 * Gives Robolectric tests a reset() that clears ActionManager's singleton and init flag by
 * reflection and empties EventQueue. It runs after every test, and a test can also call it first.
 */
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import action.core.ActionManager;
import report.EventQueue;

/** Robolectric keeps statics between tests: each test leaves ActionManager and EventQueue as new. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @After
    public void resetAfter() throws Exception {
        reset();
    }

    static void reset() throws Exception {
        // The fields are looked up by name, so renaming them in ActionManager makes this throw
        // NoSuchFieldException at run time.
        for (String name : new String[]{"instance", "initialized"}) {
            Field field = ActionManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // instance returns to null so the next getInstance builds a new manager; initialized
            // returns to false.
            field.set(null, name.equals("instance") ? null : false);
        }
        // takeAll discards whatever a test left queued.
        EventQueue.takeAll();
    }
}
