/*
 * Shared helpers for the app's screens: a private "login" preferences file that one screen writes
 * and another reads, keyboard hiding, a connectivity check, toasts, and a progress dialog.
 */
package vmax.com.jagtial.baseClasses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;

import helpers.ToastHelper;

public class BaseActivity extends Activity {

    private ProgressDialog progressDialog;

    public String getPreferLogin(String key) {
        // A key never set reads as the empty default, not null, so callers can compare strings
        // without a null check.
        return getSharedPreferences("login", MODE_PRIVATE).getString(key, "");
    }

    public void setPreferLogin(String key, String value) {
        // apply writes to disk later but updates the in-memory values at once, so a get right
        // after it sees the new value.
        getSharedPreferences("login", MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null; RegisterActivityTest sets it to null to reach the
        // offline branch.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showToastMessage(String message) {
        ToastHelper.showToastMessage(this, message);
    }

    public void showDialog() {
        // Each call makes a new dialog and forgets the old one, so dismissDialog closes only the
        // latest.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    public void dismissDialog() {
        // Does nothing when showDialog never ran or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
