/*
 * Plain data holder for one level, filled from outside and read through public fields. It holds
 * the word grid, the idiom and answer lists, an ordered map of answer pieces, error and overflow
 * flags, and a scale that defaults to 7.
 */
package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data;

import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.FixedWordPiece;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.WordPiece;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class LevelInfo {
    public WordPiece[][] wordPieceGrid;

    public int level = 0;
    public boolean levelDataError = false;
    public boolean levelOverflow = false;
    public int scale = 7;

    public final List<String> idiomList = new ArrayList<>();
    /**
     * Keys are kept in ascending integer order, the same order Integer's natural comparison gives.
     */
    public final TreeMap<Integer, FixedWordPiece> answerWordPieces = new TreeMap<>((Integer o1, Integer o2) -> {
        if (o1.equals(o2)) {
            return 0;
        }

        return o1 < o2 ? -1 : 1;
    });
    public List<String> answerWords = new ArrayList<>();

    @Override
    public String toString() {
        // The grid appears as an array reference, not its contents, because arrays use Object's
        // toString.
        return "LevelInfo{" +
                "level=" + level +
                ", levelDataError=" + levelDataError +
                ", levelOverflow=" + levelOverflow +
                ", scale=" + scale +
                ", idiomList=" + idiomList +
                ", answerWordPieces=" + answerWordPieces +
                ", wordPiece2D=" + wordPieceGrid +
                ", answerWords=" + answerWords +
                '}';
    }
}
