package standin.phone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for running the app as a user does (bin/start): starts the app in Robolectric and plays
 * the steps of the file named by -Dphone.steps (or $PHONE_STEPS), one per line, printing the visible screen
 * after each. Not a test: surefire runs it only when asked by name (-Dtest=Phone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Context context;
    private CharSequence lastToast;
    /** A gallery pick the app waits for (answered by the step pick FILE), and the activity that asked. */
    private Intent pick;
    private Activity pickFrom;
    /** The activity whose permission request waits for the step allow or deny. */
    private Activity asking;
    private ShadowActivity.PermissionsRequest answered;
    private static final String CROP = "com.android.camera.action.CROP";
    /** The request codes of the intents started for a result, and for each activity so started, who asked and how. */
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
    private final Map<Activity, Object[]> askedBy = new IdentityHashMap<>();
    private int logged;

    @Test
    public void run() throws Exception {
        // the device as the app finds it at its start: Bluetooth LE, switched on, and the location permission granted
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback((app, stage) -> {
            if (stage != ApplicationStage.PRE_ON_CREATE) return;
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        });
        context = ApplicationProvider.getApplicationContext();
        String file = System.getProperty("phone.steps", System.getenv("PHONE_STEPS"));
        List<String> steps = file == null ? List.of("launch", "screen") : Files.readAllLines(Paths.get(file));
        startProviders();
        installApps(context);
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out("\n> " + line);
            try {
                step(line);
            } catch (Throwable t) {
                out("! " + t);
                Throwable root = t;
                for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
                    out("!   caused by " + c);
                    root = c;
                }
                StackTraceElement[] st = root.getStackTrace();
                for (int i = 0; i < Math.min(6, st.length); i++) out("!     at " + st[i]);
            }
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1].trim() : "";
        switch (w[0]) {
            case "launch": launch(arg); break;
            case "screen": break;
            case "tap": click(find(arg), false); break;
            case "longtap": click(find(arg), true); break;
            case "type": type(arg); break;
            case "menu": menu(arg); break;
            case "back": back(); break;
            case "scroll": scroll(find(arg)); break;
            case "wait": waitFor((long) (Double.parseDouble(arg) * 1000)); break;
            case "shot": shot(arg); break;
            case "broadcast": broadcast(arg); break;
            case "pick": pick(arg); break;
            case "allow": case "deny": answerPermission(w[0].equals("allow")); break;
            case "banner": banner(arg); break;
            default: throw new IllegalArgumentException("unknown step: " + w[0]);
        }
        settle();
        screen();
    }

    /** Creates the manifest's content providers, as the system does at process start (Robolectric does not). */
    @SuppressWarnings("unchecked")
    private void startProviders() throws Exception {
        android.content.pm.PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA);
        bindServices(context);
        if (info.providers == null) return;
        for (android.content.pm.ProviderInfo p : info.providers) {
            try {
                Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(p.name)).create(p);
            } catch (Throwable t) {
                out("! provider " + p.name + ": " + t);
            }
        }
    }

    /**
     * The app as installed on a phone: its install-time permissions (network) granted, and the phone's other apps:
     * mail, the default SMS app, and a gallery with its crop screen.
     */
    public static void installApps(Context context) throws Exception {
        shadowOf((Application) context.getApplicationContext()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        app(context, "standin.mail", new IntentFilter(Intent.ACTION_SEND, "message/rfc822"));
        app(context, "standin.sms", new IntentFilter(Intent.ACTION_SEND, "image/*"));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("standin.sms");
        app(context, "standin.gallery", new IntentFilter(Intent.ACTION_GET_CONTENT, "image/*"), new IntentFilter(CROP, "image/*"));
    }

    private static void app(Context context, String pkg, IntentFilter... filters) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(cn);
        for (IntentFilter f : filters) pm.addIntentFilterForActivity(cn, f);
    }

    // ---- steps

    private void launch(String arg) throws Exception {
        // words split at blanks outside {} (a Class{json} extra may hold blanks)
        List<String> words = new ArrayList<>(List.of(""));
        int depth = 0;
        for (char c : arg.toCharArray()) {
            if (Character.isWhitespace(c) && depth == 0) { words.add(""); continue; }
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            words.set(words.size() - 1, words.get(words.size() - 1) + c);
        }
        String what = words.get(0);
        Intent intent;
        if (what.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        } else if (what.contains(":")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(what));
        } else if (classExists(what)) {
            intent = new Intent().setClassName(context, what);
        } else {
            intent = new Intent(what);
        }
        for (String w : words.subList(1, words.size())) if (w.contains("=")) putExtra(intent, w.substring(0, w.indexOf('=')), w.substring(w.indexOf('=') + 1));
        start(intent);
    }

    /** An extra as the caller gives it: a number, true/false, a Serializable as Class{json}, or text. */
    private static void putExtra(Intent intent, String key, String value) throws Exception {
        int brace = value.indexOf('{');
        if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
        else if (value.matches("-?\\d+")) intent.putExtra(key, Long.parseLong(value));
        else if (value.matches("-?\\d*\\.\\d+")) intent.putExtra(key, Double.parseDouble(value));
        else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
        else if (brace > 0 && classExists(value.substring(0, brace)))
            intent.putExtra(key, (java.io.Serializable) new com.google.gson.Gson().fromJson(value.substring(brace), Class.forName(value.substring(0, brace))));
        else intent.putExtra(key, value);
    }

    private void start(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("no activity of the app handles " + intent);
            cn = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            intent.setComponent(cn);
        }
        // an activity already on top that is singleTop gets the intent as a new intent
        Activity top = top();
        if (top != null && top.getClass().getName().equals(cn.getClassName())
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0 && singleTop(top)) {
            stack.get(stack.size() - 1).newIntent(intent);
            return;
        }
        // a singleTask activity lower down gets the intent, and the ones above it end
        if (info(cn).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK)
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).get().getClass().getName().equals(cn.getClassName())) continue;
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                    end(c.get() == top ? c.pause().stop() : c);
                }
                stack.get(i).newIntent(intent).restart().resume();
                return;
            }
        if (top != null) stack.get(stack.size() - 1).pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).create();
        // one that finishes in onCreate is never shown: the one below was only paused
        if (started.get().isFinishing()) {
            end(started);
            if (top != null) stack.get(stack.size() - 1).resume();
            out("  (" + cls.getSimpleName() + " finished)");
            return;
        }
        if (top != null) stack.get(stack.size() - 1).stop();
        // a noHistory activity ends once the user leaves it
        if (top != null && (info(top.getComponentName()).flags & android.content.pm.ActivityInfo.FLAG_NO_HISTORY) != 0) {
            top.finish();
            end(stack.remove(stack.size() - 1));
        }
        stack.add(started.start().postCreate(null).resume().visible().topActivityResumed(true));
    }

    /** Destroys an activity and, as the system does, closes the windows (dialogs) it left open. */
    private void end(ActivityController<? extends Activity> c) {
        Activity a = c.get();
        c.destroy();
        for (View root : roots()) {
            Context owner = root.getContext();
            while (owner instanceof android.content.ContextWrapper && owner != a) owner = ((android.content.ContextWrapper) owner).getBaseContext();
            if (owner == a && root != a.getWindow().getDecorView()) a.getWindowManager().removeViewImmediate(root);
        }
    }

    private android.content.pm.ActivityInfo info(ComponentName cn) throws Exception {
        return context.getPackageManager().getActivityInfo(cn, 0);
    }

    private boolean singleTop(Activity a) {
        try {
            int mode = context.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode;
            return mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        } catch (Exception e) {
            return false;
        }
    }

    private void click(View v, boolean longClick) {
        View c = v;
        while (!(longClick ? c.isLongClickable() : c.isClickable()) && c.getParent() instanceof View) {
            View parent = (View) c.getParent();
            // an item of a list (a Spinner's dropdown, an AlertDialog's items): the list's item click, as a finger's
            if (!longClick && parent instanceof AdapterView && !(parent instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(c);
                out("  (tap item " + position + " " + describe(c) + " of " + describe(list) + ")");
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
            c = parent;
        }
        if (!(longClick ? c.isLongClickable() : c.isClickable())) c = v;
        out("  (" + (longClick ? "long-tap " : "tap ") + describe(c) + ")");
        // a wheel (Gallery): its centred item
        if (!longClick && v instanceof android.widget.Gallery && ((android.widget.Gallery) v).getSelectedView() != null) {
            android.widget.Gallery g = (android.widget.Gallery) v;
            g.performItemClick(g.getSelectedView(), g.getSelectedItemPosition(), g.getSelectedItemId());
        } else if (longClick) c.performLongClick(); else c.performClick();
    }

    private void type(String arg) {
        String[] p = arg.split("\\s+", 2);
        View v = find(p[0]);
        String text = p.length > 1 ? p[1] : "";
        if (v instanceof SearchView) {
            ((SearchView) v).setQuery(text, true);
        } else if (v instanceof EditText) {
            v.requestFocus();
            ((EditText) v).setText(text);
        } else {
            throw new IllegalArgumentException(p[0] + " is no EditText or SearchView: " + describe(v));
        }
    }

    private void menu(String item) {
        List<View> all = new ArrayList<>();
        for (View root : roots()) collect(root, all, false);
        for (View v : all) {
            if (v instanceof NavigationView && perform(((NavigationView) v).getMenu(), item)) return;
        }
        for (View v : all) {
            if (v instanceof Toolbar && perform(((Toolbar) v).getMenu(), item)) return;
            // the platform action bar of plain Activities (the older generation's options menu)
            if (v instanceof android.widget.Toolbar && perform(((android.widget.Toolbar) v).getMenu(), item)) return;
        }
        Activity a = top();
        Menu options = a == null ? null : shadowOf(a).getOptionsMenu();
        if (options != null && perform(options, item)) return;
        throw new IllegalArgumentException("no menu item " + item);
    }

    private boolean perform(Menu menu, String item) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (item.equals(idName(mi.getItemId())) || (mi.getTitle() != null && item.equalsIgnoreCase(mi.getTitle().toString()))) {
                out("  (menu item " + idName(mi.getItemId()) + " \"" + mi.getTitle() + "\")");
                if (!menu.performIdentifierAction(mi.getItemId(), 0)) {
                    Activity a = top();
                    if (a != null) a.onOptionsItemSelected(mi);
                }
                return true;
            }
            if (mi.hasSubMenu() && perform(mi.getSubMenu(), item)) return true;
        }
        return false;
    }

    /**
     * The system's part for the app's RoboSpice request service: its SpiceManagers bind it, and Robolectric answers
     * a bind with no service by itself, so the service is created and its binder handed out.
     */
    @SuppressWarnings("unchecked")
    public static void bindServices(Context context) throws Exception {
        android.content.pm.PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
        for (android.content.pm.ServiceInfo s : info.services) {
            Class<?> cls = Class.forName(s.name);
            if (!com.octo.android.robospice.SpiceService.class.isAssignableFrom(cls)) continue;
            Intent intent = new Intent(context, cls);
            Service service = Robolectric.buildService((Class<? extends Service>) cls, intent).create().get();
            shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
    }

    private void back() {
        Activity a = top();
        if (a == null) throw new IllegalStateException("no activity");
        a.onBackPressed();
    }

    /**
     * Scrolls the list that is TARGET or holds it to its end (or until more items come in) and lets it come to rest,
     * by pixels as a finger's swipes do: the list's scroll listeners see each downward dy and the state going back to
     * idle.
     */
    private void scroll(View v) {
        while (!(v instanceof androidx.recyclerview.widget.RecyclerView) && !(v instanceof android.widget.AbsListView)
                && !(v instanceof android.widget.ScrollView) && v.getParent() instanceof View) v = (View) v.getParent();
        out("  (scroll " + describe(v) + ")");
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) v;
            int swipes = 0, items = rv.getAdapter().getItemCount();
            do {
                rv.smoothScrollBy(0, Math.max(1, rv.getHeight()));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } while (rv.canScrollVertically(1) && rv.getAdapter().getItemCount() == items && ++swipes < 500);
        } else if (v instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) v).smoothScrollToPosition(((android.widget.AbsListView) v).getCount() - 1);
        } else {
            ((android.widget.ScrollView) v).fullScroll(View.FOCUS_DOWN);
        }
    }

    /** Answers the gallery pick that the app waits for with the image FILE. */
    private void pick(String file) {
        if (pick == null) throw new IllegalStateException("no gallery pick is waiting");
        File f = new File(file).getAbsoluteFile();
        if (!f.isFile()) throw new IllegalArgumentException("no file " + f);
        Intent request = pick;
        pick = null;
        shadowOf(pickFrom).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /**
     * The gallery's crop screen: writes the middle square of the image of the intent's data, at the asked size
     * (outputX x outputY), as JPEG to its EXTRA_OUTPUT.
     */
    public static void crop(Context context, Intent intent) throws Exception {
        Bitmap src;
        try (android.content.ContentProviderClient source = context.getContentResolver().acquireContentProviderClient(intent.getData());
             InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(source.openFile(intent.getData(), "r"))) {
            src = BitmapFactory.decodeStream(in);
        }
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, intent.getIntExtra("outputX", side), intent.getIntExtra("outputY", side), true);
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (android.content.ContentProviderClient target = context.getContentResolver().acquireContentProviderClient(output);
             OutputStream os = new ParcelFileDescriptor.AutoCloseOutputStream(target.openFile(output, "w"))) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        out("  (crop: " + side + "x" + side + " -> " + scaled.getWidth() + "x" + scaled.getHeight() + ")");
    }

    /** Answers the permission request that waits, as a tap on Allow or Deny would. */
    private void answerPermission(boolean allow) {
        if (asking == null) throw new IllegalStateException("no permission request is waiting");
        ShadowActivity.PermissionsRequest r = shadowOf(asking).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (allow) shadowOf((Application) context).grantPermissions(r.requestedPermissions);
        Activity a = asking;
        asking = null;
        answered = r;
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    private void waitFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawFrame();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * A broadcast. The widget update goes as the home screen sends it: to each widget provider of the app, with the
     * ids of its widgets (one bound per provider); the services it starts run; then the widgets' updates are awaited
     * (one, then none for a second; at most 30 s). With no activity up, the screen shows the widgets.
     */
    @SuppressWarnings("unchecked")
    private void broadcast(String action) throws Exception {
        if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // the system's part: an update for a provider goes to each of its widgets, a partial update to the widgets it
        // names (the host reapplies it to its view)
        long[] updated = {0};
        Object service = ReflectionHelpers.getField(manager, "mService");
        Class<?> api = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, (p, m, a) -> {
            boolean partial = m.getName().equals("partiallyUpdateAppWidgetIds");
            if (!partial && !m.getName().equals("updateAppWidgetProvider")) return m.invoke(service, a);
            manager.updateAppWidget(partial ? (int[]) a[1] : manager.getAppWidgetIds((ComponentName) a[0]), (RemoteViews) a[partial ? 2 : 1]);
            updated[0] = System.currentTimeMillis();
            return null;
        }));
        int id = 1;
        for (ComponentName cn : widgetProviders()) {
            if (manager.getAppWidgetIds(cn).length == 0) shadowOf(manager).bindAppWidgetId(id++, cn);
            context.sendBroadcast(new Intent(action).setComponent(cn).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(cn)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // each service started runs as the system would start it: the one of the app's manifest the intent resolves to
        for (Intent s; (s = shadowOf((Application) context).getNextStartedService()) != null; ) {
            ResolveInfo r = context.getPackageManager().resolveService(s, 0);
            if (r != null) Robolectric.buildService((Class<? extends Service>) Class.forName(r.serviceInfo.name), s).create().startCommand(0, 1);
        }
        for (long start = System.currentTimeMillis(), now = start; now - start < 30000 && (updated[0] == 0 || now - updated[0] < 1000); now = System.currentTimeMillis())
            waitFor(100);
    }

    private List<ComponentName> widgetProviders() {
        List<ComponentName> out = new ArrayList<>();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        for (ResolveInfo r : context.getPackageManager().queryBroadcastReceivers(update, 0))
            out.add(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
        return out;
    }

    /** The home screen: the views of the app's bound widgets. */
    private List<View> widgets() {
        List<View> out = new ArrayList<>();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (ComponentName cn : widgetProviders())
            for (int id : manager.getAppWidgetIds(cn)) if (shadowOf(manager).getViewFor(id) != null) out.add(shadowOf(manager).getViewFor(id));
        return out;
    }

    private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    /** Draws each window, as the screen's frames do: what moves on draw (a drawer sliding open) moves on. */
    private void drawFrame() {
        for (View root : roots()) if (root.getWidth() > 0) root.draw(frame);
    }

    private void shot(String name) throws Exception {
        List<View> roots = roots();
        View root = roots.get(roots.size() - 1);
        if (root.getWidth() == 0) throw new IllegalStateException("the screen is not laid out");
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File(name).getAbsoluteFile();
        try (OutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out("  (saved " + f + ")");
    }

    /**
     * AdMob mediation's part for a custom event banner: creates the class named, asks it for a banner with the server
     * parameter and size (dp, 320x50 unless given), and shows the view it hands back in a slot over the screen (or
     * prints the failure it reports).
     */
    private void banner(String arg) throws Exception {
        String[] p = arg.split("\\s+");
        String[] size = (p.length > 2 ? p[2] : "320x50").split("x");
        Activity a = top();
        if (a == null || p.length < 2) throw new IllegalArgumentException("banner needs an activity, a class and a server parameter");
        boolean[] answered = {false};
        CustomEventBanner ad = (CustomEventBanner) Class.forName(p[0]).getDeclaredConstructor().newInstance();
        ad.requestBannerAd(new CustomEventBannerListener() {
            @Override
            public void onReceivedAd(View view) {
                answered[0] = true;
                RelativeLayout slot = new RelativeLayout(a);
                slot.addView(view);
                a.addContentView(slot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                WebView page = view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof WebView ? (WebView) ((ViewGroup) view).getChildAt(0) : null;
                String shown = page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null ? ""
                        : shadowOf(page).getLastLoadDataWithBaseURL().data.replaceAll("<title>.*</title>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                out("  (banner received: " + describe(view) + " " + view.getLayoutParams().width + "x" + view.getLayoutParams().height + " px, showing \"" + shown + "\")");
            }

            @Override
            public void onFailedToReceiveAd() {
                answered[0] = true;
                out("  (banner failed: the custom event reported onFailedToReceiveAd)");
            }
        }, a, p[0], p[1], new AdSize(Integer.parseInt(size[0]), Integer.parseInt(size[1])), new MediationAdRequest(), null);
        for (long end = System.currentTimeMillis() + 20000; !answered[0] && System.currentTimeMillis() < end; ) waitFor(100);
    }

    // ---- the screen

    /** Lets the main looper and short background work run, and follows activities the app starts or finishes. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            waitFor(100);
            Activity top = top();
            // with no activity up, what the home screen's widgets start
            Intent next = top == null ? shadowOf((Application) context).getNextStartedActivity() : shadowOf(top).getNextStartedActivity();
            if (next != null) {
                for (ShadowActivity.IntentForResult r; top != null && (r = shadowOf(top).getNextStartedActivityForResult()) != null; )
                    requestCodes.put(r.intent, r.requestCode);
                Integer code = requestCodes.remove(next);
                Intent request = new Intent(next);
                if (ours(next)) start(next); else external(top, next);
                if (code != null && code >= 0 && request.getComponent() != null && top() != top) askedBy.put(top(), new Object[] {top, request});
                continue;
            }
            if (top != null && asking == null && shadowOf(top).getLastRequestedPermission() != null
                    && shadowOf(top).getLastRequestedPermission() != answered) {
                asking = top;
                out("  (the app asks for " + String.join(", ", shadowOf(top).getLastRequestedPermission().requestedPermissions) + ": allow or deny)");
            }
            if (top == null) return;
            if (top.isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                end(c.pause().stop());
                // its result goes back to the activity that started it for one
                Object[] by = askedBy.remove(top);
                if (by != null) shadowOf((Activity) by[0]).receiveResult((Intent) by[1], shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                out("  (" + top.getClass().getSimpleName() + " finished)");
                continue;
            }
            if (round >= 2) return;
        }
    }

    private boolean ours(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getPackageName().equals(context.getPackageName());
        return !context.getPackageManager().queryIntentActivities(new Intent(intent).setPackage(context.getPackageName()), 0).isEmpty();
    }

    /** An intent for another app is printed; a gallery pick waits for the step pick, the crop screen answers at once. */
    private void external(Activity from, Intent intent) throws Exception {
        out("  (started " + describe(intent) + ")");
        if (from == null) return;
        if (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())) {
            pick = intent;
            pickFrom = from;
        } else if (CROP.equals(intent.getAction())) {
            crop(context, intent);
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent());
        }
    }

    private static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(' ').append(i.getData());
        if (i.getType() != null) sb.append(" type ").append(i.getType());
        if (i.getPackage() != null) sb.append(" to ").append(i.getPackage());
        if (i.getComponent() != null) sb.append(" to ").append(i.getComponent().flattenToShortString());
        if (i.getStringExtra(Intent.EXTRA_TEXT) != null) sb.append(" text \"").append(i.getStringExtra(Intent.EXTRA_TEXT)).append('"');
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) sb.append(" [").append(describe(inner)).append(']');
        return sb.toString();
    }

    private void screen() {
        Activity a = top();
        if (a == null) {
            out("  (no activity)");
            for (View w : widgets()) {
                out("  [home screen widget]");
                print(w, 2);
            }
            return;
        }
        out("  [" + a.getClass().getName() + "]");
        List<View> below = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) if (c.get() != a) below.add(c.get().getWindow().getDecorView());
        for (View root : roots()) {
            if (root.getVisibility() != View.VISIBLE || below.contains(root)) continue;
            if (root != a.getWindow().getDecorView()) out("  [window " + root.getClass().getSimpleName() + "]");
            print(root, 1);
        }
        // what the app logged as errors since the last step
        for (List<ShadowLog.LogItem> logs = ShadowLog.getLogs(); logged < logs.size(); logged++)
            if (logs.get(logged).type >= android.util.Log.ERROR) out("  [log] " + logs.get(logged).tag + ": " + logs.get(logged).msg);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) out("  [toast] \"" + toast + "\"");
        lastToast = toast;
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean show = v.getId() != View.NO_ID && idName(v.getId()) != null || text(v) != null || url(v) != null;
        if (show) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) sb.append("  ");
            out(sb.append(describe(v)).toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), show ? depth + 1 : depth);
        }
    }

    private String describe(View v) {
        StringBuilder sb = new StringBuilder();
        String id = v.getId() == View.NO_ID ? null : idName(v.getId());
        if (id != null) sb.append(id).append("  ");
        sb.append(v.getClass().getSimpleName());
        String t = text(v);
        if (t != null) sb.append("  \"").append(t.replace("\n", "\\n")).append('"');
        if (url(v) != null) sb.append("  ").append(url(v));
        if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append("  [checked]");
        if (!v.isEnabled()) sb.append("  [disabled]");
        return sb.toString();
    }

    /** The URL a WebView loaded last, or null. */
    private static String url(View v) {
        return v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
    }

    private static String text(View v) {
        CharSequence t = null;
        if (v instanceof TextView) t = ((TextView) v).getText();
        if ((t == null || t.length() == 0) && v instanceof EditText) t = ((EditText) v).getHint();
        if ((t == null || t.length() == 0)) t = v.getContentDescription();
        return t == null || t.length() == 0 ? null : t.toString();
    }

    private String idName(int id) {
        if (id == View.NO_ID || (id >>> 24) == 0) return null;
        try {
            return context.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- finding views

    private View find(String target) {
        List<View> all = new ArrayList<>();
        List<View> roots = roots();
        List<View> below = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) if (c.get() != top()) below.add(c.get().getWindow().getDecorView());
        for (int i = roots.size() - 1; i >= 0; i--) if (!below.contains(roots.get(i))) collect(roots.get(i), all, true);
        if (top() == null) for (View w : widgets()) collect(w, all, true);
        for (View v : all) if (target.equals(idName(v.getId()))) return v;
        for (View v : all) if (target.equals(text(v))) return v;
        for (View v : all) if (text(v) != null && text(v).equalsIgnoreCase(target)) return v;
        for (View v : all) if (text(v) != null && text(v).toLowerCase().contains(target.toLowerCase())) return v;
        throw new IllegalArgumentException("nothing visible named or showing \"" + target + "\"");
    }

    private static void collect(View v, List<View> out, boolean visibleOnly) {
        if (visibleOnly && v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, visibleOnly);
        }
    }

    /** Window root views, bottom first: the activity's, then dialogs and popups. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Method m = g.getMethod("getWindowViews");
            roots.addAll((List<View>) m.invoke(global));
        } catch (Exception e) {
            Activity a = top();
            if (a != null) roots.add(a.getWindow().getDecorView());
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
        }
        return roots;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void out(String s) {
        System.out.println(s);
        System.out.flush();
    }
}
