/*
 * Binds the MessageHandler interface by passing a MessageHandlerDefault instance to
 * KeepModule.providesMessageHandler. get resolves the default implementation and delegates to the
 * static providesMessageHandler, which forwards to the module and throws a NullPointerException if
 * it returns null.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.firebase.MessageHandler;
import se.melterel.contactsync.firebase.MessageHandlerDefault;

public final class KeepModule_ProvidesMessageHandlerFactory implements Factory<MessageHandler> {
  private final KeepModule module;

  /**
   * Provider of the concrete class; resolving it builds the implementation that the module can
   * hand back as the interface type.
   */
  private final Provider<MessageHandlerDefault> messageHandlerDefaultProvider;

  public KeepModule_ProvidesMessageHandlerFactory(
      KeepModule module,
      Provider<MessageHandlerDefault> messageHandlerDefaultProvider) {
    this.module = module;
    this.messageHandlerDefaultProvider = messageHandlerDefaultProvider;
  }

  @Override
  public MessageHandler get() {
    return providesMessageHandler(module, messageHandlerDefaultProvider.get());
  }

  public static KeepModule_ProvidesMessageHandlerFactory create(
      KeepModule module,
      Provider<MessageHandlerDefault> messageHandlerDefaultProvider) {
    return new KeepModule_ProvidesMessageHandlerFactory(module, messageHandlerDefaultProvider);
  }

  public static MessageHandler providesMessageHandler(KeepModule instance,
      MessageHandlerDefault messageHandlerDefault) {
    return Preconditions.checkNotNullFromProvides(instance.providesMessageHandler(messageHandlerDefault));
  }
}
