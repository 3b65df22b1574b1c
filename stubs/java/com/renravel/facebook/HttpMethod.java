/*
 * Stand-in for the renamed copy (package com.renravel.facebook) of the Facebook Android SDK 3.x
 * Session/Request API used by the ZBi FacebookActivity. No Facebook service is reached: it logs
 * what it is given; a login or permission request opens the session, and every Graph request
 * completes without error with an empty result {"data":[]}. Callbacks run on the main looper.
 */
package com.renravel.facebook;

public enum HttpMethod {
    GET, POST
}
