/* Stand-in for the UC game SDK's event receiver: a plain replacement so the project's code runs; not the vendor's code. */
package cn.gundam.sdk.shell.even;

/** Base class for receivers; UCGameSdk calls their methods marked with {@link Subscribe}. */
public abstract class SDKEventReceiver {
}
