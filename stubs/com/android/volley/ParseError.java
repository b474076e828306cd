// Stand-in for Volley (not served as a jar): a response that could not be parsed.
package com.android.volley;

public class ParseError extends VolleyError {
    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
