package com.bribedex.backend;

import org.json.JSONObject;

/**
 * Sign-in, sign-up, activation and password endpoints of the backend replacement.
 */
class AccountEndpoints {

    static void register(final BackendServer server) {
        final Accounts accounts = server.accounts;

        BackendServer.Endpoint profile = new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                if (request.account == null) {
                    return BackendServer.reply("401", "Unauthorized access");
                }
                if (request.body.has("display_name")) {
                    save(request.account, request.body);
                }
                JSONObject reply = BackendServer.ok();
                reply.put("profile", profile(server, request.account));
                JSONObject update = new JSONObject();
                JSONObject android = new JSONObject();
                android.put("last_required_code_version", 1);
                android.put("current_code_version", server.currentCodeVersion);
                android.put("app_version", server.currentCodeVersion + ".0");
                update.put("android_update", android);
                reply.put("app_update", update);
                return reply;
            }
        };
        server.on("GET", "api/user/profile", profile);
        server.on("POST", "api/user/profile", profile);

        server.on("POST", "api/auth/signin", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account account = accounts.byEmail(request.body.optString("EmailOrPhone"));
                if (account == null || account.passwordMd5 == null
                        || !account.passwordMd5.equalsIgnoreCase(request.body.optString("Password"))) {
                    return BackendServer.reply("101", "Invalid username or password");
                }
                return signedIn(accounts, account);
            }
        });

        server.on("POST", "api/auth/externalsignin", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account account = accounts.byEmail(request.body.optString("EmailOrPhone"));
                if (account == null) {
                    return BackendServer.reply("101", "No account for this " + request.body.optString("Provider") + " profile");
                }
                return signedIn(accounts, account);
            }
        });

        server.on("POST", "api/auth/signup", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                String email = request.body.optString("EmailOrPhone");
                if (accounts.byEmail(email) != null) {
                    return BackendServer.reply("104", "User already exists");
                }
                Accounts.Account account = accounts.create(email, request.body.optString("Firstname"),
                        request.body.optString("Password"));
                account.countryCode = request.body.optString("CountryCode");
                account.mobileNumber = request.body.optString("MobileNumber");
                return BackendServer.reply("103", "Account created. Enter the activation code sent to " + email);
            }
        });

        server.on("POST", "api/auth/activationcode", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account account = accounts.byEmail(request.body.optString("EmailOrPhone"));
                if (account == null) {
                    return BackendServer.reply("101", "Invalid username");
                }
                account.activationCode = accounts.newActivationCode();
                return BackendServer.reply("01", "A new activation code was sent to " + account.emailOrPhone);
            }
        });

        server.on("POST", "api/auth/activateaccount", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account account = accounts.byEmail(request.body.optString("EmailOrPhone"));
                if (account == null || !request.body.optString("AuthenticationCode").equals(account.activationCode)) {
                    return BackendServer.reply("102", "Invalid activation code");
                }
                account.status = Accounts.ACTIVE;
                return signedIn(accounts, account);
            }
        });

        server.on("POST", "api/auth/forgotpassword", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account account = accounts.byEmail(request.body.optString("EmailOrPhone"));
                if (account == null) {
                    return BackendServer.reply("101", "Invalid username");
                }
                return BackendServer.reply("01", "Password reset instructions were sent to " + account.emailOrPhone);
            }
        });

        server.on("POST", "api/user/changepassword", new BackendServer.Endpoint() {
            @Override
            public JSONObject handle(BackendServer.Request request) throws Exception {
                Accounts.Account account = request.account;
                if (account == null) {
                    return BackendServer.reply("401", "Unauthorized access");
                }
                boolean external = request.body.optBoolean("external_login");
                if (!external && (account.passwordMd5 == null
                        || !account.passwordMd5.equalsIgnoreCase(request.body.optString("current_password")))) {
                    return BackendServer.reply("101", "Current password is wrong");
                }
                account.passwordMd5 = request.body.optString("new_password");
                return BackendServer.reply("01", "Password changed successfully");
            }
        });
    }

    /**
     * The signed-in user's profile, in the keys of the app's UserProfile, with the goals and the
     * current app version.
     */
    static JSONObject profile(BackendServer server, Accounts.Account account) throws Exception {
        JSONObject profile = new JSONObject();
        profile.put("user_id", String.valueOf(account.id));
        profile.put("user_name", account.emailOrPhone);
        profile.put("first_name", account.firstName);
        profile.put("display_name", account.firstName);
        profile.put("mobile_number", account.mobileNumber);
        profile.put("country_code", account.countryCode);
        JSONObject goals = new JSONObject();
        goals.put("steps", 5000);
        goals.put("weight", 0);
        goals.put("water_intake", 3000);
        goals.put("calories", 1000);
        goals.put("distance", 1000);
        goals.put("sleep", "7");
        profile.put("goals", goals);
        JSONObject medicals = new JSONObject();
        medicals.put("user_id", account.id);
        profile.put("medicals", medicals);
        profile.put("notifications", server.inbox.unreadCounts(account.id));
        for (java.util.Iterator<String> keys = account.profile.keys(); keys.hasNext(); ) {
            String key = keys.next();
            profile.put(key, account.profile.get(key));
        }
        return profile;
    }

    /** Keeps what the profile body of the edit screen sends; the photo is not kept. */
    private static void save(Accounts.Account account, JSONObject body) throws Exception {
        for (String key : new String[]{"display_name", "mobile_number", "country_code", "height"}) {
            if (body.has(key)) {
                account.profile.put(key, body.get(key));
            }
        }
        JSONObject medicals = new JSONObject();
        medicals.put("user_id", account.id);
        for (String key : new String[]{"gender", "date_Of_birth", "blood_group", "allergies", "medicationson", "ailments", "notes"}) {
            if (body.has(key)) {
                medicals.put(key, body.get(key));
            }
        }
        account.profile.put("medicals", medicals);
    }

    private static JSONObject signedIn(Accounts accounts, Accounts.Account account) throws Exception {
        JSONObject reply = BackendServer.ok();
        reply.put("Token", accounts.signIn(account));
        reply.put("firebase_token", Accounts.firebaseToken(account));
        reply.put("AccountStatus", account.status);
        reply.put("isPasswordset", account.passwordMd5 != null && account.passwordMd5.length() > 0);
        JSONObject user = new JSONObject();
        user.put("UserId", account.id);
        user.put("EmailOrPhone", account.emailOrPhone);
        user.put("Firstname", account.firstName);
        reply.put("User", user);
        return reply;
    }
}
