package com.elvotro.crazyidiom.home_info.data;

import com.qihoo360.crazyidiom.common.model.ChatInfoModel;

import java.util.List;

public interface ChatDao {

    List<ChatInfoModel> getAllChats();

    List<ChatInfoModel> getRecentChats();

    // Deletes every row whose id is lower than the given one.
    void deleteChatsBefore(int id);

    /**
     * Rows are matched by id; a model whose id has no row changes nothing.
     */
    void updateChats(ChatInfoModel... ChatInfoModels);

    void insertChat(ChatInfoModel chatInfoModels);
}
