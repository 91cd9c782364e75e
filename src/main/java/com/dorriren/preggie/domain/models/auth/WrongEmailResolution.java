/*
 * Lists three choices: log in, recover the password, or try again.
 */
package com.dorriren.preggie.domain.models.auth;

public enum WrongEmailResolution {
    LOG_IN,
    PASSWORD_RECOVER,
    TRY_AGAIN;
}
