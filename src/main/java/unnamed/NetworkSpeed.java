package unnamed;

/**
 * Connection class MainActivity derives from the active network; SLOW gets the longer reopen
 * timeout.
 */
public enum NetworkSpeed {
    NO_INTERNET,
    SLOW,
    MEDIUM_FAST
}
