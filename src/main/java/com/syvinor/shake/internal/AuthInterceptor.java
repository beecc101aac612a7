/*
 * Attaches a bearer token from ShakeState to each outgoing OkHttp request. When the server answers
 * 401, it fetches a new token with a client-credentials call that uses the stored device and
 * session ids, then replays the request once with the new header. The token lives in shared
 * ShakeState, so a refresh also changes the header on every later request.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.Auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    private final AuthApi authService;

    public AuthInterceptor(AuthApi authService) {
        this.authService = authService;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(addAuthHeader(chain));

        if (!response.isSuccessful()) {
            if (response.code() == 401) {
                // The first response must be closed before proceed is called again, because OkHttp
                // rejects a new call while the earlier response is still open.
                response.close();

                refreshToken();

                // Retries only once; if the refresh did not store a token, the old one is sent
                // again and this second response is returned whatever its code.
                return chain.proceed(addAuthHeader(chain));
            }
        }

        return response;
    }

    private Request addAuthHeader(Interceptor.Chain chain) {
        return new Request.Builder(chain.request())
                .header("Authorization", "Bearer " + ShakeState.getAuthToken())
                .build();
    }

    private void refreshToken() throws IOException {
        String deviceId = ShakeState.getDeviceId();
        String sessionId = ShakeState.getSessionId();

        retrofit2.Response<Auth> authResponse = authService
                .requestAuthToken("client_credentials", deviceId, sessionId).execute();

        if (authResponse.isSuccessful()) {
            if (authResponse.body() != null) {
                ShakeState.setAuthToken(authResponse.body().getAccessToken());
            }
        }
    }
}
