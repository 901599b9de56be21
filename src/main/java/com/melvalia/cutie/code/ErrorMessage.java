/*
 * Turns an error code into user-facing text: 0 gives an empty string, and any other code gives the
 * localized operation-failed resource string.
 */
package com.melvalia.cutie.code;

import android.content.Context;

import com.melvalia.cutie.R;

public class ErrorMessage {

    public static String getMessage(Context context, int code) {
    	
    	String message;
		switch (code) {
		case 0:
            message = "";
		    break;	
		default:
			message = context.getString(R.string.operation_failed_please_try_again);
		}
		
		return message;
	}
}
