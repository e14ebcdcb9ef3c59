package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Body of the reset-password call: the account whose password is to be reset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ForgotPassword(var userId: String? = null)
