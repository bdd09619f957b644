/*
 * Holds one chat entry as a mutable bean that Gson fills from JSON. Every field starts at a
 * non-null default, so a key missing from the payload leaves an empty string, 0 or false rather
 * than null.
 */
package com.qihoo360.crazyidiom.common.model

import com.google.gson.annotations.SerializedName

class ChatInfoModel {
    /**
     * Unlike every other field here, id carries no SerializedName annotation.
     */
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("avatar")
    var avatar: String = ""

    @SerializedName("redNum")
    var redNum: String = ""

    @SerializedName("isOwner")
    var isOwner: Boolean = false

    @SerializedName("isOpen")
    var isOpen: Boolean = false

    @SerializedName("chatType")
    var chatType: Int = 0

    @SerializedName("content")
    var content: String = ""

    @SerializedName("adScreenId")
    var adScreenId: String = ""

    override fun toString(): String {
        // String fields are wrapped in single quotes, so an empty name prints as name=''.
        return "ChatInfoModel(id=$id, name='$name', avatar='$avatar', redNum='$redNum', isOwner=$isOwner, isOpen=$isOpen, chatType=$chatType, content='$content', adScreenId='$adScreenId')"
    }
}
