/*
 * Collects a user name, mobile number and optional email, and sends them to the server to start
 * registration or to confirm an already logged-in account. getIntentData fills and locks the
 * fields from the "mobile" intent extra and from the login preferences, and the stored
 * LOGIN_STATUS decides which mode applies. Clicking register runs isFormValid, which checks the
 * name, then validatePhone, then validateEmail. It then checks the network and calls registerUser.
 * A result with statusCode 200 stores the returned ids and OTP data in the preferences, then hands
 * over to OTPRegisterActivity.
 */
package vmax.com.jagtial.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import helpers.ToastHelper;

import models.RegisterResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;

import vmax.com.jagtial.R;
import vmax.com.jagtial.baseClasses.BaseActivity;
import vmax.com.jagtial.retrofit_service.ApiInterface;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    Button backButton, registerButton;
    TextView loginLink;
    EditText  userNameInput, mobileInput, emailInput;
    private ProgressDialog progressDialog;
    ProgressBar progressBar;

    //API Service
    private  ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Initialize all components
        initViews();
        initializeServices();
        // getIntentData writes into the views, so it must run after initViews.
        getIntentData();
    }

    //Initialize all views
    private void initViews() {
        backButton = findViewById(R.id.back_button);
        loginLink = findViewById(R.id.account_button);
        userNameInput = findViewById(R.id.et_user_name);
        mobileInput = findViewById(R.id.et_mobile_no);
        emailInput = findViewById(R.id.et_e_mail);
        registerButton = findViewById(R.id.log_up_button);
        progressBar = findViewById(R.id.progress);

        progressDialog = new ProgressDialog(getApplicationContext());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);

        backButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    // Help in initialize all core services
    private void initializeServices() {
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        String inputText = intent.getStringExtra("mobile");

        if (getPreferLogin("LOGIN_STATUS").equals("1")) {
            registerButton.setText("Confirm");
            userNameInput.setText(""+getPreferLogin("USER_NAME"));
            emailInput.setText(""+getPreferLogin("USER_MAIL"));
            mobileInput.setText(""+getPreferLogin("USER_ID"));

            emailInput.setEnabled(true);
            mobileInput.setEnabled(true);
            // Any extra containing "@" counts as an email address; every other value counts as a
            // mobile number.
            if (inputText.contains("@")) {
                emailInput.setText(inputText);
            }else{
                mobileInput.setText(inputText);
            }
        } else {
            if (inputText.contains("@")) {
                emailInput.setText(inputText);
                emailInput.setEnabled(false);
            }else{
                mobileInput.setText(inputText);
                mobileInput.setEnabled(false);
            }
            registerButton.setText("Register");
        }
    }

    //Handle all click events
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.account_button) {
            Intent intent = new Intent(RegisterActivity.this, Login.class);
            // CLEAR_TOP reuses a Login already in the back stack and removes the activities above
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            RegisterActivity.this.startActivity(intent);
        } else if (viewId == R.id.back_button) {
            finish();
        } else if (viewId == R.id.log_up_button) {
            hideKeyboard();
            if (isFormValid()) {
                if (isNetworkAvailable()) {
                    // A logged-in user sends the stored status and ID so the server can treat the
                    // call as a confirmation; a new user sends empty strings for both.
                    if (getPreferLogin("LOGIN_STATUS").equals("1")) {
                        registerUser(mobileInput.getText().toString().trim(),
                                userNameInput.getText().toString().trim(),
                                emailInput.getText().toString().trim(),
                                getPreferLogin("LOGIN_STATUS"),
                                getPreferLogin("ID"));
                    } else {
                        registerUser(mobileInput.getText().toString().trim(),
                                userNameInput.getText().toString().trim(),
                                emailInput.getText().toString().trim(),
                                "","");
                    }
                } else {
                    showToastMessage("Please connect internet.....");
                }
            }
        }
    }

    //Email validation
    private boolean validateEmail() {
        if (emailInput.getText().toString().trim().length() != 0 && !emailInput.getText().toString().trim().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
            ToastHelper.showToastMessage(getApplicationContext(),"Invalid email address");
            return false;
        }
        return true;
    }

    //Register process
    private void registerUser(String mobile, String userName, String email, String loginStatus, String id) {
        // Hiding the button while the call runs stops a second submit. Every non-success path
        // below shows the button again and hides the progress bar.
        registerButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        apiService.getRegisterUser("051", mobile, userName, email, loginStatus,id).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                if (response.isSuccessful()) {
                    RegisterResponse register = response.body();
                    if (register != null && register.getStatusCode() == 200) {
                        // The empty-string concatenation turns a null message into the text "null"
                        // instead of passing null.
                        showToastMessage("" + register.getMsg());
                        setPreferLogin("USER_ID", register.getUserId());
                        setPreferLogin("USER_TYPE", register.getUserType());
                        setPreferLogin("ULBID", register.getUlbid());
                        setPreferLogin("OTP", String.valueOf(register.getOtp()));
                        setPreferLogin("OTP_STATUS", String.valueOf(register.getOtpStatus()));
                        // The email saved here comes from the form field, not from the response.
                        setPreferLogin("USER_MAIL", emailInput.getText().toString().trim());

                        // This activity finishes itself, so Back from the OTP screen skips past
                        // registration.
                        Intent intent = new Intent(RegisterActivity.this, OTPRegisterActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        registerButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        showToastMessage("" + (register != null ? register.getMsg() : response.message()));
                    }
                } else {
                    showToastMessage(response.message());
                    registerButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                showToastMessage(t.getMessage());
                registerButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    //Form validation
    private boolean isFormValid() {
        // Checks run in the order name, phone, email, and the first failure shows its own message
        // and stops validation.
        if (TextUtils.isEmpty(userNameInput.getText().toString().trim())) {
            ToastHelper.showToastMessage(getApplicationContext(), "Please Enter User Name");
            userNameInput.requestFocus();
            return false;
        } else if (!validatePhone()) {
            return false;
        } else if (emailInput.getText().toString().trim().length() != 0 && !validateEmail()) {
            return false;
        }
        return true;
    }


    //Mobile number validation
    private boolean validatePhone() {
        // Concatenating with an empty string turns the field's text into a String. It is not
        // trimmed, so a leading or trailing space makes the pattern below fail.
        String text = "" + mobileInput.getText();
        if (text.isEmpty()) {
            ToastHelper.showToastMessage(getApplicationContext(), "Please Enter Contact Number");
            mobileInput.requestFocus();
            return false;
        } else if (text.length() > 10 || !text.matches("^[6789]\\d{9}$")) {
            ToastHelper.showToastMessage(getApplicationContext(), "Please Enter valid phone number");
            mobileInput.requestFocus();
            return false;
        } else {
            return true;
        }
    }
}
