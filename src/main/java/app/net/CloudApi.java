package app.net;

import com.alvenex.zhangjinggao.bean.DeviceOaidVerifyRequest;
import com.alvenex.zhangjinggao.bean.DeviceOaidVerifyResponse;
import com.alvenex.zhangjinggao.bean.LoginBean;
import com.alvenex.zhangjinggao.bean.NewVersionModel;
import com.alvenex.zhangjinggao.bean.ServerUploadBean;
import com.alvenex.zhangjinggao.bean.ShsLoginBean;
import com.alvenex.zhangjinggao.bean.SignInBean;
import com.alvenex.zhangjinggao.bean.SimpleReturnData;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's backend API. Relative paths are resolved against the configured server
 * (ServiceFactory.getCloudService) or the base URL a caller gives (createServiceWithUrl);
 * {@code @Url} methods take the whole address from the caller.
 */
public interface CloudApi {

    /** Body {"username","password"}; data is the session token, code 40001: password must be changed. */
    @POST("app-service/auth/login")
    Observable<LoginBean> login(@Body RequestBody body);

    /** Body {"username","password": base64 of the RSA-encrypted password}; data.token. */
    @POST("app-service/auth/login/rsa")
    Observable<ShsLoginBean> loginEncrypted(@Body RequestBody body);

    @POST("app-service/auth/sms/send")
    Observable<SimpleReturnData> sendSmsCode(@Query("mobile") String mobile);

    /** data is the session token. */
    @POST("app-service/auth/sms/login")
    Observable<SimpleReturnData> loginBySmsCode(@Query("mobile") String mobile, @Query("code") String code);

    /** url: .../app-service/app/version/last/{appId} */
    @GET
    Observable<NewVersionModel> getLatestVersion(@Url String url);

    /** url: .../api/sys/v1/deviceLicense/verify */
    @POST
    Observable<DeviceOaidVerifyResponse> verifyDevice(@Url String url, @Body DeviceOaidVerifyRequest request);

    /** data is the auth code; code 401 for an unknown token. */
    @GET("app-service/auth/code/app")
    Observable<LoginBean> getAuthCodeByAppId(@Header("Authorization") String token, @Query("appIds") String appIds);

    @GET("app-service/auth/code/client")
    Observable<LoginBean> getAuthCodeByClientId(@Header("Authorization") String token, @Query("clientIds") String clientIds);

    /** Body {"image","teamId"}. */
    @POST("api/v1/checkIn/faceClock")
    Observable<SignInBean> clockInV2(@Header("Authorization") String token, @Body RequestBody body);

    /** Body {"image","teamId","departmentCode","businessType"}. */
    @POST("api/v1/checkIn/wageFaceClock")
    Observable<SignInBean> clockInWage(@Header("Authorization") String token, @Body RequestBody body);

    /** Multipart upload to the page's url; data.url is the stored file's address. */
    @Multipart
    @POST
    Call<ServerUploadBean> upload(@Url String url, @Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);
}
