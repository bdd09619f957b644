/*
 * Abstract Room database for riddle levels; it declares no DAO accessor.
 */
package com.qihoo360.crazyidiom.common.model;

import android.arch.persistence.room.RoomDatabase;

public abstract class GameRiddleDatabase extends RoomDatabase {

}
