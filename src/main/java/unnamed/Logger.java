package unnamed;

public class Logger {
  /**
   * Every static method forwards to this single instance, created at class load.
   */
  private static com.airbnb.lottie.H logger = new DefaultLogger();

  public static void logInfo(final String message) {
    logger.b(message);
  }

  public static void logDebug(final String message) {
    logger.a(message);
  }

  public static void logError(final String message, final Throwable e) {
    logger.a(message, e);
  }
}
