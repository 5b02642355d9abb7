package com.brabeza;

/**
 * The settings of a loaded project; ProjectLoader creates them and hands them out.
 */
public class ProjectSettings {
}
