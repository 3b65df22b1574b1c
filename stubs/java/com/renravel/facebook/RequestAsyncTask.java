/*
 * Stand-in for the renamed copy (package com.renravel.facebook) of the Facebook Android SDK 3.x
 * Session/Request API used by the ZBi FacebookActivity. No Facebook service is reached: it logs
 * what it is given; a login (openForRead) fails as the user's cancel would (CLOSED_LOGIN_FAILED),
 * a permission request on an open session is granted, and a Graph request completes without error
 * with an empty result {"data":[]}. Callbacks run on the main looper.
 */
package com.renravel.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renravel.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAsyncTask {
    private final Request request;

    public RequestAsyncTask(Request request) {
        this.request = request;
    }

    public RequestAsyncTask execute() {
        Log.i("FacebookStandIn", "execute " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = new JSONObject();
                try {
                    result.put("data", new JSONArray());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (request.callback != null) {
                    request.callback.onCompleted(new Response(request, new GraphObject() {
                        @Override
                        public JSONObject getInnerJSONObject() {
                            return result;
                        }
                    }, null));
                }
            }
        });
        return this;
    }
}
