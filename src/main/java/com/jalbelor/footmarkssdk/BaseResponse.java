/*
 * Holds an operation's outcome: it counts as completed exactly when no throwable is set, and the
 * error message, empty at start, does not affect that check.
 */
package com.jalbelor.footmarkssdk;

class BaseResponse 
{
	private Throwable throwable;
	private String errorMessage;
	
	public BaseResponse(){
		throwable = null;
		errorMessage = "";
	}
	
	public Boolean isCompleted() 
	{
		if (throwable == null) 
			return true;
		else
			return false;
	}	
	
	public void setThrowable(Throwable t)
	{
		this.throwable = t;
	}
	
	public Throwable getThrowable()
	{
		return this.throwable;
	}
	
	public void setErrorMessage(String message)
	{
		this.errorMessage = message;
	}
	
	public String getErrorMessage()
	{
		return this.errorMessage;
	}
}
