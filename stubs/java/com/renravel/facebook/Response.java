/*
 * Stand-in for the renamed copy (package com.renravel.facebook) of the Facebook Android SDK 3.x
 * Session/Request API used by the ZBi FacebookActivity. No Facebook service is reached: it logs
 * what it is given; a login (openForRead) fails as the user's cancel would (CLOSED_LOGIN_FAILED),
 * a permission request on an open session is granted, and a Graph request completes without error
 * with an empty result {"data":[]}. Callbacks run on the main looper.
 */
package com.renravel.facebook;

import com.renravel.facebook.model.GraphObject;

public class Response {
    private final Request request;
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(Request request, GraphObject graphObject, FacebookRequestError error) {
        this.request = request;
        this.graphObject = graphObject;
        this.error = error;
    }

    public Request getRequest() {
        return request;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
