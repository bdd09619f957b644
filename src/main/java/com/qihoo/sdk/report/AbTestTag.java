/*
 * Holds an A/B group name, which EventBuilder writes as the event's "ab" field; toString gives the
 * bare name.
 */
package com.qihoo.sdk.report;

/**
 * Name of the A/B test group an event was raised in.
 */
public class AbTestTag {
    public final String name;

    public AbTestTag(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
