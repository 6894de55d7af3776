/*
 * First screen: on the login button it opens RegisterActivity with the typed mobile number,
 * trimmed, under the "mobile" extra. No check or network call happens here.
 */
package vmax.com.jagtial.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import vmax.com.jagtial.R;
import vmax.com.jagtial.baseClasses.BaseActivity;

public class Login extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        EditText mobileInput = findViewById(R.id.et_mobile_no);
        findViewById(R.id.login_button).setOnClickListener(v -> {
            Intent intent = new Intent(Login.this, RegisterActivity.class);
            // LoginTest expects this key to carry the number into RegisterActivity's mobile field.
            intent.putExtra("mobile", mobileInput.getText().toString().trim());
            startActivity(intent);
        });
    }
}
