/*
 * Runs one Facebook Graph request on behalf of a ZBi client request, named by a request id, a
 * FacebookUtility.RequestedMethod and a parameter map passed as intent extras. onCreate reuses or
 * builds the active Session. If the session is not open, it either fails with UserNotLoggedIn or
 * logs in, depending on whether the method is an explicit request. It then calls handleRequest,
 * which picks a perform method. Each perform method checks its parameters and either sends a GET
 * or POST through RequestAsyncTask or first shows a share dialog. One of three Request.Callback
 * fields turns the response into a client callback or error. Every exit goes through finish, which
 * clears session callbacks and moves FacebookUtility's queue on.
 */
package com.renravel.zbi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.renravel.facebook.FacebookRequestError;
import com.renravel.facebook.HttpMethod;
import com.renravel.facebook.Request;
import com.renravel.facebook.RequestAsyncTask;
import com.renravel.facebook.Response;
import com.renravel.facebook.Session;
import com.renravel.facebook.SessionState;
import com.renravel.zbi.Config;
import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.commands.errors.OneTouchSocialError;
import com.renravel.zbi.utilities.FacebookUtility;
import com.renravel.zbi.utilities.ResourceUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FacebookActivity extends Activity
{
    private static final String TAG = FacebookActivity.class.getSimpleName();
    /**
     * Extra keys are the fully qualified class name plus a suffix, e.g.
     * "com.renravel.zbi.activities.FacebookActivity.extraFacebookParams", so callers must use
     * these constants rather than literal strings.
     */
    public static final String EXTRA_FACEBOOK_PARAMS = FacebookActivity.class.getName() + ".extraFacebookParams";
    public static final String EXTRA_FACEBOOK_ACTION = FacebookActivity.class.getName() + ".extraFacebookAction";
    public static final String EXTRA_REQUEST_ID = FacebookActivity.class.getName() + ".extraRequestId";
    /**
     * Static, but onCreate resets it to false each time. It is set to true just before publish
     * permissions are requested, so the next opened-state callback runs the request instead of
     * asking again.
     */
    private static boolean gotPublishPermission;
    private String applicationId;
    /**
     * Id echoed back in every sendClientCallback and sendClientErrorCallback so the client can
     * match the answer to its request.
     */
    private String requestId;
    /**
     * Set in onCreate before anything can call finish, which relies on it being non-null for
     * purgeCallbacks.
     */
    private Session session;
    /**
     * Closes the screen when a share dialog is cancelled (back key), as its Cancel button does.
     */
    private final DialogInterface.OnCancelListener finishOnCancel = new DialogInterface.OnCancelListener()
    {
        public void onCancel(DialogInterface dialog)
        {
            if(!FacebookActivity.this.isFinishing())
            {
                FacebookActivity.this.finish();
            }
        }
    };
    /**
     * Kept as fields, not only passed to handleRequest, because the read and post callbacks
     * requeue this exact map and method when the session needs reopening.
     */
    HashMap<String, Object> parameters;
    FacebookUtility.RequestedMethod requestedMethod;

    /**
     * Any exception thrown while a perform method runs synchronously is reported as Unknown: a
     * ClassCastException from a wrongly typed parameter, an IllegalArgumentException from bad
     * base64, or an NPE from a null method in the switch. Failures inside the asynchronous
     * response callbacks happen later and are not caught here.
     */
    private void handleRequest(final HashMap<String, Object> parameters, FacebookUtility.RequestedMethod requestedMethod)
    {
        Log.d(TAG, String.format("Recieved and starting request id: %1$s, application id: %2$s, and method: %3$s", requestId, applicationId, requestedMethod));
        try
        {
            switch(requestedMethod)
            {
                case ACTION:
                    performFacebookAction(parameters);
                    break;
                case COMMENT:
                    performFacebookComment(parameters);
                    break;
                case REQUEST_COMMENTS:
                    performRequestFacebookComments(parameters);
                    break;
                case REQUEST_LIKES:
                    performRequestFacebookLikes(parameters);
                    break;
                case INTERNAL_LIKE:
                    performFacebookLike(parameters);
                    break;
                case REQUEST_DATA:
                    performFacebookRequestData(parameters);
                    break;
                case SHARE:
                    performFacebookShare(parameters);
                    break;
                case SHARE_PHOTO:
                    performFacebookSharePhoto(parameters);
                    break;
                case HAS_LIKED:
                    performFacebookHasUserLiked(parameters);
                    break;
                case REQUEST_READ_PERMISSIONS:
                    performRequestFacebookReadPermissions(parameters);
                    break;
                case REQUEST_PUBLISH_PERMISSIONS:
                    performRequestFacebookPublishPermissions(parameters);
                    break;
                default:
                    // Thrown deliberately so the catch below reports Unknown and finishes, like
                    // any other failure.
                    throw new IllegalArgumentException("Unknown RequestedMethod");
            }
        }
        catch(Exception e)
        {
            // Logs the whole parameter map as JSON via the shared Gson parser, which helps tell
            // which argument caused the failure.
            Log.w(TAG, "Error executing command " + TAG + ": RequestedAction." + requestedMethod + " (params: " + ZBi.Gson_Parser.toJson(parameters) + ")", e);
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
            FacebookActivity.this.finish();
        }
    }

    /**
     * True for every method except the five listed read-style ones. Of the methods handled in
     * handleRequest, ACTION, COMMENT, INTERNAL_LIKE, SHARE, SHARE_PHOTO and
     * REQUEST_PUBLISH_PERMISSIONS count as explicit and may open a login flow; the others fail if
     * no session is already open.
     */
    private boolean isExplicitRequest(FacebookUtility.RequestedMethod requestedMethod)
    {
        return  (requestedMethod != FacebookUtility.RequestedMethod.REQUEST_COMMENTS)
            &&  (requestedMethod != FacebookUtility.RequestedMethod.REQUEST_LIKES)
            &&  (requestedMethod != FacebookUtility.RequestedMethod.REQUEST_DATA)
            &&  (requestedMethod != FacebookUtility.RequestedMethod.HAS_LIKED)
            &&  (requestedMethod != FacebookUtility.RequestedMethod.REQUEST_READ_PERMISSIONS);
    }

    /**
     * Posts an Open Graph style action built as path/verb. Needs non-empty path and verb, a
     * non-null actionParams map and a requiredPermissions list; the list may be empty.
     */
    private void performFacebookAction(Map<String,Object> params)
    {
        String path = (String) params.get("path");
        if(path == null || path.length() < 1)
        {
            Log.w(TAG, "Recieved param 'path': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        String verb = (String) params.get("verb");
        if(verb == null || verb.length() < 1)
        {
            Log.w(TAG, "Recieved param 'verb': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        // Raw Map because the parsed parameters carry nested objects; a non-map value here throws
        // ClassCastException and ends as Unknown.
        Map actionParams = (Map)params.get("actionParams");
        if(actionParams == null)
        {
            Log.w(TAG, "Recieved param 'actionParams': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        // The value is a JSON array (a List once parsed). A single string throws
        // ClassCastException, which handleRequest reports as Unknown.
        List<?> requiredPermissionsList = (List<?>) params.get("requiredPermissions");
        Object requiredPermissionsObj[]  = requiredPermissionsList == null ? null : requiredPermissionsList.toArray();
        if (requiredPermissionsObj == null)
        {
            Log.w(TAG, "Recieved param 'requiredPermissions': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        // For example, path "me" and verb "news.reads" give the Graph path "me/news.reads".
        String action = path + "/" + verb;

        Bundle actionParamsBundle = new Bundle();
        // Every value becomes a string with String.valueOf, so a parsed number 5.0 is sent as
        // "5.0" and a null value as "null".
        for (Map.Entry<String,Object> entry : (Set<Map.Entry<String,Object>>)actionParams.entrySet())
        {
            actionParamsBundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }

        List<String> requiredPermissions = new ArrayList<String>();
        // Each element is cast to String; a non-string element throws ClassCastException and is
        // reported as Unknown by handleRequest.
        for (Object object : requiredPermissionsObj)
        {
            requiredPermissions.add((String) object);
        }

        publishAction(action, actionParamsBundle, requiredPermissions);
    }

    /**
     * POSTs a comment to <facebookId>/comments; both facebookId and message must be non-empty
     * strings.
     */
    private void performFacebookComment(final Map<String, Object> params)
    {
        String facebookId = (String)params.get("facebookId");
        if(facebookId == null || facebookId.length() < 1)
        {
            Log.w(TAG, "Recieved param 'facebookId': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        String message = (String)params.get("message");
        if(message == null || message.length() < 1)
        {
            Log.w(TAG, "Recieved param 'message': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }
        // For example facebookId "123" gives "123/comments", sent with message as the only
        // parameter.
        String graphPath = facebookId + "/comments";

        Bundle parameters = new Bundle();
        parameters.putString("message", message);

        postAction(graphPath, parameters);
    }

    /**
     * Checks whether the current user likes an object. It answers through doesUserLikeCallback
     * with a JSON boolean rather than the raw Graph data.
     */
    private void performFacebookHasUserLiked(final Map<String, Object> params)
    {
        StringBuilder likesStringBuilder = new StringBuilder("me/likes/");
        StringBuilder ogLikesStringBuilder = new StringBuilder("me/og.likes/");
        Bundle parameters = new Bundle();

        if(params.containsKey("facebookId"))
        {
            likesStringBuilder.append(params.get("facebookId"));
            ogLikesStringBuilder.append(params.get("facebookId"));
        }
        if(params.containsKey("ogUrl"))
        {
            parameters.putString("object", (String)params.get("ogUrl"));
        }

        // facebookId wins when both keys are present: GET me/likes/<facebookId> with no
        // parameters. ogUrl is used only when facebookId is absent.
        if(params.containsKey("facebookId"))
        {
            readAction(likesStringBuilder.toString(), null, doesUserLikeCallback);
        }
        else if(params.containsKey("ogUrl"))
        {
            // The URL is passed as the "object" parameter instead of being part of the path.
            readAction("me/og.likes/", parameters, doesUserLikeCallback);
        }
        else
        {
            Log.w(TAG, "Unknown request for HasUserLiked; closing activity");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
        }
    }

    /**
     * POSTs an empty body to <facebookId>/likes; success is reported through postActionCallback
     * with no payload.
     */
    private void performFacebookLike(final Map<String, Object> params)
    {
        String facebookId = (String)params.get("facebookId");
        if(facebookId == null || facebookId.length() < 1)
        {
            Log.w(TAG, "Recieved param 'facebookId': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        String graphPath = facebookId + "/likes";
        Bundle parameters = new Bundle();
        postAction(graphPath, parameters);

    }

    /**
     * Generic paged GET of path/verb. It validates requiredPermissions the same way
     * performFacebookAction does, so a missing list fails with IncorrectParams.
     */
    private void performFacebookRequestData(final Map<String, Object> params)
    {
        String path = (String)params.get("path");
        if(path == null || path.length() < 1)
        {
            Log.w(TAG, "Recieved param 'path': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        String verb = (String)params.get("verb");
        if(verb == null || verb.length() < 1)
        {
            Log.w(TAG, "Recieved param 'verb': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        List<?> requiredPermissionsList = (List<?>) params.get("requiredPermissions");
        Object requiredPermissionsObj[]  = requiredPermissionsList == null ? null : requiredPermissionsList.toArray();
        if (requiredPermissionsObj == null)
        {
            Log.w(TAG, "Recieved param 'requiredPermissions': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        // Defaults are limit 25 and offset 0. Number parameters (Double from JSON) replace them,
        // e.g. limit 10 and offset 50 send limit=10&offset=50.
        Bundle parameters = new Bundle();
        parameters.putInt("limit", 25);
        parameters.putInt("offset", 0);
        // Values are read through Number and truncated by intValue, e.g. 10.9 becomes 10. A
        // non-number value throws ClassCastException and ends as Unknown.
        Integer limitParm = params.get("limit") == null ? null : ((Number)params.get("limit")).intValue();
        Integer offsetParm = params.get("offset") == null ? null : ((Number)params.get("offset")).intValue();
        if(limitParm != null)
        {
            parameters.putInt("limit", limitParm);
        }
        if(offsetParm != null)
        {
            parameters.putInt("offset", offsetParm);
        }


        // For example path "me" and verb "friends" give "me/friends".
        String graphPath = path + "/" + verb;
        List<String> requiredPermissions = new ArrayList<String>();
        for (Object object : requiredPermissionsObj)
        {
            requiredPermissions.add((String) object);
        }

        // readActionCallback returns the Graph object's JSON text unchanged to the client.
        readAction(graphPath, parameters, readActionCallback);
    }

    /**
     * Shows a share dialog with an editable message, then POSTs to /me/feed, or to me/photos when
     * a base64 image is present. Cancelling sends no client callback; the screen only finishes.
     */
    private void performFacebookShare(final Map<String, Object> params)
    {
        String graphPath = "/me/feed";

        final Bundle parameters = new Bundle();
        if(params.containsKey("status"))
        {
            parameters.putString("message", (String)params.get("status"));
        }
        if(params.containsKey("title"))
        {
            parameters.putString("caption", (String) params.get("title"));
        }
        if(params.containsKey("description"))
        {
            parameters.putString("description", (String) params.get("description"));
        }
        if(params.containsKey("url"))
        {
            parameters.putString("link",  (String)params.get("url"));
        }
        if(params.containsKey("imageUrl"))
        {
            parameters.putString("picture",  (String)params.get("imageUrl"));
        }
        // Placed after imageUrl, so an uploaded image replaces any "picture" URL and moves the
        // post to me/photos. onCreate copies this key in from FacebookUtility's static slot.
        if(params.containsKey("base64Image"))
        {
            graphPath = "me/photos";
            parameters.putByteArray("picture",  Base64.decode((String) params.get("base64Image"), Base64.DEFAULT));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(ResourceUtility.getLayoutByName(this, "com_renravel_zbi_facebook_share_dialog"), null);
        final EditText text = (EditText) view.findViewById(ResourceUtility.getIdByName(this, "com_renravel_zbi_facebook_share_text"));

        // Pre-fills the box with status; whatever the user leaves there replaces the "message" set
        // above when Share is pressed.
        if(params.containsKey("status"))
        {
            text.setText((String)params.get("status"));
        }

        builder.setView(view);
        final int shareStringId = ResourceUtility.getStringByName(this, "com_renravel_zbi_share");
        final int cancelStringId = ResourceUtility.getStringByName(this, "com_renravel_zbi_cancel");
        final String compGraphPath = graphPath;
        // Closing the dialog with the back key finishes the screen through finishOnCancel instead
        // of leaving an empty activity open.
        builder.setOnCancelListener(finishOnCancel);
        builder.setTitle("Share on Facebook")
               .setPositiveButton(shareStringId, new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id)
                   {
                       // The edited text always overwrites "message", so an emptied box posts an
                       // empty message.
                       String defaultText = text.getText().toString();
                       parameters.putString("message", defaultText);
                       postAction(compGraphPath, parameters);
                   }
               })
               .setNegativeButton(cancelStringId, new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id)
                   {
                       dialog.cancel();
                       FacebookActivity.this.finish();
                   }
               });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shares a picture URL to /me/feed behind the same dialog, with the message taken only from
     * what the user types.
     */
    private void performFacebookSharePhoto(final Map<String, Object> params)
    {
        final Bundle parameters = new Bundle();
        StringBuilder nameStringBuilder = new StringBuilder();
        if(params.containsKey("photo_name"))
        {
            nameStringBuilder.append((String)params.get("photo_name"));
        }
        if(params.containsKey("group"))
        {
            nameStringBuilder.append(" ").append((String)params.get("group"));
        }
        // Name is photo_name and group joined by a space, e.g. "Sunset" and "Beach" give "Sunset
        // Beach"; only group gives " Beach"; neither gives "".
        parameters.putString("name", nameStringBuilder.toString());

        if(params.containsKey("url"))
        {
            parameters.putString("picture",  (String)params.get("url"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(ResourceUtility.getLayoutByName(this, "com_renravel_zbi_facebook_share_dialog"), null);
        final EditText text = (EditText) view.findViewById(ResourceUtility.getIdByName(this, "com_renravel_zbi_facebook_share_text"));

        builder.setView(view);
        final int shareStringId = ResourceUtility.getStringByName(this, "com_renravel_zbi_share");
        final int cancelStringId = ResourceUtility.getStringByName(this, "com_renravel_zbi_cancel");
        builder.setOnCancelListener(finishOnCancel);
        builder.setTitle("Share on Facebook")
               .setPositiveButton(shareStringId, new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id)
                   {
                       String defaultText = text.getText().toString();
                       parameters.putString("message", defaultText);
                       postAction("/me/feed", parameters);
                   }
               })
               .setNegativeButton(cancelStringId, new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id)
                   {
                       dialog.cancel();
                       FacebookActivity.this.finish();
                   }
               });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * GETs <facebookId>/comments with no extra parameters, so Graph's default paging applies.
     */
    private void performRequestFacebookComments(final Map<String, Object> params)
    {
        String facebookId = (String)params.get("facebookId");
        if(facebookId == null || facebookId.length() < 1)
        {
            Log.w(TAG, "Recieved param 'facebookId': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        String graphPath = facebookId + "/comments";

        readAction(graphPath, null, readActionCallback);
    }

    /**
     * Same as the comments request but for <facebookId>/likes.
     */
    private void performRequestFacebookLikes(final Map<String, Object> params)
    {
        String facebookId = (String)params.get("facebookId");
        if(facebookId == null || facebookId.length() < 1)
        {
            Log.w(TAG, "Recieved param 'facebookId': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            finish();
            return;
        }

        String graphPath = facebookId + "/likes";

        readAction(graphPath, null, readActionCallback);
    }

    /**
     * Asks for the publish permissions listed in the config. The result arrives through the
     * session status callback added here, not through a Graph response.
     */
    private void performRequestFacebookPublishPermissions(Map<String, Object> params)
    {
        String requiredPermissions[] = ZBi.getInstance()
                                                     .getConfig()
                                                     .getPropertyStringArray(Config.Property.FacebookPublishPermissions);
        List<String> permissions = new ArrayList<String>();
        // A missing config entry gives an empty list instead of a null.
        if(requiredPermissions != null)
        {
            for(String rp : requiredPermissions)
            {
                permissions.add(rp);
            }
        }

        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, permissions);
        // Stays registered on the shared session until finish purges it; states other than opened
        // or closed are only logged.
        session.addCallback(new Session.StatusCallback()
        {
            @Override
            public void call(Session session, SessionState sessionState, Exception e)
            {
                Log.d(TAG, "performRequestFacebookPublishPermissions: call state in session: " + sessionState.toString());
                if (session.isOpened())
                {
                    Log.d(TAG, "Logged in...");
                    ZBi.getInstance().sendClientCallback(requestId, null, null);
                    FacebookActivity.this.finish();
                }
                else if (sessionState.isClosed())
                {
                    Log.d(TAG, "Logged out...");
                    // Clearing the active session makes the next FacebookActivity build a new
                    // Session instead of reusing the closed one.
                    Session.setActiveSession(null);
                    ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.UserAborted);
                    FacebookActivity.this.finish();
                }
            }
        });

        session.requestNewPublishPermissions(newPermissionsRequest);
    }

    /**
     * Read-permission twin of the method above. This method is not explicit, so onCreate only
     * reaches it when the session is already open.
     */
    private void performRequestFacebookReadPermissions(Map<String, Object> params)
    {
        String requiredPermissions[] = ZBi.getInstance()
                                                     .getConfig()
                                                     .getPropertyStringArray(Config.Property.FacebookReadPermissions);
        List<String> permissions = new ArrayList<String>();
        if(requiredPermissions != null)
        {
            for(String rp : requiredPermissions)
            {
                permissions.add(rp);
            }
        }

        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, permissions);
        session.addCallback(new Session.StatusCallback()
        {
            @Override
            public void call(Session session, SessionState sessionState, Exception e)
            {
                Log.d(TAG, "performRequestFacebookReadPermissions: call state in session: " + sessionState.toString());
                if (session.isOpened())
                {
                    Log.d(TAG, "Logged in...");
                    ZBi.getInstance().sendClientCallback(requestId, null, null);
                    FacebookActivity.this.finish();
                }
                else if (sessionState.isClosed())
                {
                    Log.d(TAG, "Logged out...");
                    Session.setActiveSession(null);
                    ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.UserAborted);
                    FacebookActivity.this.finish();
                }
            }
        });

        session.requestNewReadPermissions(newPermissionsRequest);
    }


    /**
     * Sends an asynchronous POST whose result always goes to postActionCallback.
     */
    private void postAction(String action, Bundle parameters)
    {
        Request request = new Request(session, action, parameters, HttpMethod.POST, postActionCallback);
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
    }

    /**
     * Same POST as postAction; the Graph path is the action string made in performFacebookAction.
     */
    private void publishAction(String action, Bundle actionParams, List<String> requiredPermissions)
    {
        Request request = new Request(session, action, actionParams, HttpMethod.POST, postActionCallback);
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
    }

    /**
     * Sends an asynchronous GET; the callback is chosen by the caller, and a null bundle sends no
     * extra parameters.
     */
    private void readAction(String action, Bundle parameters, Request.Callback callback)
    {
        Request request = new Request(session, action, parameters, HttpMethod.GET, callback);
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
    }

    /**
     * Turns a likes lookup into {"doesUserLike": true|false}. Only a Graph error is reported as an
     * error; every other outcome, including unreadable JSON, answers false.
     */
    private Request.Callback doesUserLikeCallback = new Request.Callback()
    {
        @Override
        public void onCompleted(Response response)
        {
            Log.d(TAG, "Request was: [requestId: " + requestId + "]: " + response.getRequest().toString());
            if(response.getError() != null)
            {
                Log.d(TAG, "Facebook error repsonse: [" + response.getError().getErrorCode() + "] " + response.getError().getErrorMessage());
                Log.d(TAG, "Facebook error catagory: " + response.getError().getCategory());
                ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
                FacebookActivity.this.finish();
            }
            else
            {
                // Serialized with Gson, so the client receives for example {"doesUserLike":false}.
                Map returnCallback = new HashMap<String, Object>();
                if((response.getGraphObject() == null) || response.getGraphObject() == null)
                {
                    Log.d(TAG, "response graph object null");
                    returnCallback.put("doesUserLike", false);
                    ZBi.getInstance().sendClientCallback(requestId, ZBi.Gson_Parser.toJson(returnCallback), null);
                    FacebookActivity.this.finish();
                }
                else
                {
                    Log.d(TAG, "Processing response [requestId: " + requestId + "]: " + response.getGraphObject().getInnerJSONObject().toString());

                    try
                    {
                        // An empty data array means no like was found, e.g. {"data":[]} answers
                        // false.
                        if(response.getGraphObject().getInnerJSONObject().getJSONArray("data").length() < 1)
                        {
                            Log.d(TAG, "data array < 1");
                            returnCallback.put("doesUserLike", false);
                            ZBi.getInstance().sendClientCallback(requestId, ZBi.Gson_Parser.toJson(returnCallback), null);
                            FacebookActivity.this.finish();
                            return;
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.d(TAG, "exception getting data JSONArray");
                        e.printStackTrace();
                        returnCallback.put("doesUserLike", false);
                        ZBi.getInstance().sendClientCallback(requestId, ZBi.Gson_Parser.toJson(returnCallback), null);
                        FacebookActivity.this.finish();
                        return;
                    }

                    try
                    {
                        // True only when data[0].likes.user_likes is true, e.g.
                        // {"data":[{"likes":{"user_likes":true}}]}. A missing key throws
                        // JSONException and falls through to false.
                        JSONObject likes = ((JSONObject) response.getGraphObject().getInnerJSONObject().getJSONArray("data").get(0)).getJSONObject("likes");
                        if(likes.getBoolean("user_likes"))
                        {
                            Log.d(TAG, "user has liked");
                            returnCallback.put("doesUserLike", true);
                            ZBi.getInstance().sendClientCallback(requestId, ZBi.Gson_Parser.toJson(returnCallback), null);
                            FacebookActivity.this.finish();
                            return;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // Reached when user_likes is false or the JSON lacks the expected fields.
                    Log.d(TAG, "user has not liked default");
                    returnCallback.put("doesUserLike", false);
                    ZBi.getInstance().sendClientCallback(requestId, ZBi.Gson_Parser.toJson(returnCallback), null);
                    FacebookActivity.this.finish();
                }
            }
        }
    };

    /**
     * Used by GET requests that return Graph data as is: comments, likes and generic data reads.
     */
    private Request.Callback readActionCallback = new Request.Callback()
    {
        @Override
        public void onCompleted(Response response)
        {
            Log.d(TAG, "Response: " + response.getRequest().toString());
            if(response.getError() != null)
            {
                Log.d(TAG, "Facebook error repsonse: [" + response.getError().getErrorCode() + "] " + response.getError().getErrorMessage());
                Log.d(TAG, "Facebook error catagory: " + response.getError().getCategory());
                // When Graph asks to reopen the session, the same parameters and method are queued
                // again through FacebookUtility. The active session is then cleared so the queued
                // run starts with a new Session.
                if(response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)
                {
                    try
                    {
                        FacebookUtility.getInstance().queueAction(parameters, ZBi.getInstance().getWebView().getContext(), requestedMethod);
                        Session.setActiveSession(null);
                    }
                    catch (MissingArgumentException e)
                    {
                        e.printStackTrace();
                    }
                }
                // The client is still told this attempt failed, even when the request was queued
                // again.
                ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
                FacebookActivity.this.finish();
            }
            else
            {
                if(response.getGraphObject() == null)
                {
                    Log.d(TAG, "No graph object returned");
                    ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
                    FacebookActivity.this.finish();
                }
                else
                {
                    // The payload is the Graph object's inner JSON text, passed on without
                    // reshaping.
                    ZBi.getInstance().sendClientCallback(requestId, response.getGraphObject().getInnerJSONObject().toString(), null);
                    FacebookActivity.this.finish();
                }
            }
        }
     };

    /**
     * Used by all POSTs. A successful post reports success with no payload, and on error it
     * requeues and clears the session just as readActionCallback does.
     */
    private Request.Callback postActionCallback = new Request.Callback()
    {
        @Override
        public void onCompleted(Response response)
        {
            Log.d(TAG, "Request was: [requestId: " + requestId + "]: " + response.getRequest().toString());
            if(response.getError() != null)
            {
                Log.d(TAG, "Facebook error repsonse: [" + response.getError().getErrorCode() + "] " + response.getError().getErrorMessage());
                Log.d(TAG, "Facebook error catagory: " + response.getError().getCategory());
                if(response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)
                {
                    try
                    {
                        FacebookUtility.getInstance().queueAction(parameters, ZBi.getInstance().getWebView().getContext(), requestedMethod);
                        Session.setActiveSession(null);
                    }
                    catch (MissingArgumentException e)
                    {
                        e.printStackTrace();
                    }
                }
                ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
                FacebookActivity.this.finish();
            }
            else
            {
                // A missing Graph object is only logged; the post still counts as success below.
                if(response.getGraphObject() == null)
                {
                    Log.d(TAG, "No graph object returned");
                }

                ZBi.getInstance().sendClientCallback(requestId, null, null);
                FacebookActivity.this.finish();
            }
        }
    };


    /**
     * Overridden so every exit path, whether success, error or cancel, also cleans up the session
     * and advances the queue.
     */
    @Override
    public void finish()
    {
        super.finish();
        // The session is shared through Session.getActiveSession, so status callbacks added by
        // this activity are removed here to keep them from acting for a finished screen.
        session.purgeCallbacks();
        // Hands control back to FacebookUtility so the next pending request, including one
        // requeued by a callback above, can start.
        FacebookUtility.getInstance().startNextInQueue();
    }

    /**
     * Passes login and permission dialog results to the active Session; without this the session
     * status callbacks registered in onCreate and the permission methods would not see the
     * outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

        Log.d(TAG, String.format("Returning to activity requestCode: %1$s, resultCode: %2$s, and data: %3$s", requestCode, resultCode, data));
    }

    /**
     * Reads the extras, prepares the session, then either fails, logs in first, or runs the
     * request at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reset on every new activity so each explicit login asks for publish permissions once.
        gotPublishPermission = false;

        Bundle extras = this.getIntent().getExtras();
        parameters = (HashMap<String, Object>) extras.getSerializable(EXTRA_FACEBOOK_PARAMS);
        requestedMethod = (FacebookUtility.RequestedMethod) extras.getSerializable(EXTRA_FACEBOOK_ACTION);
        // Base64 images travel through a static slot in FacebookUtility instead of the intent
        // extras. The slot is copied into this request's parameters and cleared, so a later
        // request does not reuse it.
        if(FacebookUtility.getBase64Param() != null)
        {
            parameters.put("base64Image", FacebookUtility.getBase64Param());
        }
        FacebookUtility.setBase64Param(null);
        requestId = extras.getString(EXTRA_REQUEST_ID);

        applicationId = ZBi.getInstance()
                           .getConfig()
                           .getPropertyString(Config.Property.FacebookApplicationId);
        String requiredPermissions[] = ZBi.getInstance()
                                                     .getConfig()
                                                     .getPropertyStringArray(Config.Property.FacebookReadPermissions);
        List<String> permissions = new ArrayList<String>();
        if(requiredPermissions != null)
        {
            for(String rp : requiredPermissions)
            {
                permissions.add(rp);
            }
        }

        // Reuses the session of earlier requests when one exists; otherwise builds one with the
        // configured application id and makes it the active one.
        session = Session.getActiveSession();
        if(session == null)
        {
            Log.d(TAG, "new FB session");
            session = new Session.Builder(this).setApplicationId(applicationId).build();
            Session.setActiveSession(session);
        }

        // Read-style requests never start a login; they answer UserNotLoggedIn and clear the
        // active session.
        if (!session.isOpened() && !isExplicitRequest(requestedMethod))
        {
            Session.setActiveSession(null);
            ZBi.getInstance().sendClientErrorCallback(requestId, OneTouchSocialError.UserNotLoggedIn);
            FacebookActivity.this.finish();
        }
        else if (!session.isOpened() && isExplicitRequest(requestedMethod))
        {
            // The open request carries the configured read permissions; its own callback only
            // logs, and the flow goes on in the session callback added below.
            Session.OpenRequest openRequest = new Session.OpenRequest(this)
                    .setCallback(new Session.StatusCallback()
                    {
                        @Override
                        public void call(Session openSession, SessionState sessionState, Exception e)
                        {
                            Log.d(TAG, "onCreate: call state in open request: " + sessionState.toString());
                            if (openSession.isOpened())
                            {
                                Log.d(TAG, "Logged in...");
                            }
                            else if (sessionState.isClosed())
                            {
                                Log.d(TAG, "Logged out...");
                            }
                        }
                    })
                    .setPermissions(permissions);
            // On the first opened state it asks for publish permissions. When the session is
            // opened again after that request, it removes itself and runs the request. A closed
            // state reports UserAborted.
            session.addCallback(new Session.StatusCallback()
            {
                @Override
                public void call(Session session, SessionState sessionState, Exception e)
                {
                    Log.d(TAG, "onCreate: call state in session: " + sessionState.toString());
                    if (session.isOpened())
                    {
                        Log.d(TAG, "Logged in...");
                        // Once the read session is open, ask for publish permissions a single time before handling the request
                        if(!gotPublishPermission)
                        {
                            String requiredPermissions[] = ZBi.getInstance()
                                                                         .getConfig()
                                                                         .getPropertyStringArray(Config.Property.FacebookPublishPermissions);
                            List<String> permissions = new ArrayList<String>();
                            if(requiredPermissions != null)
                            {
                                for(String rp : requiredPermissions)
                                {
                                    permissions.add(rp);
                                }
                            }
                            // Set before the request because the permission change fires this
                            // callback again; the else branch then runs the request.
                            gotPublishPermission = true;
                            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(FacebookActivity.this, permissions);
                            session.requestNewPublishPermissions(newPermissionsRequest);
                        }
                        else
                        {
                            // Here `this` is the status callback, removed so later session changes
                            // cannot run the same request twice.
                            session.removeCallback(this);
                            handleRequest(parameters, requestedMethod);
                        }
                    }
                    else if (sessionState.isClosed())
                    {
                        Log.d(TAG, "Logged out...");
                        Session.setActiveSession(null);
                        ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.UserAborted);
                        FacebookActivity.this.finish();
                    }
                }
            });

            // Starts the login flow; its result comes back through onActivityResult.
            session.openForRead(openRequest);
        }
        else
        {
            // The session is already open, so the request runs without any login or permission
            // prompt.
            handleRequest(parameters, requestedMethod);
        }
    }
}
