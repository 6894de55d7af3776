/*
 * Retrofit service for two form-encoded POSTs, register and verifyOtp, resolved against
 * RetrofitClient's BASE_URL. Each parameter is sent as a form field under the given name.
 */
package vmax.com.jagtial.retrofit_service;

import models.OtpResponse;
import models.RegisterResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Returns a Call that the caller must enqueue or execute; nothing is sent until then.
     */
    @FormUrlEncoded
    @POST("register")
    Call<RegisterResponse> getRegisterUser(@Field("ulbid") String ulbid, @Field("mobile") String mobile,
                                           @Field("name") String name, @Field("email") String email,
                                           @Field("loginStatus") String loginStatus, @Field("id") String id);

    @FormUrlEncoded
    @POST("verifyOtp")
    Call<OtpResponse> getVerifyUser(@Field("ulbid") String ulbid, @Field("userId") String userId,
                                    @Field("mobileOtp") String mobileOtp, @Field("emailOtp") String emailOtp);
}
