package csu.org.dependency.volley;

import com.android.volley.Response;

/**
 * Sends a JSON body and hands the answer on as text. An empty body is sent as a GET, anything else
 * as a POST. Errors are not reported; the listener may be left out.
 */
public class BaseStringRequest extends GenericRequest<String> {

    public BaseStringRequest(String url, String body) {
        this(url, body, null);
    }

    public BaseStringRequest(String url, String body, Response.Listener<String> listener) {
        super(url, String.class, body, listener);
    }

    @Override
    protected String parse(String json) {
        return json;
    }
}
