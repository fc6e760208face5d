// Stand-in for the Youzan web SDK's bridge environment (not served here): what a share handler is called with.
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
