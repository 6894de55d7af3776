/*
 * Reply to a registration request, filled by Gson from the JSON body through its private fields. A
 * field the reply omits stays zero or null, and the message key here is msg, not message as in
 * OtpResponse.
 */
package models;

public class RegisterResponse {

    private int statusCode;
    private String msg, userId, userType, ulbid, otp, otpStatus;

    public int getStatusCode() { return statusCode; }
    public String getMsg() { return msg; }
    public String getUserId() { return userId; }
    public String getUserType() { return userType; }
    public String getUlbid() { return ulbid; }
    public String getOtp() { return otp; }
    public String getOtpStatus() { return otpStatus; }
}
