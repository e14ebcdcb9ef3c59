package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A profile photo as sent to and from the server: base64 data, MIME type and size in bytes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ProfileImage(var base64Photo: String = "", var type: String = "", var size: Int = 0)
