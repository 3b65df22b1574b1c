package standin.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Registered in surefire's configuration (property "listener"): starts the stand-in server in the test JVM,
 * outside Robolectric's sandbox, before the first test runs.
 */
public class StartServerListener extends RunListener {
    public StartServerListener() throws Exception {
        StandInServer.startOnce();
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.startOnce();
    }
}
