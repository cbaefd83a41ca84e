package csu.org.dependency.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Sends a JSON body and hands the answer on as text. An empty body is sent as a GET, anything else
 * as a POST. Errors are not reported; the listener may be left out.
 */
public class BaseStringRequest extends Request<String> {

    private final String mBody;
    private final Response.Listener<String> mListener;

    public BaseStringRequest(String url, String body) {
        this(url, body, null);
    }

    public BaseStringRequest(String url, String body, Response.Listener<String> listener) {
        super(body.isEmpty() ? Method.GET : Method.POST, url, null);
        mBody = body;
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return mBody.isEmpty() ? null : mBody.getBytes(Charset.forName("utf-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
