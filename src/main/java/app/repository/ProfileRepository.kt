/*
 * Contract for loading and uploading a user's profile image, results wrapped in Result.
 */
package app.repository

import app.entity.ProfileImage

interface ProfileRepository {
    suspend fun loadProfileImage(userId: String): Result<ProfileImage>
    suspend fun uploadPhoto(userId: String, profileImage: ProfileImage): Result<Boolean>
}
