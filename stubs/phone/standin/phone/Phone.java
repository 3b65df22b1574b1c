package standin.phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for running the app as a user does (bin/start): starts the app in Robolectric and plays
 * the steps of the file named by -Dphone.steps (or $PHONE_STEPS), one per line, printing the visible screen
 * after each. Not a test: surefire runs it only when asked by name (-Dtest=Phone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Context context = ApplicationProvider.getApplicationContext();
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("phone.steps", System.getenv("PHONE_STEPS"));
        List<String> steps = file == null ? List.of("launch", "screen") : Files.readAllLines(Paths.get(file));
        startProviders();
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
        if (info.providers == null) return;
        for (android.content.pm.ProviderInfo p : info.providers) {
            try {
                Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(p.name)).create(p);
            } catch (Throwable t) {
                out("! provider " + p.name + ": " + t);
            }
        }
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
        String what = words.get(0).contains("=") ? "" : words.get(0);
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
        for (String w : words) if (w.contains("=")) putExtra(intent, w.substring(0, w.indexOf('=')), w.substring(w.indexOf('=') + 1));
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
        if (top != null) stack.get(stack.size() - 1).pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).create();
        // one that finishes in onCreate is never shown: the one below was only paused
        if (started.get().isFinishing()) {
            started.destroy();
            if (top != null) stack.get(stack.size() - 1).resume();
            out("  (" + cls.getSimpleName() + " finished)");
            return;
        }
        if (top != null) stack.get(stack.size() - 1).stop();
        stack.add(started.start().postCreate(null).resume().visible().topActivityResumed(true));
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
        while (!(longClick ? c.isLongClickable() : c.isClickable()) && c.getParent() instanceof View) c = (View) c.getParent();
        if (!(longClick ? c.isLongClickable() : c.isClickable())) c = v;
        out("  (" + (longClick ? "long-tap " : "tap ") + describe(c) + ")");
        if (longClick) c.performLongClick(); else c.performClick();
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

    private void back() {
        Activity a = top();
        if (a == null) throw new IllegalStateException("no activity");
        a.onBackPressed();
    }

    /** Scrolls the list that is TARGET or holds it to its end and lets it come to rest (as a finger's fling would). */
    private void scroll(View v) {
        while (!(v instanceof androidx.recyclerview.widget.RecyclerView) && !(v instanceof android.widget.AbsListView)
                && !(v instanceof android.widget.ScrollView) && v.getParent() instanceof View) v = (View) v.getParent();
        out("  (scroll " + describe(v) + ")");
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) v;
            rv.scrollToPosition(Math.max(0, rv.getAdapter().getItemCount() - 1));
            shadowOf(Looper.getMainLooper()).idle();
            rv.smoothScrollBy(0, rv.getHeight());
            rv.stopScroll();
        } else if (v instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) v).smoothScrollToPosition(((android.widget.AbsListView) v).getCount() - 1);
        } else {
            ((android.widget.ScrollView) v).fullScroll(View.FOCUS_DOWN);
        }
    }

    private void waitFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
        // the system's part: an update for a provider goes to each of its widgets (the host reapplies it to its view)
        long[] updated = {0};
        Object service = ReflectionHelpers.getField(manager, "mService");
        Class<?> api = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, (p, m, a) -> {
            if (!m.getName().equals("updateAppWidgetProvider")) return m.invoke(service, a);
            manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) a[0]), (RemoteViews) a[1]);
            updated[0] = System.currentTimeMillis();
            return null;
        }));
        int id = 1;
        for (ComponentName cn : widgetProviders()) {
            if (manager.getAppWidgetIds(cn).length == 0) shadowOf(manager).bindAppWidgetId(id++, cn);
            context.sendBroadcast(new Intent(action).setComponent(cn).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(cn)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent s; (s = shadowOf((Application) context).getNextStartedService()) != null; )
            Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s).create().startCommand(0, 1);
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

    // ---- the screen

    /** Lets the main looper and short background work run, and follows activities the app starts or finishes. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            waitFor(100);
            Activity top = top();
            // with no activity up, what the home screen's widgets start
            Intent next = top == null ? shadowOf((Application) context).getNextStartedActivity() : shadowOf(top).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            if (top == null) return;
            if (top.isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                c.pause().stop().destroy();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                out("  (" + top.getClass().getSimpleName() + " finished)");
                continue;
            }
            if (round >= 2) return;
        }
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
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) out("  [toast] \"" + toast + "\"");
        lastToast = toast;
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean show = v.getId() != View.NO_ID && idName(v.getId()) != null || text(v) != null;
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
        if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append("  [checked]");
        if (!v.isEnabled()) sb.append("  [disabled]");
        return sb.toString();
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
