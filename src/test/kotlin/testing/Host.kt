package testing

import stubs.contacts.ContactsProvider
import stubs.server.BackendServer

/**
 * The stand-ins the app runs against in the tests: the backend on the port the build reserved (the
 * app's REST base URL setting points there, see pom.xml), and the phone's contacts provider.
 */
object Host {
    /**
     * Started on first use and then shared by every test in the JVM.
     */
    val backend: BackendServer by lazy { BackendServer().start(Integer.getInteger("backend.port", 0)) }

    fun registerContacts() = ContactsProvider.register()
}
