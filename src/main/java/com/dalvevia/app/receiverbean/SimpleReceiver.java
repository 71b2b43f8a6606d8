/*
 * Wraps a result string and a message. The getResult method lower-cases the string and converts it
 * to a SimpleResult, so only "true" in any letter case counts as TRUE.
 */
package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

/**
 * 简单的收包处理
 */
public final class SimpleReceiver implements HTTPReceiver {

    private String result;
    private String message;

    public SimpleResult getResult() {
        // The result field must be non-null here, because toLowerCase is called on it directly.
        // For example, "True" becomes TRUE, while "yes" or "1" become FALSE.
        return SimpleResult.getResult(this.result.toLowerCase());
    }

    public String getMessage() {
        return message;
    }

    public static enum SimpleResult {
        TRUE("true"),
        FALSE("false");

        private String result;

        private SimpleResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return this.result;
        }

        /**
         * This lookup is package-private, so outside the package the conversion is reached only
         * through SimpleReceiver.getResult(). Any unmatched string maps to FALSE.
         */
        static SimpleResult getResult(String result) {
            SimpleResult match = FALSE;
            for (SimpleResult r : SimpleResult.values()) {
                if (r.result.equals(result)) {
                    match = r;
                    break;
                }
            }
            return match;
        }
    }
}
