package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/** Stand-in for Google's token service, a sign-in service not rebuilt here; it is its binder. */
public class zze extends Binder {
    public static zze zzb(IBinder binder) {
        return (zze) binder;
    }

    public Bundle zze(Account account, String scope, Bundle options) {
        Bundle result = new Bundle();
        if ("com.google".equals(account.type)) {
            result.putString("authtoken", "token:" + account.name + ":" + scope);
        } else {
            result.putString("Error", "Unsupported account type: " + account.type);
        }
        return result;
    }
}
