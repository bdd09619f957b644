/*
 * Access to stored questions: fetch one by level, insert several, count the rows.
 */
package com.qihoo360.crazyidiom.common.model;

public interface AnswerGameDao {

    AnswerGameBean getByLevel(int level);

    void insertAll(AnswerGameBean... answers);

    int count();

}
