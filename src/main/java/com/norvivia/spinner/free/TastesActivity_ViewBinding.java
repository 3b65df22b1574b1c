/*
 * Fills the activity's view fields by looking up each id inside a source view, and clears them
 * again in unbind. Binding must happen after the layout is set, and unbind may run once per
 * binding.
 */
package com.norvivia.spinner.free;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TastesActivity_ViewBinding implements Unbinder {
  private TastesActivity target;

  @UiThread
  public TastesActivity_ViewBinding(TastesActivity target) {
    // The decor view is the default source, so setContentView must already have run, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TastesActivity_ViewBinding(TastesActivity target, View source) {
    this.target = target;

    // An absent id yields null rather than an error, which suits the @Nullable fields; the string
    // names the field if the found view has the wrong type.
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.tastes_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.closeButton = Utils.findOptionalViewAsType(source, R.id.close_button, "field 'closeButton'", ImageButton.class);
    target.doneButton = Utils.findOptionalViewAsType(source, R.id.done_button, "field 'doneButton'", Button.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.myTitle = Utils.findOptionalViewAsType(source, R.id.my_tastes_title, "field 'myTitle'", TextView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.taste_tabs, "field 'tabLayout'", TabLayout.class);
    // The field is typed View, so a plain lookup needs no cast check.
    target.tabBaseline = source.findViewById(R.id.tabs_orange_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    TastesActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.closeButton = null;
    target.doneButton = null;
    target.title = null;
    target.myTitle = null;
    target.description = null;
    target.tabLayout = null;
    target.tabBaseline = null;
  }
}
