/*
 * Enumerates billing failures, each carrying an int string resource id that getCode returns, so a
 * listener's onError can turn the error into a message.
 */
package unnamed;

import tv.elvelin.R;

public enum BillingError {
    ERROR_BILLING_UNAVAILABLE(R.string.msg_error_billing_unavailable),
    ERROR_BILLING_V3_UNSUPPORTED(R.string.msg_error_v3_unsupported),
    ERROR_REMOTE_EXCEPTION(2131558540),
    ERROR_INVALID_RESPONSE(2131558538),
    ERROR_CANNOT_PARSE_PURCHASE(2131558539),
    ERROR_VERIFICATION_FAILED(R.string.msg_error_verification_failed);

    private final int code;

    BillingError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
