package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Body of the register call: the e-mail address the new account is created for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CreateUser(var userId: String? = null)
