package standin.phone;

import android.view.MotionEvent;
import android.widget.Gallery;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * The host's Gallery fling. The platform's fling re-posts itself and reads the animation clock, which stands still
 * under Robolectric's paused looper, so a fling never ends. Here a fling moves the selection by one item per
 * 400 px/s at once (a wheel spun with the spinner's 3000-4800 px/s turns 8-12 items), and the Gallery reports
 * the new selection to its listener as after a real fling.
 */
@Implements(Gallery.class)
public class ShadowGallery extends ShadowAbsSpinner {
    @RealObject
    private Gallery gallery;

    @Implementation
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int items = Math.round(Math.abs(velocityX) / 400f);
        gallery.setSelection(gallery.getSelectedItemPosition() + (velocityX > 0 ? -items : items), true);
        return true;
    }
}
