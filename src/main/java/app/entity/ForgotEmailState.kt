/*
 * Enumerates three states for a forgot-email request: not started, sent, or failed.
 */
package app.entity

enum class ForgotEmailState {
	NOT_STARTED, EMAIL_SENT, EMAIL_FAILED
}
