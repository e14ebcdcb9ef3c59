/*
 * Three states of a signup: not started, succeeded, or failed.
 */
package app.entity

enum class SignupState {
    NotStarted, SignupSuccess, SignupError
}
