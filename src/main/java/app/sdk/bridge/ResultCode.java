/*
 * Numeric reply codes that EventResult writes under "code": 0 for success, 1 for error.
 */
package app.sdk.bridge;

/**
 * 事件结果
 *
 */
enum ResultCode {
    SUCCESS(0),
    ERROR(1);

    private int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
