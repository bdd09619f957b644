/*
 * Mutable holder for two int values, both set together by the constructor.
 */
package com.qihoo360.crazyidiom.homepage.bean;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

}
