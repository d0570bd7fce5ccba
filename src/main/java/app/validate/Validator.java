/*
 * Static checks for the account forms: an account passes as either a phone number or an email
 * address. The pattern checks trim the input first, while the password check tests only its
 * length.
 */
package app.validate;

import java.util.regex.Pattern;

/**
 * Input checks for account forms.
 */
public class Validator {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits; for example, 13812345678 passes and
     * 12812345678 fails.
     */
    static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private Validator() {
    }

    /** A mobile number or an email address. */
    public static boolean isAccount(String account) {
        return isValidPhone(account) || isValidEmail(account);
    }

    /** 6 to 32 characters. */
    public static boolean isValidPassword(String password) {
        // Not trimmed, so spaces count toward the length, which is measured in UTF-16 chars.
        return password != null && password.length() >= 6 && password.length() <= 32;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
