/* Stand-in for the UC game SDK's SDKParams: a plain replacement so the project's code runs; not the vendor's code. */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** Named parameters passed to UCGameSdk calls. */
public class SDKParams extends HashMap<String, Object> {
}
