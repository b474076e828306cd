/*
 * Declares an empty public class with no members or behavior.
 */
package com.cocos.game;

public class MapWithArrayValueExample{
}
