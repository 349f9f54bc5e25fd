/*
 * Dagger factory whose get() calls ProvidesModule.provide() each time and throws
 * NullPointerException with the given message if it returns null; getInstance() shares one
 * stateless instance.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidedFactory implements Factory<ProvidedObject> {
  private static final ProvidedFactory INSTANCE = new ProvidedFactory();

  @Override
  public ProvidedObject get() {
    return provideInstance();
  }

  public static ProvidedObject provideInstance() {
    return Preconditions.checkNotNull(
        ProvidesModule.provide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvidedFactory getInstance() {
    return INSTANCE;
  }
}
