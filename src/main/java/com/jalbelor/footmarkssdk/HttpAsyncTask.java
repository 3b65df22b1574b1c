/*
 * Runs one HTTP request per instance off the calling thread. The request is GET, DELETE, POST, PUT
 * or a form-encoded token request, chosen by the constructor used and the Method given. Each
 * constructor stores its inputs and starts the task itself, so doInBackground dispatches to one
 * make*Request method that sends through a single shared blocking client. Every outcome reaches
 * the caller only as a JalbelorCallbackParam passed to the callback: the response text on a 2xx
 * status, otherwise an exception and a message. A 401 on any request except the token one first
 * triggers a relogin.
 */
package com.jalbelor.footmarkssdk;

import android.util.Log;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;

public class HttpAsyncTask extends AsyncTask<Object, Object, Object> {

	private Method method;
	private Callbacks.OnResponseCallback taskCallback;
	private String taskurl;
	private JsonObject taskParams;
	private String appKey;
	private String appSecret;
	private String TAG= "HttpAsyncTask";
	
	/**
	 * Selects the branch in doInBackground; DELETE has no case there and is sent by
	 * makeGetRequest, which checks this field again to pick the verb.
	 */
	public enum Method {
		GET,
		POST,
		DELETE,
		AUTH,
		PUT
	}
	
	/**
	 * The constructor calls execute itself, so callers must not execute the instance again, since
	 * AsyncTask allows one execution per instance.
	 */
	public HttpAsyncTask(Method method_, String url, JsonObject param, Callbacks.OnResponseCallback callback) {
		if (Looper.myLooper() == null)
			Looper.prepare();
		this.method = method_;
		this.taskCallback = callback;
		this.taskurl = url;
		this.taskParams = param;
		this.execute();
	}
	
	/**
	 * Plain GET; taskParams stays null, which the GET path never reads.
	 */
	public HttpAsyncTask(String url, Callbacks.OnResponseCallback callback) {
		if (Looper.myLooper() == null)
			Looper.prepare();
		this.method = Method.GET;
		this.taskCallback = callback;
		this.taskurl = url;
		this.execute();
	}
	
	/**
	 * Token request to the stored auth URL; param must be non-null because makeAuthRequest
	 * iterates its entries.
	 */
	public HttpAsyncTask(String appKey, String appSecret, JsonObject param, Callbacks.OnResponseCallback callback) {
		if (Looper.myLooper() == null)
			Looper.prepare();
		this.method = Method.AUTH;
		this.taskCallback = callback;
		this.taskurl = FMSdkPrefs.getAuthUrl();
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.taskParams = param;
		this.execute();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
        // Runs on the AsyncTask worker thread. The sync client blocks here until its handler has
        // run, so results reach the caller only through the callback, and the return value is
        // always null. Methods without their own case go through makeGetRequest without the JSON
        // params; a DELETE is sent there with its own verb.
        switch (this.method) {
        case POST:
        	makePostRequest(this.taskurl, this.taskParams, this.taskCallback);
        	break;
        case AUTH:
        	makeAuthRequest(this.taskurl, this.appKey, this.appSecret, this.taskParams, this.taskCallback);
        	break;
        case PUT:
        	makePutRequest(this.taskurl, this.taskParams, this.taskCallback);
        	break;
        default:
        	makeGetRequest(this.taskurl, null, this.taskCallback);
        }
        return null;
 	}
	
	/**
	 * Created on first use by getClient and shared by every task, so each request sets its own
	 * Authorization header on this one client before sending.
	 */
	private static SyncHttpClient asyncClient;
	
	private static SyncHttpClient getClient() {
		if(asyncClient == null) {
			// false leaves the library's NoHttpResponseException workaround off; 80 and 443 are
			// the HTTP and HTTPS ports.
			asyncClient = new SyncHttpClient(false, 80, 443);
		}
		return asyncClient;
	}
	
    /**
     * params arrives as null from doInBackground, so no query parameters are added; a DELETE
     * ignores reqParams in any case.
     */
    private void makeGetRequest(final String url, List<NameValuePair> params, final Callbacks.OnResponseCallback callback) {
        
        RequestParams reqParams = new RequestParams();
        if (params != null) {
	        for(NameValuePair param : params) {
	        	reqParams.put(param.getName(), param.getValue());
	        }
        }
        SyncHttpClient client = getClient(); 
		// The token is read at send time, so a token stored by a relogin applies to the next
		// request.
		client.addHeader("Authorization",	 "Bearer " + FMSdkPrefs.getAuthToken());
     	TextHttpResponseHandler handler = new TextHttpResponseHandler() {

    		@Override
            public void onStart() {
    			Log.d(TAG, "onSuccess");
            }
    		
            @Override
            public void onSuccess(int responseCode, Header[] headers, String responseString) {
                JalbelorCallbackParam params;
                if (callback != null) {
                    // A status outside 200..299 that still reaches onSuccess becomes an error: 204
                    // passes as a response, while 302 gives an exception with the message "302".
                    if (responseCode < 200 || responseCode > 299) {
                        params = new JalbelorCallbackParam(new Exception(), String.valueOf(responseCode));
                    } else {
                        params = new JalbelorCallbackParam();
                        params.response = responseString;
                    }
                    callback.OnResponse(params);
                }
                Log.d(TAG, "onSuccess");
            }
            
            @Override
            public void onFailure(int responseCode, Header[] headers, String response, Throwable e) {
                // A 401 starts a relogin before the caller hears of the failure; the request
                // itself is not retried.
                if (responseCode == 401) {
                    JalbelorBase.reloginToServer(JalbelorBase.getApplicationContext(), null);
                }
                if (callback != null) {
                    JalbelorCallbackParam params = new JalbelorCallbackParam(e, e.getMessage());
                	callback.OnResponse(params);
                }
                Log.d(TAG, "onFailure");
            }
    	};
     	if (method == Method.DELETE)
     		client.delete(null, url, handler);
     	else
     		client.get(null, url, reqParams, handler);
    }

    /**
     * Sends the JSON params as the PUT body. A null params_ throws in toString; the catch below
     * prints it and passes it to the callback.
     */
    private void makePutRequest(final String url_, JsonObject params_, final Callbacks.OnResponseCallback callback) {
        StringEntity str_entity;
        
        SyncHttpClient client = getClient();
		client.addHeader("Authorization",	 "Bearer " + FMSdkPrefs.getAuthToken());
		client.addHeader("Content-Type", "application/json");
		
		try {
			str_entity = new StringEntity(params_.toString());
	        client.put(null, url_, str_entity, "application/json", new TextHttpResponseHandler() {
	
				@Override
	            public void onStart() {
	    			Log.d(TAG, "onSuccess");
	            }
				
	            @Override
	            public void onSuccess(int responseCode, Header[] headers, String responseString) {
	                JalbelorCallbackParam params;
	                if (callback != null) {
	                    if (responseCode < 200 || responseCode > 299) {
	                        params = new JalbelorCallbackParam(new Exception(), String.valueOf(responseCode));
	                    } else {
	                        params = new JalbelorCallbackParam();
	                        params.response = responseString;
	                    }
	                    callback.OnResponse(params);
	                }
	                Log.d(TAG, "onSuccess");
	            }
	            
	            @Override
	            public void onFailure(int responseCode, Header[] headers, String response, Throwable e) {
	                if (responseCode == 401) {
                        JalbelorBase.reloginToServer(JalbelorBase.getApplicationContext(), null);
	                }
	                if (callback != null) {
	                    JalbelorCallbackParam params = new JalbelorCallbackParam(e, e.getMessage());
	                	callback.OnResponse(params);
	                }
	                Log.d(TAG,"onFailure");
	            }
	    	});
		} catch (Exception e) {
			// Any exception thrown while building the entity or sending is reported once to the
			// callback and not rethrown.
			e.printStackTrace();
			if (callback != null)
				callback.OnResponse(new JalbelorCallbackParam(e, e.getMessage()));
		}
	}

	/**
	 * Same flow as makePutRequest but with POST. A null params_ likewise reaches the callback as an error.
	 */
	private void makePostRequest(final String url_, JsonObject params_, final Callbacks.OnResponseCallback callback) {
        StringEntity str_entity;
        
        SyncHttpClient client = getClient();
		client.addHeader("Authorization",	 "Bearer " + FMSdkPrefs.getAuthToken());
		client.addHeader("Content-Type", "application/json");
		
		try {
			str_entity = new StringEntity(params_.toString());
	        client.post(null, url_, str_entity, "application/json", new TextHttpResponseHandler() {
				
				@Override
	            public void onStart() {
	            }
	
	            @Override
	            public void onSuccess(int responseCode, Header[] headers, String responseString) {
	                JalbelorCallbackParam params;
	                if (callback != null) {
	                    if (responseCode < 200 || responseCode > 299) {
	                        params = new JalbelorCallbackParam(new Exception(), String.valueOf(responseCode));
	                    } else {
	                        params = new JalbelorCallbackParam();
	                        params.response = responseString;
	                    }
	                    callback.OnResponse(params);
	                }
	                Log.d(TAG, "onSuccess");
	            }
	            
	            @Override
	            public void onFailure(int responseCode, Header[] headers, String response, Throwable e) {
	                if (responseCode == 401) {
                        JalbelorBase.reloginToServer(JalbelorBase.getApplicationContext(), null);
	                }
	                if (callback != null) {
	                    JalbelorCallbackParam params = new JalbelorCallbackParam(e, e.getMessage());
	                	callback.OnResponse(params);
	                }
	                Log.d(TAG, "onFailure");
	            }
	    	});
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null)
				callback.OnResponse(new JalbelorCallbackParam(e, e.getMessage()));
		}
    }
    
    /**
     * Sends the app key and secret as HTTP Basic credentials and every entry of params_ as a form
     * field, posted to url.
     */
    private void makeAuthRequest(final String url, String appKey_, String appSecret_, JsonObject params_, final Callbacks.OnResponseCallback callback) {
        
        SyncHttpClient client = getClient();
		// Example: key "k" and secret "s" give "k:s", encoded as "azpz"; NO_WRAP keeps it on one
		// header line. A null key or secret becomes the text "null".
		String auth = Base64.encodeToString(new StringBuilder(String.valueOf(appKey_)).append(":").append(appSecret_).toString().getBytes(), Base64.NO_WRAP);
		client.addHeader("Authorization",	 "Basic " + auth);
		client.addHeader("Content-Type", "application/x-www-form-urlencoded");
		
		RequestParams p = new RequestParams();
		Iterator<Map.Entry<String, JsonElement>> iter = params_.entrySet().iterator();
		// Runs once per entry, in entry-set order; each value must be a JSON primitive, since
		// getAsString throws for objects and arrays.
		for (int i=0; i<params_.entrySet().size();i++) {
			Map.Entry<String, JsonElement> entry = iter.next();
			p.add(entry.getKey(), entry.getValue().getAsString());
		}
		
        client.post(url, p, new TextHttpResponseHandler() {
			
			@Override
            public void onStart() {
    			Log.d(TAG, "onSuccess");
            }

            @Override
            public void onSuccess(int responseCode, Header[] headers, String responseString) {
                JalbelorCallbackParam params;
                if (callback != null) {
                    if (responseCode < 200 || responseCode > 299) {
                        params = new JalbelorCallbackParam(new Exception(), String.valueOf(responseCode));
                    } else {
                        params = new JalbelorCallbackParam();
                        params.response = responseString;
                    }
                    callback.OnResponse(params);
                }
                Log.d(TAG, "onSuccess");
            }
            
            // Unlike the other request methods, a 401 here triggers no relogin; the failure goes
            // straight to the callback.
            @Override
            public void onFailure(int responseCode, Header[] headers, String response, Throwable e) {
                if (callback != null) {
                    JalbelorCallbackParam params = new JalbelorCallbackParam(e, e.getMessage());
                	callback.OnResponse(params);
                }
                Log.d(TAG, "onFailure");
            }
    	});
    }

    /**
     * Hostname verifier that retries with a leading "*." stripped from a certificate CN, so a
     * wildcard CN also matches its bare domain.
     */
    class MyVerifier extends  org.apache.http.conn.ssl.AbstractVerifier
    {
        private final X509HostnameVerifier delegate;

        public MyVerifier(X509HostnameVerifier delegate) {
            this.delegate=delegate;
        }

        @Override				
            public void verify(String host, String[] cns,
                    String[] subjectAlts) throws SSLException {
            // Example: host example.com fails against CN *.example.com, then passes when retried
            // with CN example.com. Only CNs are rewritten, and subjectAlts are passed unchanged.
            try {
                delegate.verify(host, cns, subjectAlts);
            } catch (SSLException e) {
                boolean ok=false;
                for(String cn : cns)
                    if(cn.startsWith("*."))
                    {
                        try {
                            delegate.verify(host, new String[]{cn.substring(2)}, subjectAlts);
                            /** No exception? Certificate is valid */
                            ok=true;
                        } catch (Exception e1) {
                            /** WRONG CERT .. keep looping */
                            continue;
                        }
                    }

                // If no stripped CN passes, the delegate's first exception is rethrown.
                if(!ok) throw e;
            }					
        }
    }
}
