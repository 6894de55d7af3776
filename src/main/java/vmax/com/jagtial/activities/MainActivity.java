/*
 * Screen opened after OTP verification succeeds; it adds nothing to BaseActivity.
 */
package vmax.com.jagtial.activities;

import vmax.com.jagtial.baseClasses.BaseActivity;

public class MainActivity extends BaseActivity {
}
