package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Answer of the delete-account configuration call: the address of the delete-account page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DeleteAccount(var value: String? = null)
