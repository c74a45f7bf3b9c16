package com.ralviria.videoeditor.parser;

import com.a.a.a.e;
import com.a.a.i;
import com.a.a.l;
import com.a.a.n;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose parsed result is the raw response body; it also keeps the response headers for the
 * caller.
 */
public class BytesRequest extends l<byte[]> {

    private final n.b<byte[]> listener;
    private Map<String, String> params;
    public Map<String, String> responseHeaders;

    public BytesRequest(int method, String url, n.b<byte[]> listener, n.a_2 errorListener,
                        HashMap<String, String> params) {
        super(method, url, errorListener);

        // Called with false before the listener and params are stored.
        this.a(false);
        this.listener = listener;

        this.params = params;

    }

    @Override
    protected n<byte[]> a(i response) {
        // Headers are captured during parsing, before delivery, so the listener can read them.
        responseHeaders = response.c;
        return n.a(response.b,
                e.a(response));
    }

    @Override
    protected void a(byte[] response) {
        listener.a(response);
    }

    @Override
    protected Map<String, String> l() {
        // Returns the map handed to the constructor, which may be null.
        return params;
    }
}
