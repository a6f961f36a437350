/*
 * Carries one API outcome: an error text, or, when the error is null, a Reply wrapping the data,
 * so exactly one of getError and getSuccess is non-null.
 */
package com.beltetec.cloud.data.model;

public class Result {
    private final String error;
    private final Reply success;

    public Result(String error, Object data) {
        this.error = error;
        success = error == null ? new Reply(data) : null;
    }

    public String getError() {
        return error;
    }

    public Reply getSuccess() {
        return success;
    }

    public static class Reply {
        private final Object object;

        private Reply(Object object) {
            this.object = object;
        }

        public Object getObject() {
            return object;
        }
    }
}
