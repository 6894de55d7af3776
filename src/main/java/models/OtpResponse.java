/*
 * Reply to OTP verification, filled by Gson from the JSON body; any field the reply omits stays
 * zero or null.
 */
package models;

public class OtpResponse {

    private int statusCode;
    private String message, otpStatus, username;

    public int getStatusCode() { return statusCode; }
    public String getMessage() { return message; }
    public String getOtpStatus() { return otpStatus; }
    public String getUsername() { return username; }
}
