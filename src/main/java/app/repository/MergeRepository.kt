/*
 * Contract for fetching a user's contacts merge hash and mobile merge URL, each wrapped in a
 * Result.
 */
package app.repository

import se.melterel.contactsync.exception.NoUserException

interface MergeRepository {
    @Throws(NoUserException::class)
    suspend fun getContactsMergeState(userId : String) : Result<String>
    @Throws(NoUserException::class)
    suspend fun getMobileMergeUrl(userId : String) : Result<String>
}
