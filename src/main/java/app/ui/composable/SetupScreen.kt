/*
 * Closed set of setup-flow destinations, each object carrying the route string that names it.
 */
package app.ui.composable

sealed class SetupScreen(val route: String) {
  object IntroScreen: SetupScreen("introScreen")
  object InfoScreen: SetupScreen("infoScreen")
  object LoginScreen: SetupScreen("loginScreen")
  object RegisterScreen: SetupScreen("registerScreen")
  object ForgotPasswordScreen: SetupScreen("forgotPasswordScreen")
}
