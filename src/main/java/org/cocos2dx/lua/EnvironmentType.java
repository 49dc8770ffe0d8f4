/*
 * Deployment environments, each holding a string code from "1" to "4".
 */
package org.cocos2dx.lua;

public enum EnvironmentType {
    DEV("1"),
    TEST("2"),
    STAGING("3"),
    PRODUCTION("4");

    private final String value;
    EnvironmentType(String value) {
        this.value = value;
    }
}
