/*
 * Declares a public final class with no members or behaviour.
 */
package se.melterel.contactsync.sync.engine.syncml.devinf;

public final class DevInfService$$ExternalSyntheticBackport0 {}
