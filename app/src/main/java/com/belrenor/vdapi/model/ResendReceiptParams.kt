/*
 * Carries the fields of a receipt-resend request.
 */
package com.belrenor.vdapi.model

data class ResendReceiptParams(
    var platform: String?,
    var product_id: String?,
    var subscription_id: String?,
    var token: String?,
    var developer_payload: String?,
    var member_id: String?
) {
    /**
     * Builds a brace-wrapped string that leaves out product_id, subscription_id and member_id when
     * null, while platform, token and developer_payload always print, so a null token shows as
     * token=null.
     */
    override fun toString(): String {
        var str: String = "{platform=${platform}, "

        if(product_id != null){
            str += "product_id=${product_id}, "
        }

        if(subscription_id != null){
            str += "subscription_id=${subscription_id}, "
        }

        str += "token=${token}, developer_payload=${developer_payload}"

        if(member_id != null){
            str += ", member_id=${member_id}"
        }
        str += "}"

        return str
    }
}
