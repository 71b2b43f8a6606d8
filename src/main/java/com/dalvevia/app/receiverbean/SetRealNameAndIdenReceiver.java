/*
 * Holds a raw result string and a message, which can only be read through getters. The nested
 * Result enum maps that string to one of three outcomes.
 */
package com.dalvevia.app.receiverbean;

import com.lorbevel.lib.http.HTTPReceiver;

public class SetRealNameAndIdenReceiver implements HTTPReceiver {

    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public static enum Result {
        FALSE("false"),
        UPLOAD("upload"),
        TRUE("true");

        private String result;

        private Result(String result) {
            this.result = result;
        }

        public String getResult() {
            return this.result;
        }

        /**
         * The match is exact and case-sensitive. For example, "upload" gives UPLOAD, while "TRUE",
         * an unknown string or null all fall back to FALSE. Null does not throw, because equals is
         * called on the constant's own non-null string.
         */
        public static Result getResult(String result) {
            Result match = FALSE;
            for (Result r : Result.values()) {
                if (r.result.equals(result)) {
                    match = r;
                    break;
                }
            }
            return match;
        }

        /**
         * Printing a constant yields its raw string, such as "upload", rather than the constant
         * name.
         */
        public String toString() {
            return this.result;
        }
    }
}
