/*
 * Declares an empty public class that has no fields or methods.
 */
package com.zaltevia.cinemapp;

public class DataBindingTriggerClass {
}
