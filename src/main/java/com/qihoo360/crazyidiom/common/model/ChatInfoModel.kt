package com.qihoo360.crazyidiom.common.model

import syratia.ApiFieldName

class ChatInfoModel {
    /**
     * Unlike every other field here, id carries no ApiFieldName annotation.
     */
    var id: Int = 0

    @ApiFieldName("name")
    var name: String = ""

    @ApiFieldName("avatar")
    var avatar: String = ""

    /**
     * The red count is held as a String, not a number, so an empty value is possible.
     */
    @ApiFieldName("redNum")
    var redNum: String = ""

    @ApiFieldName("isOwner")
    var isOwner: Boolean = false

    @ApiFieldName("isOpen")
    var isOpen: Boolean = false

    @ApiFieldName("chatType")
    var chatType: Int = 0

    @ApiFieldName("content")
    var content: String = ""

    @ApiFieldName("adScreenId")
    var adScreenId: String = ""

    override fun toString(): String {
        return "ChatInfoModel(id=$id, name='$name', avatar='$avatar', redNum='$redNum', isOwner=$isOwner, isOpen=$isOpen, chatType=$chatType, content='$content', adScreenId='$adScreenId')"
    }
}
