// Stand-in for the sign-in service, which is not rebuilt here: it takes the e-mail that the user
// types in place of picking an account, and answers that account. The same e-mail always gives the
// same uid; the display name is the part of the e-mail before "@".
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser signIn(String email) {
        String account = email.trim().toLowerCase(Locale.ROOT);
        String uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return new FirebaseUser(uid, account.split("@")[0]);
    }
}
