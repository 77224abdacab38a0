/*
 * Stand-in for the Facebook SDK (sign-in and sharing service): a Graph request really sent
 * over HTTP to the base URL in the system property facebook.graph.url (default
 * http://localhost:8080), with the token as the access_token query parameter. The callback gets the
 * response on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /** The callers pass no parameters: the graph path carries the query. */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    static String getGraphUrl() {
        return System.getProperty("facebook.graph.url", "http://localhost:8080");
    }

    public void executeAsync() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GraphResponse response = execute();
            mainHandler.post(() -> callback.onCompleted(response));
        }).start();
    }

    private GraphResponse execute() {
        try {
            String url = getGraphUrl() + graphPath + (graphPath.contains("?") ? "&" : "?")
                    + "access_token=" + URLEncoder.encode(accessToken.getToken(), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(httpMethod.name());
            if (connection.getResponseCode() / 100 == 2) {
                JSONObject body;
                try {
                    body = new JSONObject(read(connection.getInputStream()));
                } catch (JSONException e) {
                    body = null;
                }
                return new GraphResponse(body, null);
            }

            String message = connection.getHeaderField(0);
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                try {
                    message = new JSONObject(read(errorStream)).getJSONObject("error").getString("message");
                } catch (JSONException e) {
                    // no error message in the body: the status line stays
                }
            }
            return new GraphResponse(null, new FacebookRequestError(message));
        } catch (IOException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
