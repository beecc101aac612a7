/*
 * Retrofit description of the backend endpoints for app registration, crash and issue reports,
 * file uploads, branding, tickets and user records. Most methods return a Call; fetchBranding and
 * fetchTickets take a Kotlin Continuation and return Object, the form a suspending function has
 * when seen from Java. All paths start with a slash, so Retrofit resolves them against the host of
 * the base URL rather than its path.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.AppRegister;
import com.syvinor.shake.internal.data.RemoteUrl;
import com.syvinor.shake.internal.data.ShakeReport;

import java.util.List;

import kotlin.coroutines.Continuation;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShakeApi {
    @POST("/api/1.0/issue_tracking/apps")
    Call<ResponseBody> registerApp(@Body AppRegister body);

    @POST("/api/1.0/crash_reporting/apps/{bundle_id}")
    Call<ResponseBody> sendCrashReport(@Path("bundle_id") String id, @Body ShakeReport shakeReport);

    @POST("/api/1.0/issue_tracking/apps/{bundle_id}")
    Call<ResponseBody> submitIssue(@Path("bundle_id") String id, @Body ShakeReport form);

    /**
     * The result arrives through the continuation; the returned Object may be the result itself or
     * the coroutine suspension marker.
     */
    @GET("/api/1.0/white_labeling")
    Object fetchBranding(Continuation<? super ApiBranding> continuation);

    @Multipart
    @POST("/api/1.0/files")
    Call<RemoteUrl> uploadFile(@Part MultipartBody.Part file);

    @Multipart
    @POST("/api/1.0/files/crash_report")
    Call<ResponseBody> uploadCrashReport(@Part MultipartBody.Part file);

    @GET("/api/1.0/user_model/app_user/{id}/tickets")
    Object fetchTickets(@Path("id") String id, @Query("return_all") boolean returnAll, Continuation<? super List<ApiTicket>> continuation);

    @POST("/api/1.0/user_model/app_user")
    Call<UserData> registerUser(@Body UserRequest userData);

    @POST("/api/1.0/user_model/app_user/{id}")
    Call<UserResponse> updateUser(@Path("id") String id, @Body UserRequest2 userUpdateInfo);


    final class ShakeApiDefaults {
        /**
         * Supplies the default for returnAll: when bit 2 of mask i is set, z becomes true.
         * Example: i = 2 calls fetchTickets(str, true, continuation) whatever z was, while i = 0
         * passes z through unchanged. A non-null obj throws instead.
         */
        public static Object fetchTickets(ShakeApi shakeApi, String str, boolean z, Continuation continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchTickets");
            }
            if ((i & 2) != 0) {
                z = true;
            }
            return shakeApi.fetchTickets(str, z, continuation);
        }
    }
}
