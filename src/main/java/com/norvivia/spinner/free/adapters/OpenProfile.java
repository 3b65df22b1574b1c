/*
 * Callback that receives a user whose profile should be opened.
 */
package com.norvivia.spinner.free.adapters;

import com.norvivia.spinner.free.models.IUserBase;

public interface OpenProfile
{
	void openProfile(IUserBase userBase);
}
