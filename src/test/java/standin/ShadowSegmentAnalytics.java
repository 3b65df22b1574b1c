package standin;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.shadow.api.Shadow.directlyOn;

/**
 * Test support for Segment's Analytics, a static singleton that outlives a test: the message that sets up its
 * integrations goes to the main looper from its own thread, and Robolectric empties that looper between tests,
 * so it can be lost; an event queued for a client that was never set up is then skipped, not run against nothing.
 */
@Implements(className = "com.segment.analytics.Analytics", isInAndroidSdk = false)
public class ShadowSegmentAnalytics {
    @RealObject
    private Object analytics;

    @Implementation
    protected void performRun(@ClassName("com.segment.analytics.IntegrationOperation") Object operation) throws ClassNotFoundException {
        if (ReflectionHelpers.getField(analytics, "integrations") == null) return;
        Class<?> type = Class.forName("com.segment.analytics.IntegrationOperation", false, analytics.getClass().getClassLoader());
        directlyOn(analytics, "com.segment.analytics.Analytics", "performRun", ClassParameter.from(type, operation));
    }
}
