/*
 * Static facade over one Logcat-backed Lottie logger; logInfo writes at warning level, logDebug at
 * debug, and logError passes the throwable along.
 */
package unnamed;

public class Logger {
  private static com.airbnb.lottie.LottieLogger logger = new com.airbnb.lottie.utils.LogcatLogger();

  public static void logInfo(final String message) {
    logger.warning(message);
  }

  public static void logDebug(final String message) {
    logger.debug(message);
  }

  public static void logError(final String message, final Throwable e) {
    logger.error(message, e);
  }
}
