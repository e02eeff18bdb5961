/**
 * Writes each message as one line on standard output.
 */
public final class ConsoleLog {

    public static void print(String message) {
        System.out.println(message);
    }
}
