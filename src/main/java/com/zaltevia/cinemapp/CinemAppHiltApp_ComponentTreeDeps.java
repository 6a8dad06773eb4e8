/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.zaltevia.cinemapp;

public final class CinemAppHiltApp_ComponentTreeDeps {
}
