/*
 * Retrofit service for the task backend: every endpoint takes one string named s, sent as a query
 * parameter on GET calls and as a form field on form-encoded POST calls. Each result arrives
 * wrapped in ApiResponse with a code and optional data. All methods are suspend functions, so they
 * run inside coroutines, and a non-2xx HTTP status ends the call with an HttpException instead of
 * a response.
 */
package app.request2

import com.garterel.uang.tugas.mvp.model.CurPointEntity
import com.garterel.uang.tugas.mvp.model.ExchangeItemEntity
import com.garterel.uang.tugas.mvp.model.InterstitialDetailEntity
import com.garterel.uang.tugas.mvp.model.LoginEntity
import com.garterel.uang.tugas.mvp.model.PointEntity
import com.garterel.uang.tugas.mvp.model.ShareInfoEntity
import com.garterel.uang.tugas.mvp.model.SignCheckInfoEntity
import com.garterel.uang.tugas.mvp.model.TaskDetailEntity
import com.garterel.uang.tugas.mvp.model.TaskEntity
import com.garterel.uang.tugas.mvp.model.UserInfoEntity
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface TaskApi {

    /**
     * Results with no useful body are typed as Any, so whatever data comes is read and only the
     * code is used.
     */
    @GET("/v1/interstitial/click")
    suspend fun clickInterstitial(@Query("s") param: String): ApiResponse<Any>

    /**
     * Paths begin with a slash, so Retrofit resolves them from the host root: a base URL path such
     * as /api/ is dropped, giving /v1/interstitial/close.
     */
    @GET("/v1/interstitial/close")
    suspend fun closeInterstitial(@Query("s") param: String): ApiResponse<Any>

    @FormUrlEncoded
    @POST("/v1/exchange/order")
    suspend fun submitExchangeOrder(@Field("s") param: String): ApiResponse<Any>

    @GET("/v1/tasks/detail")
    suspend fun getTaskDetail(@Query("s") param: String): ApiResponse<TaskDetailEntity>

    @FormUrlEncoded
    @POST("/v1/sign/check")
    suspend fun checkSign(@Field("s") param: String): ApiResponse<SignCheckInfoEntity>

    /**
     * s still goes in the query string while the images go as multipart parts; with a null array,
     * no image parts are sent.
     */
    @Multipart
    @POST("/v1/tasks/steps/uploadimage")
    suspend fun uploadTaskImage(
        @Query("s") param: String,
        @Part imGroup: Array<MultipartBody.Part>?
    ): ApiResponse<Any>

    @FormUrlEncoded
    @POST("/v1/invitation/invitation_code")
    suspend fun submitInvitationCode(@Field("s") param: String): ApiResponse<Any>


    @GET("/v1/tasks/action")
    suspend fun taskAction(@Query("s") param: String): ApiResponse<Any>

    @FormUrlEncoded
    @POST("/v1/pkg/ins")
    suspend fun installPackage(@Field("s") param: String): ApiResponse<Any>

    @GET("/v1/user/info")
    suspend fun getUserInfo(@Query("s") param: String): ApiResponse<UserInfoEntity>

    @GET("/v1/tasks/steps/finish")
    suspend fun finishTaskStep(@Query("s") param: String): ApiResponse<Any>

    @GET("/v1/interstitial/detail")
    suspend fun getInterstitialDetail(@Query("s") param: String): ApiResponse<InterstitialDetailEntity>

    /**
     * data is a JSON array that Gson turns into a list; getPointsDetail and getTaskList work the
     * same way.
     */
    @GET("/v1/exchange/items")
    suspend fun getExchangeItems(@Query("s") param: String): ApiResponse<List<ExchangeItemEntity>>

    @GET("/v1/user/points/detail")
    suspend fun getPointsDetail(@Query("s") param: String): ApiResponse<List<PointEntity>>

    @GET("/v1/invitation/get_share_info")
    suspend fun getShareInfo(@Query("s") param: String): ApiResponse<ShareInfoEntity>

    @GET("/v1/sign/info")
    suspend fun getSignInfo(@Query("s") param: String): ApiResponse<SignCheckInfoEntity>

    @FormUrlEncoded
    @POST("/v1/facebook_reward")
    suspend fun claimFacebookReward(@Field("s") param: String): ApiResponse<Any>

    @GET("/v1/tasks/list")
    suspend fun getTaskList(@Query("s") param: String): ApiResponse<List<TaskEntity>>

    @GET("/v1/user/login")
    suspend fun login(@Query("s") param: String): ApiResponse<LoginEntity>

    @GET("/v1/user/cur_points")
    suspend fun getCurPoints(@Query("s") param: String): ApiResponse<CurPointEntity>

}
