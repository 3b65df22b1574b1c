/*
 * Tracks which activity is on screen, the classes of earlier activities and whether the app is in
 * the foreground, so that SDK screens can send the user back to a fitting activity. init creates
 * the history stack and registers the lifecycle and Foreground listeners; until it runs, add
 * ignores every activity because the stack is null. Activity start events feed add, which pushes
 * the previous activity's class and updates the current and full-screen activities, and goBack
 * later consumes that history. Most of this state is static and shared by every instance, while
 * firstClass, mainClazz and isInit belong to each instance.
 */
package com.jalbelor.footmarkssdk;

import android.util.Log;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FMApplicationManager {
    
    /**
     * Returns the shared static state, which stays Untracked until setCurrentActivity or the
     * Foreground listener changes it.
     */
    public ApplicationState getApplicationState() {
        return applicationState;
    }
    public static ApplicationState applicationState = ApplicationState.Untracked;
    private static Activity currentActivity;
    private static Activity currentFullscreenActivity;
    private Class<?> mainClazz;
    protected Class<?> firstClass;
    /**
     * Holds the classes of activities left behind, with the most recent on top. It is null before
     * init and after shutdown.
     */
    private static ArrayDeque<Class<?>> stack;
    private static List<String> blackList;
    /**
     * These built-in class names are skipped by add's full-screen tracking and by the first three
     * choices in goBack.
     */
    private static final List<String> blackListConstant = Arrays.asList(
        "com.jalbelor.footmarkssdk.ExperiencePopup",
            "com.jalbelor.footmarkssdk.AboutActivity",
            "com.jalbelor.fmdemo.CustomExperience"
    );

    private boolean isInit;

    boolean needsInit() {
        return !isInit;
    }

    /**
     * Clears the shared activity state so that needsInit reports true again; add ignores
     * activities until the next init.
     */
    void shutdown() {
        currentActivity = null;
        currentFullscreenActivity = null;
        stack = null;
        isInit = false;
    }

    /**
     * Lazily merges the built-in names with those stored through FMSdkPrefs and caches the result
     * in a static field, so later changes reach the cached list only through addToBlacklist.
     */
    List<String> getBlacklist() {
        if (blackList == null) {
            List<String> list = new ArrayList<>(blackListConstant);
            list.addAll(FMSdkPrefs.getBlacklistAdds());
            blackList = list;
        }
        return blackList;
    }
    
    /**
     * Pushes the outgoing activity's class only when it differs from the stack top, so restarting
     * the same screen does not stack duplicates. For example, starting A, then ExperiencePopup,
     * then A again leaves ExperiencePopup on top with A beneath it, and A as the full-screen
     * activity.
     */
    void add(Activity act) {
        if (act != null && stack != null) {
            if (firstClass == null) {
                firstClass = act.getClass();
            }
            if (currentActivity != null) {
                Class<?> lastClass = stack.peek();
                if (currentActivity.getClass() != lastClass) {
                    stack.push(currentActivity.getClass());
                }
            }
            currentActivity = act;
            // A blacklisted class becomes current but leaves currentFullscreenActivity on the last
            // non-blacklisted activity.
            if (!getBlacklist().contains(currentActivity.getClass().getName())) {
                currentFullscreenActivity = currentActivity;
            }
            
            Log.i("actManager", "current = " + currentActivity.getClass().getName());
            if (currentFullscreenActivity != null) {
                Log.i("actManager", "current full screen = " + currentFullscreenActivity.getClass().getName());
            }
            if (stack.size() > 0) {
                Log.i("actManager", "last in stack = " + stack.peek().getName());
            }
            Log.i("actManager", "-----------------------------------------------------");
        }
    }
    
    public Activity getCurrentActivity() {
        return currentActivity;
    }
    
    public Activity getCurrentFullscreenActivity() {
        return currentFullscreenActivity;
    }
    
    /**
     * Marks the app as Foreground before recording the activity, for callers that report an
     * activity themselves rather than through the lifecycle callback.
     */
    public void setCurrentActivity(Activity act) {
        applicationState = ApplicationState.Foreground;
        add(act);
    }
    
    public void setMainClass(Class<?> clazzString) {
        mainClazz = clazzString;
    }
    
    /**
     * Unregistering first keeps a repeated init from registering the same listener twice. If
     * Foreground.get throws IllegalStateException, Foreground.init is used instead before the
     * listener is added.
     */
    void init(Application application) {
        Log.i("actManager", "register lifecycle callbacks");
        
        stack = new ArrayDeque<Class<?>>();
        application.unregisterActivityLifecycleCallbacks(activityListener);
        application.registerActivityLifecycleCallbacks(activityListener);
        
        Log.i("actManager", "init Foreground");
        try {
            Foreground.get(application).addListener(foregroundListener);
        }
        catch (IllegalStateException e) {
            Foreground.init(application).addListener(foregroundListener);
        }

        Log.i("actManager", "init finished");
        isInit = true;
    }

    Application.ActivityLifecycleCallbacks activityListener = new Application.ActivityLifecycleCallbacks() {
        
        @Override
        public void onActivityStopped(Activity activity) {
            
        }
        
        // Only start events are tracked; all other callbacks are empty.
        @Override
        public void onActivityStarted(Activity activity) {
            add(activity);
        }
        
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            
        }
        
        @Override
        public void onActivityResumed(Activity activity) {
            
        }
        
        @Override
        public void onActivityPaused(Activity activity) {
            
        }
        
        @Override
        public void onActivityDestroyed(Activity activity) {
            
        }
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            
        }
    };

    Foreground.Listener foregroundListener = new Foreground.Listener() {

        @Override
        public void onBecameForeground(Activity act) {
            applicationState = ApplicationState.Foreground;
            Log.i("actManager", "became foreground");
        }
        
        // Clearing currentActivity makes goBack skip its second choice while the app is in the
        // background; currentFullscreenActivity is kept.
        @Override
        public void onBecameBackground() {
            applicationState = ApplicationState.Background;
            currentActivity = null;
            Log.i("actManager", "became background");
        }
    };

    /**
     * Pops and returns the most recent class, or null when the stack is empty. The stack must
     * exist, so this needs init first.
     */
    Class<?> getLast() {
        Class<?> last = null;
        if (!stack.isEmpty()) {
            last = stack.pop();
        }
        return last;
    }
    
    /**
     * Picks a destination in this order: the stack top, which is popped, then the current
     * activity, then the first activity class ever seen, each used only if not blacklisted, and
     * finally mainClazz without a blacklist check. A blacklisted stack top is left on the stack.
     * The chosen class is started in a new task, and act is finished in every case, even when no
     * destination was found.
     */
    public void goBack(Activity act) {
        Class<?> clazz = null;
        if( (stack != null) && !stack.isEmpty() && !getBlacklist().contains(stack.peek().getName())) {
            clazz = stack.pop();
            Log.i("actManager", "stack.pop " + clazz.getName());
        } else if ((currentActivity != null) && !getBlacklist().contains(currentActivity.getClass().getName())) {
            clazz = currentActivity.getClass();
            Log.i("actManager", "currentActivity " + clazz.getName());
        } else if ((firstClass != null) && !getBlacklist().contains(firstClass.getName())) {
            clazz = firstClass;
            Log.i("actManager", "firstClass " + clazz.getName());
        } else if (mainClazz != null){
            clazz = mainClazz;
            Log.i("actManager", "mainClazz " + clazz.getName());
        }
        currentActivity = null;

        if (clazz != null) {
            Log.i("actManager", "go back to " + clazz.getName());
            Intent intent = new Intent(act, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(intent);
        }
        act.finish();
    }
    
    /**
     * Persists the name through FMSdkPrefs and also adds it to the cached list when that list
     * already exists, without creating duplicates.
     */
    public void addToBlacklist(String blacklistClassname) {
        FMSdkPrefs.addToBlacklist(blacklistClassname);
        if (blackList != null && !blackList.contains(blacklistClassname)) {
            blackList.add(blacklistClassname);
        }
    }
    
}
