/*
 * Turns an authorization error code into message text; code 0 and every other code both give the
 * empty string.
 */
package com.melvalia.cutie.code;

import android.content.Context;

public class AuthorizationErrorMessage {

    public static String getMessage(Context context, int code) {

        String message;
        switch (code) {
		case 0:
            message = "";
            break;
		default:
		    message = "";
		}

		return message;
	}
}
