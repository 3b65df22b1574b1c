/*
 * Sends one HTTP request (PUT, GET, POST, or DELETE with a body) to host plus url with the given
 * headers. It returns the status and, on 200, the response entity in a ServerResponseWrapper. All
 * four methods share one shape: they build the request once, then loop, creating a new
 * DefaultHttpClient with 30 second connect and read timeouts for each attempt. A 200 ends the
 * loop, a 503 waits five seconds and tries again, a 500 or any 4xx throws
 * DinnerSpinnerServiceException, and an IOException throws with a code chosen by
 * isConnectionActive. After seven attempts the loop stops and returns the wrapper holding the last
 * status but no entity.
 */
package com.norvivia.spinner.lib.api.http;

import android.util.Log;

import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnectionProvider {

	private static final String TAG = HttpConnectionProvider.class.getSimpleName();
	/**
	 * Both timeouts are in milliseconds, so a connect or a read can stall for up to 30 seconds.
	 * Timeout exceptions are IOExceptions, so a timeout is not retried and instead ends the call
	 * through the IOException branch.
	 */
	private static final int CONNECTION_TIMEOUT = 30000;
	private static final int SOCKET_TIMEOUT = 30000;

	/**
	 * The request and its headers are built once and sent on every attempt. The body is attached
	 * again before each send, and a null data leaves the request without an entity. This is the
	 * only method that reads the Authentication header.
	 */
	public ServerResponseWrapper processPlainPut(String host, String url, String data,  Map<String,String> headers) throws DinnerSpinnerServiceException {
		ServerResponseWrapper response = new ServerResponseWrapper();
		HttpPut put = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		
        try {
            // host and url are joined as-is with no separator added. A string that is not a valid
            // URI makes the constructor throw IllegalArgumentException, which is rethrown with
            // "IllegalArgumentException" as its second argument.
            put = new HttpPut(host+url);
            if(headers != null){
            	
            	Set<String> keys = headers.keySet();
            	for(String key: keys){
            		// addHeader appends rather than replaces, but each map key is visited once, so
            		// each header name is added once.
            		put.addHeader(key, headers.get(key));
            	}
            }
            
        } catch(IllegalArgumentException e) {
        	System.out.println("IllegalArgumentException ");
        	throw new DinnerSpinnerServiceException(e.getMessage(), "IllegalArgumentException");
        }		
        // This flag turns true only on a 200, and it keeps the finally block from shutting down
        // the client whose entity is being returned.
        boolean executed = false;
		// This is the pause after a 503, in milliseconds.
		int retryInterval	= 5000;
		// i starts at 0 and is checked at the bottom of the loop. After six passes i is 6, so the
		// seventh pass breaks, and the request goes out at most limitExecutions + 2 times, which
		// is seven.
		int limitExecutions	= 5;
		int i = 0;
		// Loops in case there is a connection failure.
		while(!executed) {
			// mustRetry is reset on each pass, so only the current status decides whether to
			// sleep.
			boolean mustRetry	= false;
			HttpClient httpclient = null;
			try {
				if(data != null) {
	        		put.setEntity(new StringEntity(data, "UTF-8"));
				}
        	    Header [] headerArray = put.getAllHeaders(); 
        	    for(Header header: headerArray){
        	    }
				// A fresh client is built from the same params for every attempt, and the finally
				// block shuts down the one from a failed attempt.
				httpclient = new DefaultHttpClient(httpParams);
	            HttpResponse resp = httpclient.execute(put);
	            if(resp != null){
		            StatusLine statusLine = resp.getStatusLine();
		            // The code and reason phrase are written for every response before the status
		            // is judged. When the loop gives up, the wrapper therefore reports the last
		            // status seen, for example 503.
		            response.setResponseMessage(resp.getStatusLine().getReasonPhrase());
		            response.setRespondeCode(resp.getStatusLine().getStatusCode());
	            //	OK.
		            if ( HttpStatus.SC_OK == statusLine.getStatusCode()) {
		            // The header is copied only on success and only when present. Otherwise the
		            // wrapper keeps its empty string.
		            Header authenticationHeader = resp.getFirstHeader("Authentication");
		            if (authenticationHeader != null)
		            {
		                String authentication = authenticationHeader.getValue();
		                response.setAuthentication(authentication);
		            }		            	
	            		executed	= true;
	            		response.setResponseEntity(resp.getEntity());		
	                //	Maintenance.
		            } else if ( HttpStatus.SC_SERVICE_UNAVAILABLE == statusLine.getStatusCode() ) {
	            		mustRetry = true;
	                //	Server error
		            } else if ( HttpStatus.SC_INTERNAL_SERVER_ERROR == statusLine.getStatusCode() ) {	            	
	            		Log.e(TAG,"Http Error: "+statusLine.getStatusCode());
	            		throw new DinnerSpinnerServiceException("Error on service", String.valueOf(statusLine.getStatusCode()));	                	
	            		
	                //	Error
		            } else if(statusLine.getStatusCode()>= HttpStatus.SC_BAD_REQUEST && statusLine.getStatusCode()<HttpStatus.SC_INTERNAL_SERVER_ERROR){
	            		Log.e(TAG,"Http Error: "+statusLine.getStatusCode());
	                	throw new DinnerSpinnerServiceException("Error on service", String.valueOf(statusLine.getStatusCode()));	                	
	                }
		
	            }
	            //Retry
				if(!executed && mustRetry) {
					try {
	                	// This is a five-second pause. An interrupt ends it early, and the loop
	                	// goes on to the next attempt.
	                	Thread.sleep(retryInterval);
	                } catch (InterruptedException e) {
	            	}//Sleep				
				}// Must Retry.
			} catch (IOException ioEx) {
            	        	
				// With no connectivity, the second argument is Constants.HTTP_CANNOT_CONNECT as
				// text; otherwise it is "IOException". Callers can use this to tell an offline
				// device from other I/O failures.
				if(!isConnectionActive()){
					throw new DinnerSpinnerServiceException(ioEx.getMessage(),String.valueOf(Constants.HTTP_CANNOT_CONNECT));
				} else {
					throw new DinnerSpinnerServiceException(ioEx.getMessage(), "IOException");
				}
				
			} finally {
				// The client is shut down after any attempt that did not succeed, including when
				// an exception is leaving the method. After a 200 it stays open, because the
				// returned entity is read from its connection.
				if(!executed && httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
			if(i <= limitExecutions) {
				i++;
			} else {
				break; // while !executed
			}
		}// While !executed
		// This is reached after a 200 or after the seventh pass without one. In the second case
		// getResponseEntity() is null, and the caller must check the code.
		return response;
	}

	/**
	 * This follows the same loop and status handling as processPlainPut, but sends no body and
	 * reads no Authentication header.
	 */
	public ServerResponseWrapper processPlainGet(String host, String url, Map<String,String> headers) throws DinnerSpinnerServiceException {
		ServerResponseWrapper response = new ServerResponseWrapper();
		HttpGet get = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);		
		try {
			// The URL is joined and validated the same way as in processPlainPut.
			get = new HttpGet(host+url);
			if(headers != null){
            	
            	Set<String> keys = headers.keySet();
            	for(String key: keys){
            		get.addHeader(key, headers.get(key));
            	}
            }			
        } catch(IllegalArgumentException e) {
        	System.out.println("IllegalArgumentException: "+e.getMessage());
        	throw new DinnerSpinnerServiceException(e.getMessage(), "IllegalArgumentException");
        }
    	boolean executed = false;
		int retryInterval = 5000;
		int limitExecutions	= 5;
		int i = 0;
		while(!executed) {
			boolean mustRetry = false;
			HttpClient httpclient = null;
			try {
				httpclient = new DefaultHttpClient(httpParams);
	            HttpResponse resp = httpclient.execute(get);
	            
	            if(resp != null){
	            	StatusLine statusLine = resp.getStatusLine();
	            	response.setResponseMessage(resp.getStatusLine().getReasonPhrase());
	            	response.setRespondeCode(resp.getStatusLine().getStatusCode());
	            	if (HttpStatus.SC_OK == statusLine.getStatusCode()) {
	            		executed = true;
	            		response.setResponseEntity(resp.getEntity());
	            		
	                //	Maintenance
	            	} else if ( HttpStatus.SC_SERVICE_UNAVAILABLE == statusLine.getStatusCode() ) {
	            		mustRetry = true;
	                //	Server error
	            	} else if ( HttpStatus.SC_INTERNAL_SERVER_ERROR == statusLine.getStatusCode() ) {
	            		Log.e(TAG,"Http Error: "+statusLine.getStatusCode());
	                	throw new DinnerSpinnerServiceException("Error on service", String.valueOf(statusLine.getStatusCode()));
	                	
			    //	Error
	            	} else if(statusLine.getStatusCode()>= HttpStatus.SC_BAD_REQUEST && statusLine.getStatusCode()<HttpStatus.SC_INTERNAL_SERVER_ERROR){
	            		Log.e(TAG,"Http Error: "+statusLine.getStatusCode());
	                	throw new DinnerSpinnerServiceException("Error on service", String.valueOf(statusLine.getStatusCode()));
	                	
	                }
	            }
			    //	Retry
				if(!executed && mustRetry) {
					try {
	                	Thread.sleep(retryInterval);
	                } catch (InterruptedException e) {
	            	}//Sleep	 
				}//Must retry
			} catch (IOException ioEx) {
				// Before the error code is chosen, both the exception and the connectivity result
				// are logged.
				Log.e(TAG,"GET IOException: "+ioEx);
				Log.e(TAG,"isConnectionActive(): "+isConnectionActive());
				if(!isConnectionActive()){
					throw new DinnerSpinnerServiceException(ioEx.getMessage(),String.valueOf(Constants.HTTP_CANNOT_CONNECT));
				} else {
					throw new DinnerSpinnerServiceException(ioEx.getMessage(), "IOException");
				}					
			} finally {
				if(!executed && httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
			if(i <= limitExecutions) {
				i++;
			} else {
				break; // while !executed
			}
		}// While !executed
		return response;
	}
	
	/**
	 * This follows the same flow as processPlainPut, but the body is attached with no null check,
	 * and a 500 or 4xx throws without logging.
	 */
	public ServerResponseWrapper processPlainPost(String host, String url, String data,  Map<String,String> headers) throws DinnerSpinnerServiceException {
		ServerResponseWrapper response = new ServerResponseWrapper();
		HttpPost post = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		
        try {
            post = new HttpPost(host+url);
            if(headers != null){
            	
            	Set<String> keys = headers.keySet();
            	for(String key: keys){
            		post.addHeader(key, headers.get(key));
            	}
            }
        } catch(IllegalArgumentException e) {
        	System.out.println("IllegalArgumentException ");
        	throw new DinnerSpinnerServiceException(e.getMessage(), "IllegalArgumentException");
        }		
        boolean executed = false;
		int retryInterval	= 5000;
		int limitExecutions	= 5;
		int i = 0;
		// Loops in case there is a connection failure.
		while(!executed) {
			boolean mustRetry	= false;
			HttpClient httpclient = null;
			try {
	    		// The entity is set again before each execute. A StringEntity keeps its text in
	    		// memory, so every resend carries the same bytes.
	    		post.setEntity(new StringEntity(data, "UTF-8"));
				httpclient = new DefaultHttpClient(httpParams);
	            HttpResponse resp = httpclient.execute(post);
	            if(resp != null){
		            StatusLine statusLine = resp.getStatusLine();
		            response.setResponseMessage(resp.getStatusLine().getReasonPhrase());
		            response.setRespondeCode(resp.getStatusLine().getStatusCode());
	            //	OK.
		            if ( HttpStatus.SC_OK == statusLine.getStatusCode()) {
	            		executed	= true;
	            		response.setResponseEntity(resp.getEntity());		
	                //	Maintenance.
		            } else if ( HttpStatus.SC_SERVICE_UNAVAILABLE == statusLine.getStatusCode() ) {
	            		mustRetry = true;
	                //	Server error
		            } else if ( HttpStatus.SC_INTERNAL_SERVER_ERROR == statusLine.getStatusCode() ) {	            	
	            		throw new DinnerSpinnerServiceException("Error on service", String.valueOf(statusLine.getStatusCode()));
	                //	Error
		            } else if(statusLine.getStatusCode()>= HttpStatus.SC_BAD_REQUEST && statusLine.getStatusCode()<HttpStatus.SC_INTERNAL_SERVER_ERROR){
	                	throw new DinnerSpinnerServiceException("Error on service", String.valueOf(statusLine.getStatusCode()));	                	
	                }
		
	            }
	            //Retry
				if(!executed && mustRetry) {
					try {
	                	Thread.sleep(retryInterval);
	                } catch (InterruptedException e) {
	            	}//Sleep				
				}// Must Retry.
			} catch (IOException ioEx) {
				Log.e(TAG,"IOException: "+ioEx);
				if(!isConnectionActive()){
					throw new DinnerSpinnerServiceException(ioEx.getMessage(),String.valueOf(Constants.HTTP_CANNOT_CONNECT));
				} else {
					throw new DinnerSpinnerServiceException(ioEx.getMessage(), "IOException");
				}				
			} finally {
				if(!executed && httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
			if(i <= limitExecutions) {
				i++;
			} else {
				break; // while !executed
			}
		}// While !executed
		return response;
	}
	
	/**
	 * Sends a DELETE that carries a body through HttpDeleteWithBody, with the same retry loop and
	 * error mapping as processPlainPut.
	 */
	public ServerResponseWrapper processPlainDelete(String host, String url, String data,  Map<String,String> headers) throws DinnerSpinnerServiceException {
		ServerResponseWrapper response = new ServerResponseWrapper();
		HttpDeleteWithBody delete = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		
        try {
            delete = new HttpDeleteWithBody(host+url);
            if(headers != null){
            	
            	Set<String> keys = headers.keySet();
            	for(String key: keys){
            		delete.addHeader(key, headers.get(key));
            	}
            }
        } catch(IllegalArgumentException e) {
        	System.out.println("IllegalArgumentException ");
        	throw new DinnerSpinnerServiceException(e.getMessage(), "IllegalArgumentException");
        }		
        boolean executed = false;
		int retryInterval	= 5000;
		int limitExecutions	= 5;
		int i = 0;
		// Loops in case there is a connection failure.
		while(!executed) {
			boolean mustRetry	= false;
			HttpClient httpclient = null;
			try {
	    		// As in processPlainPost, the body is attached on every attempt with no null
	    		// check.
	    		delete.setEntity(new StringEntity(data, "UTF-8"));
				httpclient = new DefaultHttpClient(httpParams);
	            HttpResponse resp = httpclient.execute(delete);
	            if(resp != null){
		            StatusLine statusLine = resp.getStatusLine();
		            response.setResponseMessage(resp.getStatusLine().getReasonPhrase());
		            response.setRespondeCode(resp.getStatusLine().getStatusCode());
	            //	OK.
		            if ( HttpStatus.SC_OK == statusLine.getStatusCode()) {
	            		executed	= true;
	            		response.setResponseEntity(resp.getEntity());		
	                //	Maintenance.
		            } else if ( HttpStatus.SC_SERVICE_UNAVAILABLE == statusLine.getStatusCode() ) {
	            		mustRetry = true;
	                //	Server error
		            } else if ( HttpStatus.SC_INTERNAL_SERVER_ERROR == statusLine.getStatusCode() ) {	            	
	            		Log.e(TAG,"Http Error: "+statusLine.getStatusCode());
	            		throw new DinnerSpinnerServiceException("Error on service", String.valueOf(statusLine.getStatusCode()));
	                //	Error
		            } else if(statusLine.getStatusCode()>= HttpStatus.SC_BAD_REQUEST && statusLine.getStatusCode()<HttpStatus.SC_INTERNAL_SERVER_ERROR){
	            		Log.e(TAG,"Http Error: "+statusLine.getStatusCode());
	                	throw new DinnerSpinnerServiceException("Error on service", String.valueOf(statusLine.getStatusCode()));	                	
	                }
		
	            }
	            //Retry
				if(!executed && mustRetry) {
					try {
	                	Thread.sleep(retryInterval);
	                } catch (InterruptedException e) {
	            	}//Sleep				
				}// Must Retry.
			} catch (IOException ioEx) {
				Log.e(TAG,"IOException: "+ioEx);
				if(!isConnectionActive()){
					throw new DinnerSpinnerServiceException(ioEx.getMessage(),String.valueOf(Constants.HTTP_CANNOT_CONNECT));
				} else {
					throw new DinnerSpinnerServiceException(ioEx.getMessage(), "IOException");
				}				
			} finally {
				if(!executed && httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
			if(i <= limitExecutions) {
				i++;
			} else {
				break; // while !executed
			}
		}// While !executed
		return response;
	}

	
	/**
	 * This returns false both when connectivity is unavailable and when
	 * ConnectionStatusUtil.getInstance() gives null. In either case the IOException is reported
	 * with Constants.HTTP_CANNOT_CONNECT.
	 */
	private boolean isConnectionActive(){
		ConnectionStatusUtil connectionUtil = ConnectionStatusUtil.getInstance();
		boolean isNetworkAvalaible = false;
		if(connectionUtil != null){
			isNetworkAvalaible = connectionUtil.isConnectivityAvailable();
		}
		return isNetworkAvalaible;
	}

}
