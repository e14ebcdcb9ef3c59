/*
 * Holds the shared log tag that LoginRepository's Log calls use.
 */
@file:JvmName("LoginRepositoryKt")

package app.repository

const val TAG = "LoginRepository"
