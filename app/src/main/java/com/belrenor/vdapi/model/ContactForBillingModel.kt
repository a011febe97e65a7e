/*
 * Holds a status code, message and update time, each defaulting to null, plus an account that must
 * be passed but may be null.
 */
package com.belrenor.vdapi.model

data class ContactForBillingModel(
    var status_code: Int? = null,
    var message: String? = null,
    var updated_at: Int? = null,
    var account: Account?
) {
    /**
     * The completion flag defaults to false, but requirements has no default and must be supplied.
     */
    data class Account(
        var isCompleted: Boolean = false,
        var requirements: ArrayList<String>
    )
}
