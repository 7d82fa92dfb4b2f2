/*
 * Turns activity lifecycle events into ActionManager's tracking: the first started activity is a
 * launch, the last stopped one ends the session.
 */
package action.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import util.Logger;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final ActionManager manager;
    private int started;

    public LifecycleCallbacks(ActionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            // isReturnUser also refreshes the launch time that checkActivationState uses.
            Logger.info("return user: " + manager.isReturnUser());
            manager.checkActivationState();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        manager.onActivityVisible(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            manager.recordPauseTime();
            manager.updateDuration();
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
