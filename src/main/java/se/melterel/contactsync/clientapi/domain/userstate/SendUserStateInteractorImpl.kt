/*
 * Uploads a user state as a client log. execute only queues a task on the task executor. When that
 * task runs, the state is serialized to pretty-printed, gzipped JSON in a file under the given
 * directory, and the file is then posted for the user id through the async repository adapter.
 * Results are only logged. If the executor reports a failed refresh, nothing is written or sent.
 */
package se.melterel.contactsync.clientapi.domain.userstate

import android.util.Log

import com.fasterxml.jackson.core.util.DefaultPrettyPrinter
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.File
import java.util.zip.GZIPOutputStream

import retrofit2.Response

import se.melterel.contactsync.clientapi.domain.TelenorConnectTask
import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor
import se.melterel.contactsync.clientapi.usecase.userstate.SendUserStateInteractor
import se.melterel.contactsync.entity.UserState
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter

private const val TAG = "SendUserStateInteractor"

class SendUserStateInteractorImpl(
        private val mTelenorConnectTaskExecutor: TelenorConnectTaskExecutor,
        private val mDirectoryPath: String,
        private val mMobicalRepositoryAsyncAdapter: MobicalRepositoryAsyncAdapter
) : SendUserStateInteractor {

    /**
     * Returns as soon as the task is queued, and the write and upload happen later when the
     * executor calls the task's execute.
     */
    override fun execute(userId: String, userState: UserState) {
        mTelenorConnectTaskExecutor.addTask(object : TelenorConnectTask {
            override fun refreshFailed() {
                Log.d(TAG, "failed to send userstate, refresh failed")
            }

            override fun execute() {
                sendUserState(userId, userState)
            }
        })
    }

    private fun sendUserState(userId: String, userState: UserState) {
        val file = writeUserStateToFile(userState)
        sendFile(userId, file)
    }

    private fun writeUserStateToFile(userState: UserState): File {
        // The file name is fixed, so each send overwrites the file left by the previous one.
        val file = File("$mDirectoryPath/UserState.txt")
        // A new ObjectMapper is built per write and the JSON is pretty printed, then gzipped as the
        // log upload declares (closing the stream finishes the gzip).
        val writer = ObjectMapper().writer(DefaultPrettyPrinter())
        writer.writeValue(GZIPOutputStream(file.outputStream()), userState)
        return file
    }

    private fun sendFile(userId: String, file: File) {
        mMobicalRepositoryAsyncAdapter.postClientLog(userId, file, object : MobicalRepositoryAsyncAdapter.Callback<Void> {
            override fun onResponse(response: Response<Void>?) {
                // A null response is silently ignored. Otherwise Retrofit's isSuccessful decides,
                // meaning codes 200 to 299 count as sent.
                response?.apply {
                    if (isSuccessful) {
                        Log.d(TAG, "successfullt sent userstate")
                    } else {
                        Log.d(TAG, "failed to send userstate, response = ${response.code()}")
                    }
                }
            }

            override fun onFailure(failure: MobicalRepositoryAsyncAdapter.Failure?) {
                // The failure object is not inspected, so its details are not logged.
                Log.d(TAG, "failed to send userstate")
            }
        })
    }
}
