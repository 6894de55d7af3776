/*
 * Runs the second step of sign-up, in which the user enters the two one-time codes sent after
 * registration and the server checks them. onCreate inflates the layout, binds the views and
 * builds the Retrofit service. The submit click then goes through keyboard hiding, form validation
 * and a network check before submitOtp sends the codes with the stored USER_ID. On a confirmed
 * result it saves the user's status and name in the login preferences and replaces the whole task
 * with MainActivity.
 */
package vmax.com.jagtial.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import helpers.ToastHelper;

import models.OtpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;

import vmax.com.jagtial.R;
import vmax.com.jagtial.baseClasses.BaseActivity;
import vmax.com.jagtial.retrofit_service.ApiInterface;

public class OTPRegisterActivity extends BaseActivity implements View.OnClickListener {

    Button backButton, submitButton;
    EditText mobileOtpInput, emailOtpInput;
    TextView resendOtpText, countdownText;

    // API Service
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById only finds views in the
        // inflated layout.
        setContentView(R.layout.activity_o_t_p_register);

        initViews();
        initializeServices();
    }

    //Initialize all views
    private void initViews() {
        mobileOtpInput = findViewById(R.id.et_mobile_no);
        emailOtpInput = findViewById(R.id.et_e_mail);
        submitButton = findViewById(R.id.log_up_button);
        resendOtpText = findViewById(R.id.resent_otp);
        countdownText = findViewById(R.id.count_txt);
        backButton = findViewById(R.id.back_button);

        // Only the back and submit views get this listener, so onClick only has to tell those two
        // ids apart.
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    //Initialize all core services
    private void initializeServices() {
        // The service is built once per activity and is reused by every submitOtp call.
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
    }

    //Handle all click events
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_button) {
            finish();
        } else if (viewId == R.id.log_up_button) {
            // Each step guards the next, so a request is sent only when both fields are filled and
            // a connection exists.
            hideKeyboard();
            if (isOtpFormValid()) {
                if (isNetworkAvailable()) {
                    submitOtp();
                } else {
                    showToastMessage("Please connect internet.....");
                }
            }
        }
    }

    //Verification process
    private void submitOtp() {
        // The dialog stays up until one of the two callbacks below dismisses it.
        showDialog();
        // USER_ID is read from the login preferences, where the registration screen stores it on
        // success.
        String userId = getPreferLogin("USER_ID");
        // Arguments go as the fixed code, the user id, the mobile-field code and then the
        // email-field code, each trimmed of surrounding spaces.
        apiService.getVerifyUser("051", userId, mobileOtpInput.getText().toString().trim(), emailOtpInput.getText().toString().trim())
                .enqueue(new Callback<OtpResponse>() {
                    @Override
                    public void onFailure(Call<OtpResponse> call, Throwable t) {
                        showToastMessage(t.getMessage());
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                        if (response.isSuccessful()) {
                            OtpResponse otp = response.body();
                            // The HTTP call can succeed while the body still reports a failure, so
                            // success also needs a body with statusCode 200.
                            if (otp != null && otp.getStatusCode() == 200) {
                                showToastMessage(otp.getMessage());
                                setPreferLogin("OTP_STATUS", String.valueOf(otp.getOtpStatus()));
                                setPreferLogin("USER_NAME", otp.getUsername());
                                setPreferLogin("UN_KNOWN", "2");
                                Intent intent = new Intent(OTPRegisterActivity.this, MainActivity.class);
                                // Clearing the task makes MainActivity the only activity left, so
                                // Back cannot return to the OTP or registration screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                // When there is no body, the HTTP reason phrase is shown instead.
                                showToastMessage(otp != null ? otp.getMessage() : response.message());
                            }
                        } else {

                            showToastMessage(response.message());
                        }
                        dismissDialog();
                    }
                });
    }

    //Form validation
    private boolean isOtpFormValid() {
        // The email code is checked first, so if both fields are empty only the email prompt
        // appears. The text is not trimmed here, so a field holding only spaces passes.
        if (TextUtils.isEmpty(emailOtpInput.getText().toString())) {
            ToastHelper.showToastMessage(this, "Please enter email OTP");
            return false;
        } else if (TextUtils.isEmpty(mobileOtpInput.getText().toString())) {
            ToastHelper.showToastMessage(this, "Please enter mobile OTP");
            return false;
        }
        return true;
    }
}
