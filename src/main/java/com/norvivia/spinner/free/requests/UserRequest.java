package com.norvivia.spinner.free.requests;

import android.content.Context;

import com.norvivia.spinner.free.api.ProfileRequest;

/**
 * A cook's profile (GET /v1/users/{id}); the request is api.ProfileRequest, which also refreshes
 * the signed-in user's stored profile.
 */
public class UserRequest extends ProfileRequest {

    public UserRequest(Context context, int userId) {
        super(context, userId);
    }
}
