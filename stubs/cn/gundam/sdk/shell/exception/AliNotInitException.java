/* Stand-in for the UC game SDK's AliNotInitException: a plain replacement so the project's code runs; not the vendor's code. */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
