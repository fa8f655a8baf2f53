package com.velrario.app.b;

/**
 * The short name under which some screens import the app's server client; one instance serves both.
 */
public class ApiClient extends com.velrario.app.api.ApiClient {
    public static ApiClient getInstance() {
        return (ApiClient) com.velrario.app.api.ApiClient.getInstance();
    }
}
