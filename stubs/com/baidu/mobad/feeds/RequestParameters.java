/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  the settings of a native
 * request.
 */
package com.baidu.mobad.feeds;

public class RequestParameters {
    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
