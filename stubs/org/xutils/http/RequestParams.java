package org.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils3's RequestParams (not served here): url, headers, and a body sent as JSON.
 * The getters are what the stand-in HttpManager reads.
 */
public class RequestParams {

    private final String uri;
    private final List<Map.Entry<String, String>> headers = new ArrayList<>();
    private boolean asJsonContent;
    private String bodyContent;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addHeader(String name, String value) {
        headers.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    public String getUri() {
        return uri;
    }

    public List<Map.Entry<String, String>> getHeaders() {
        return headers;
    }

    public boolean isAsJsonContent() {
        return asJsonContent;
    }

    public String getBodyContent() {
        return bodyContent;
    }
}
