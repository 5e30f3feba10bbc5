/* Stand-in for the UC game SDK's AliLackActivityException: a plain replacement so the project's code runs; not the vendor's code. */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
