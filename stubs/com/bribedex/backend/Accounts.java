package com.bribedex.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * The backend replacement's user accounts: sign-in tokens, activation codes and passwords (kept
 * as the MD5 the app sends).
 */
public class Accounts {

    public static final int INACTIVE = 0;
    public static final int ACTIVE = 2;

    public static class Account {
        public int id;
        public String emailOrPhone;
        public String firstName;
        public String countryCode;
        public String mobileNumber;
        public String passwordMd5;
        public int status;
        public String activationCode;
        public String token;
        /** Profile fields beyond the sign-up ones (last_name, image_url, medicals, goals ...). */
        public JSONObject profile = new JSONObject();
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Random random = new Random();

    public synchronized Account create(String emailOrPhone, String firstName, String passwordMd5) {
        Account account = new Account();
        account.id = accounts.size() + 1;
        account.emailOrPhone = emailOrPhone;
        account.firstName = firstName;
        account.passwordMd5 = passwordMd5;
        account.status = INACTIVE;
        account.activationCode = newActivationCode();
        accounts.add(account);
        return account;
    }

    public String newActivationCode() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    public synchronized Account byEmail(String emailOrPhone) {
        for (Account account : accounts) {
            if (account.emailOrPhone.equalsIgnoreCase(emailOrPhone)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account byId(int id) {
        return id > 0 && id <= accounts.size() ? accounts.get(id - 1) : null;
    }

    public synchronized Account byToken(String token) {
        for (Account account : accounts) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** Gives the account a new sign-in token. */
    public synchronized String signIn(Account account) {
        account.token = UUID.randomUUID().toString();
        return account.token;
    }

    /** A custom Firebase token: a JWT-shaped string whose payload names the user's uid. */
    public static String firebaseToken(Account account) {
        String payload = "{\"uid\":\"user_" + account.id + "\"}";
        // Unlike a custom token made by the Firebase Admin SDK, this one has no real signature and
        // no expiry, so Firebase Authentication would refuse it.
        return "e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes()) + ".stub";
    }
}
