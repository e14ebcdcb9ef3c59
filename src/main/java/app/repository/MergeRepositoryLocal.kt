/*
 * Reads and stores locally the merge hash already handled.
 */
package app.repository

interface MergeRepositoryLocal {
    suspend fun getHandledMergeHash(): String

    suspend fun saveHandledMergeHash(hash: String)
}
