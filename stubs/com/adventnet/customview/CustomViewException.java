/* Stand-in for the custom-view framework's CustomViewException: a view's data cannot be had. */
package com.adventnet.customview;

public class CustomViewException extends Exception {
    public CustomViewException(String message, Throwable cause) {
        super(message, cause);
    }
}
