package com.absolutist.viewer;

/**
 * Made by the main activity in onCreate; it offers nothing that the activity calls yet.
 */
public class SystemManager {
}
