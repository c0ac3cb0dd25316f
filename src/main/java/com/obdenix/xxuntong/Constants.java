/*
 * Declares an empty final class with no constants or other members.
 */
package com.obdenix.xxuntong;

public final class Constants {
}
