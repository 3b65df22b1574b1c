/*
 * Stand-in for the renamed copy (package com.renravel.facebook) of the Facebook Android SDK 3.x
 * Session/Request API used by the ZBi FacebookActivity. No Facebook service is reached: it logs
 * what it is given; a login (openForRead) fails as the user's cancel would (CLOSED_LOGIN_FAILED),
 * a permission request on an open session is granted, and a Graph request completes without error
 * with an empty result {"data":[]}. Callbacks run on the main looper.
 */
package com.renravel.facebook;

import android.os.Bundle;

public class Request {
    final Session session;
    final String graphPath;
    final Bundle parameters;
    final HttpMethod httpMethod;
    final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "{Request: method: " + httpMethod + ", graphPath: " + graphPath + ", parameters: " + parameters + "}";
    }

    public interface Callback {
        void onCompleted(Response response);
    }
}
