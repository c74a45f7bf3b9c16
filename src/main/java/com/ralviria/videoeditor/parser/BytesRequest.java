/*
 * A Volley request whose result is the raw response body as a byte array, passed unchanged to the
 * listener. Caching is turned off, and the response headers are kept in a public field so the
 * caller can read them after delivery.
 */
package com.ralviria.videoeditor.parser;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class BytesRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;
    private Map<String, String> params;
    public Map<String, String> responseHeaders;

    public BytesRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener,
                        HashMap<String, String> params) {
        super(method, url, errorListener);

        // Turns off Volley's cache so every call goes to the network.
        this.setShouldCache(false);
        this.listener = listener;

        this.params = params;

    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Set while the response is parsed, before deliverResponse runs, so the listener can read
        // the headers.
        responseHeaders = response.headers;
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes these as the form body for POST and PUT; a null map sends no body.
        return params;
    }
}
