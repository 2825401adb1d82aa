// Stand-in for the device's sign-in service (MAP): no account is signed in unless the run signs
// one in with signIn.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPAccountManager {
    private static volatile String account;

    public MAPAccountManager(Context context) {
    }

    /** The directed id of the signed-in account, or null. */
    public String getAccount() {
        return account;
    }

    /** The device's side: signs an account in, or out with null. */
    public static void signIn(String directedId) {
        account = directedId;
    }
}
