/*
 * Gson fills code and data from response fields of those names.
 */
package app.request2

import com.google.gson.annotations.SerializedName

open class ApiResponse<DataType> {

    val CODE_OK = 0

    @SerializedName("code")
    var code = 0

    @SerializedName("data")
    var data: DataType? = null

}
