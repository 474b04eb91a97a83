/*
 * Pulls the token out of a result bundle and turns a missing token into an AuthFailure carrying
 * the bundle's Error text, which may itself be null.
 */
package auth;

import android.content.Context;
import android.os.Bundle;

import errors.AuthFailure;

public final class AuthUtil {
    public static String getResult(Context context, Bundle result) throws AuthFailure {
        String token = result.getString("authtoken");
        if (token == null) {
            throw new AuthFailure(result.getString("Error"));
        }
        return token;
    }
}
