package standin.phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The platform's ViewAnimator (ViewFlipper) instead of Robolectric's simplified one, which neither wraps the
 * displayed child when a view is inserted before it nor plays the in/out animations whose listeners the app
 * uses (the featured recipes' flipper moves on in its animation end).
 */
@Implements(ViewAnimator.class)
public class ShadowPlatformViewAnimator extends ShadowViewAnimator {
    @RealObject
    private ViewAnimator animator;

    @Implementation
    @Override
    protected int getDisplayedChild() {
        return reflector(Platform.class, animator).getDisplayedChild();
    }

    @Implementation
    @Override
    protected void setDisplayedChild(int whichChild) {
        reflector(Platform.class, animator).setDisplayedChild(whichChild);
    }

    @Implementation
    @Override
    protected View getCurrentView() {
        return reflector(Platform.class, animator).getCurrentView();
    }

    @Implementation
    @Override
    protected void showNext() {
        reflector(Platform.class, animator).showNext();
    }

    @Implementation
    @Override
    protected void showPrevious() {
        reflector(Platform.class, animator).showPrevious();
    }

    @ForType(ViewAnimator.class)
    interface Platform {
        @Direct
        int getDisplayedChild();

        @Direct
        void setDisplayedChild(int whichChild);

        @Direct
        View getCurrentView();

        @Direct
        void showNext();

        @Direct
        void showPrevious();
    }
}
