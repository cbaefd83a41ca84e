/*
 * Wraps a Volley request that sends an optional JSON string and turns the answer into an object of
 * the given class with one shared Gson instance. The constructor picks the HTTP method from the
 * body, getBody and getBodyContentType supply what goes out, parseNetworkResponse decodes the
 * bytes, and deliverResponse hands the result to the success listener.
 */
package csu.org.dependency.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Sends a JSON body and reads the JSON answer with Gson into clazz. An empty body is sent as a GET,
 * anything else as a POST. Either listener may be null.
 */
public class GenericRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> mClazz;
    private final String mBody;
    private final Response.Listener<T> mListener;

    public GenericRequest(String url, Class<T> clazz, String body, Response.Listener<T> listener) {
        this(url, clazz, body, listener, null);
    }

    public GenericRequest(String url, Class<T> clazz, String body, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        // The body alone picks the method: for example "" gives a GET with no body, while "{}"
        // gives a POST.
        super(body.isEmpty() ? Method.GET : Method.POST, url, errorListener);
        mClazz = clazz;
        mBody = body;
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Returning null for an empty body means no bytes are written, which matches the GET
        // chosen in the constructor.
        return mBody.isEmpty() ? null : mBody.getBytes(Charset.forName("utf-8"));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when none is
            // named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(GSON.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both an unknown charset name and malformed JSON become a ParseError, which Volley
            // passes to the error listener instead of the success one.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A null success listener simply drops the parsed result.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
