/*
 * Profile image repository over the REST service: loading yields the response body as the image,
 * uploading reports success from the HTTP status alone, and both put the response code into
 * failures.
 */
package app.repository

import app.entity.ProfileImage
import app.net.RestServiceKeep

class ProfileRepositoryImpl(private val restServiceKeep: RestServiceKeep) :
    ProfileRepository {
    //load profile photo from server
    override suspend fun loadProfileImage(userId: String): Result<ProfileImage> {
        val photoResponse = restServiceKeep.getProfileImage(userId = userId)
        return photoResponse.body()?.let {
            // This return exits the whole function, so the elvis branch runs only when the body is
            // null.
            return Result.success(it)
        } ?: Result.failure(Exception("Can't get photo or there is none, response code = ${photoResponse.code()}"))
    }

    //upload profile photo to the server
    override suspend fun uploadPhoto(userId: String, profileImage: ProfileImage): Result<Boolean> {
        val userResponse = restServiceKeep.uploadProfileImage(userId = userId, profileImage = profileImage)
        if (userResponse.isSuccessful) {
            return Result.success(true)
        } else {
            return Result.failure(Exception("Failed to create user, response code = ${userResponse.code()}"))
        }
    }
}
