// Stand-in for Fast Android Networking's request error (com.androidnetworking.error.ANError).
// The app's onError handlers only receive it; they call none of its methods.
package com.androidnetworking.error;

public class ANError extends Exception {

    private static final long serialVersionUID = 1L;

    public ANError(String message) {
        super(message);
    }

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
