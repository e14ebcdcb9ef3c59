/*
 * Implements the merge lookups over the REST service: each call makes one request and turns a
 * present body into success, otherwise failure carrying the response code.
 */
package app.repository

import app.net.RestServiceKeep

class MergeRepositoryImpl (private val mRestServiceKeep: RestServiceKeep): MergeRepository {
    override suspend fun getContactsMergeState(userId: String): Result<String> {
        // Exceptions from the request itself are not caught here and escape to the caller.
        val mMergeState = mRestServiceKeep.getContactsMergeState(userId)
        return mMergeState.body()?.let {
            Result.success(it.mergeHash)
        } ?: Result.failure(Exception("Can't get merge hash value, response code = ${mMergeState.code()}"))
    }

    override suspend fun getMobileMergeUrl(userId: String): Result<String> {
        val mMobileMergeUrl = mRestServiceKeep.getUserConfig(userId,"mobilemergeurl")
        return mMobileMergeUrl.body()?.let {
            Result.success(it.value)
        } ?: Result.failure(Exception("Can't get merge url, response code = ${mMobileMergeUrl.code()}"))
    }
}
