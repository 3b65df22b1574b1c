/*
 * Starts Facebook actions one at a time by opening FacebookActivity with the action's params,
 * method and request id packed into the intent. queueAction adds an action and launches it at once
 * only when nothing is running. The running flag stays true until startNextInQueue finds the queue
 * empty or resetQueue clears it, so startNextInQueue has to be called after each action finishes,
 * or later actions stay queued. A base64 image is handed over through a static field instead of
 * the intent.
 */
package com.renravel.zbi.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.activities.FacebookActivity;
import com.renravel.zbi.webplayer.command.MissingArgumentException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

public class FacebookUtility {

    private static final String TAG = FacebookUtility.class.getSimpleName();
    // map keys
    public static final String DATA = "data";
    // constants to lookup for params
    public static final String CAPTION = "caption";
    public static final String COMMENTS = "comments";

    public static final String LINK = "link";
    public static final String PICTURE = "picture";
    public static final String SOURCE = "source";
    public static final String LIKES = "likes";
    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String MESSAGE = "message";

    public static final String DOES_USER_LIKE = "doesUserLike";

    public static final String DESCRIPTION = "description";
    public static final String PHOTO_NAME = "name";

    public static final String OBJECT = "object";

    /**
     * Static, so it holds only the image of the latest launch; each launch overwrites it, with
     * null when no image was given.
     */
    private static String base64param;

    public static String getBase64Param() {
        return base64param;
    }

    public static void setBase64Param(String base64param) {
        FacebookUtility.base64param = base64param;
    }

    public enum RequestedMethod {

        ACTION,
        COMMENT,
        INTERNAL_LIKE,
        REQUEST_DATA,
        REQUEST_LIKES,
        REQUEST_COMMENTS,
        SHARE,
        SHARE_PHOTO,
        REQUEST_READ_PERMISSIONS,
        REQUEST_PUBLISH_PERMISSIONS,
        HAS_LIKED
    }

    /**
     * Captures the arguments of one queued call so launchFacebookAction can replay them later.
     */
    public class QueuedAction {

        public Map<String, Object> params;
        public Context context;
        public RequestedMethod method;

        public QueuedAction() {
        }

        public void launchFacebookAction() throws MissingArgumentException {
            FacebookUtility.launchFacebookAction(params, context, method);
        }
    }

    private static FacebookUtility instance;
    private boolean running = false;
    private LinkedList<QueuedAction> queue = new LinkedList<QueuedAction>();

    private FacebookUtility() {
    }

    public static synchronized FacebookUtility getInstance() {
        if (instance == null) {
            instance = new FacebookUtility();
        }
        return instance;
    }

    /**
     * Can be called directly, bypassing the queue and its running flag.
     */
    public static void launchFacebookAction(Map<String, Object> facebookParams, Context context, RequestedMethod method) throws MissingArgumentException {

        // The request id is read before anything else, so a missing id throws before the image
        // field or any intent is touched.
        String requestId = (String) facebookParams.get("requestId");
        Log.d(TAG, "launchFacebookAction - 'requestId': " + requestId + ", method: " + method);
        if (requestId == null) {
            throw new MissingArgumentException("You must specify param: requestId");
        }

        Bundle params = new Bundle();

        // Removing the key from the caller's map keeps the image string out of the intent extras;
        // the activity side reads it through getBase64Param.
        if (facebookParams.containsKey("base64Image")) {
            FacebookUtility.setBase64Param((String) facebookParams.get("base64Image"));
            facebookParams.remove("base64Image");
        } else {
            FacebookUtility.setBase64Param(null);
        }

        // The map must actually be a HashMap, since it is cast before being stored as a
        // Serializable extra.
        params.putSerializable(FacebookActivity.EXTRA_FACEBOOK_PARAMS, (HashMap<String, Object>) facebookParams);
        params.putSerializable(FacebookActivity.EXTRA_FACEBOOK_ACTION, method);
        params.putString(FacebookActivity.EXTRA_REQUEST_ID, requestId);
        Intent intent = new Intent(context, FacebookActivity.class);
        intent.putExtras(params);

        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Queues a facebook action to be executed when the queue is ready.
     *
     * @param params
     * @param context
     * @param method
     * @throws MissingArgumentException
     */
    public void queueAction(Map<String, Object> params, Context context, RequestedMethod method) throws MissingArgumentException {
        Log.d(TAG, "queueAction");
        QueuedAction queuedAction = new QueuedAction();
        queuedAction.params = params;
        queuedAction.context = context;
        queuedAction.method = method;

        queue.add(queuedAction);

        // With an idle, empty queue the new action is removed again at once and launched; while
        // running, it waits for startNextInQueue.
        if (!running) {
            running = true;
            try {
                queue.removeFirst().launchFacebookAction();
            } catch (MissingArgumentException e) {
                // The failed action has already left the queue, so clearing the flag lets the next
                // queueAction start fresh instead of waiting forever.
                running = false;
                throw e;
            }
        }
    }

    /**
     * Resets the queue
     */
    public void resetQueue() {
        Log.d(TAG, "resetQueue");
        queue.clear();
        this.running = false;
    }

    /**
     * Executes the next facebook action in the queue
     */
    public void startNextInQueue() {
        Log.d(TAG, "startNextInQueue");
        QueuedAction action;
        try {
            // An empty queue ends the chain: running goes back to false so the next queueAction
            // launches immediately.
            action = queue.removeFirst();
        } catch (NoSuchElementException e) {
            Log.d(TAG, "startNextInQueue: NoSuchElementException");
            running = false;
            return;
        }
        try {
            action.launchFacebookAction();
        } catch (MissingArgumentException e) {
            Log.w(TAG, "Error executing command " + TAG + ": RequestedAction." + action.method + " (params: " + ZBi.Gson_Parser.toJson(action.params) + ")", e);
            // The action without a request id is dropped and the next one is tried; the recursion
            // ends when the queue empties or a launch succeeds.
            startNextInQueue();
        }
    }
}
