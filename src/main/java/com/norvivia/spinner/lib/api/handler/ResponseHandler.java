package com.norvivia.spinner.lib.api.handler;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.bean.ActionResponse;

/**
 * Generic interface for Response handlers.
 *
 */
public interface ResponseHandler<T> {
	
	/** Constants for response type */
	public static final int RB_SERVER_RESPONSE_TYPE_SUCCESS = 1;
	/**
	 * Handlers that check the type treat this like SUCCESS and parse the body; any other value
	 * gives status 2.
	 */
	public static final int RB_SERVER_RESPONSE_TYPE_SERVER_HAS_UPDATES = 1000;
		
    /**
     * Unmarshalls the given server response.
     * @param response the JSON response text
     * @return the parsed response
     * @throws DinnerSpinnerServiceException 
     */
    public ActionResponse<T> unmarshall(String response) throws DinnerSpinnerServiceException;

}
